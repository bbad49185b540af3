/*
 * Adapts a framework SQLiteProgram to the SupportSQLiteProgram interface by forwarding each bind,
 * clear and close call unchanged to the wrapped program, so code written against the support API
 * can bind parameters on a framework statement.
 */
package app.core;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * A wrapper around the framework {@link android.database.sqlite.SQLiteProgram}.
 */
class SqliteStatement implements SupportSQLiteProgram {

    private final SQLiteProgram program;

    SqliteStatement(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindNull(int index) {
        // Parameter indexes are 1-based, as in SQLite, and the index is passed through unchanged.
        program.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        program.clearBindings();
    }

    @Override
    public void close() {
        program.close();
    }
}
