/*
 * Adapts a framework SQLiteDatabase to the androidx SupportSQLiteDatabase interface, so code
 * written against that interface runs on a database opened elsewhere. Most methods pass straight
 * through. Queries go through rawQueryWithFactory, whose factory lets a SupportSQLiteQuery bind
 * its own arguments onto the compiled query before the cursor is built. Update and delete build
 * their SQL text here and run it through one compiled statement that is closed afterwards, while
 * compileStatement hands back a Statement that binds through SqliteStatement and runs on the
 * framework statement.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.util.Pair;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A {@link SupportSQLiteDatabase} over a framework {@link SQLiteDatabase}, made by
 * {@link SqliteHelperWrapper}; every call goes to the wrapped database.
 */
class SqliteDatabaseWrapper implements SupportSQLiteDatabase {

    /**
     * Indexed by update's conflictAlgorithm, matching SQLiteDatabase's CONFLICT_ constants: 0
     * (none) adds nothing, and 1 to 5 add OR ROLLBACK, OR ABORT, OR FAIL, OR IGNORE, OR REPLACE. A
     * value outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] CONFLICT_VALUES = new String[]
            {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};

    /**
     * The one wrapped database; every call ends up here, and close closes it.
     */
    private final SQLiteDatabase delegate;

    SqliteDatabaseWrapper(SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    /**
     * True when this wrapper wraps that very database object.
     */
    boolean wraps(SQLiteDatabase db) {
        // Compares identity, not equality, so another object opened on the same file does not
        // match.
        return delegate == db;
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        // Compiles a new framework statement on each call; the caller closes the returned one.
        return new Statement(delegate.compileStatement(sql));
    }

    @Override
    public void beginTransaction() {
        delegate.beginTransaction();
    }

    @Override
    public void beginTransactionNonExclusive() {
        delegate.beginTransactionNonExclusive();
    }

    @Override
    public void beginTransactionWithListener(SQLiteTransactionListener listener) {
        delegate.beginTransactionWithListener(listener);
    }

    @Override
    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener) {
        delegate.beginTransactionWithListenerNonExclusive(listener);
    }

    @Override
    public void endTransaction() {
        delegate.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    @Override
    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    @Override
    public boolean isDbLockedByCurrentThread() {
        return delegate.isDbLockedByCurrentThread();
    }

    @Override
    public boolean yieldIfContendedSafely() {
        return delegate.yieldIfContendedSafely();
    }

    @Override
    public boolean yieldIfContendedSafely(long sleepAfterYieldDelay) {
        return delegate.yieldIfContendedSafely(sleepAfterYieldDelay);
    }

    @Override
    public int getVersion() {
        return delegate.getVersion();
    }

    @Override
    public void setVersion(int version) {
        delegate.setVersion(version);
    }

    @Override
    public long getMaximumSize() {
        return delegate.getMaximumSize();
    }

    @Override
    public long setMaximumSize(long numBytes) {
        return delegate.setMaximumSize(numBytes);
    }

    @Override
    public long getPageSize() {
        return delegate.getPageSize();
    }

    @Override
    public void setPageSize(long numBytes) {
        delegate.setPageSize(numBytes);
    }

    @Override
    public Cursor query(String query) {
        // Both string overloads wrap the SQL in a SimpleSQLiteQuery and reuse the query path
        // below.
        return query(new SimpleSQLiteQuery(query));
    }

    @Override
    public Cursor query(String query, Object[] bindArgs) {
        return query(new SimpleSQLiteQuery(query, bindArgs));
    }

    @Override
    public Cursor query(final SupportSQLiteQuery supportQuery) {
        // The empty selection-args array leaves nothing for the framework to bind; the factory
        // binds the support query's own arguments instead, and null means no edit table.
        return delegate.rawQueryWithFactory(
                (db, masterQuery, editTable, query) -> bindAndCreate(supportQuery, masterQuery, editTable, query),
                supportQuery.getSql(), new String[0], null);
    }

    @Override
    public Cursor query(final SupportSQLiteQuery supportQuery, CancellationSignal cancellationSignal) {
        // Same path as above, but the cancellation signal lets the caller abort the running query.
        return delegate.rawQueryWithFactory(
                (db, masterQuery, editTable, query) -> bindAndCreate(supportQuery, masterQuery, editTable, query),
                supportQuery.getSql(), new String[0], null, cancellationSignal);
    }

    private static Cursor bindAndCreate(SupportSQLiteQuery supportQuery, SQLiteCursorDriver masterQuery,
                                        String editTable, SQLiteQuery query) {
        // Binds onto the compiled query first, so the arguments are in place before the new cursor
        // reads any rows.
        supportQuery.bindTo(new SqliteStatement(query));
        return new SQLiteCursor(masterQuery, editTable, query);
    }

    @Override
    public long insert(String table, int conflictAlgorithm, ContentValues values) throws SQLException {
        // The conflict algorithm is passed through as a framework CONFLICT_ value, and the
        // framework's row id result is returned unchanged.
        return delegate.insertWithOnConflict(table, null, values, conflictAlgorithm);
    }

    @Override
    public int delete(String table, String whereClause, Object[] whereArgs) {
        // An empty or null where clause deletes every row: delete("t", null, null) runs "DELETE
        // FROM t".
        String query = "DELETE FROM " + table + (TextUtils.isEmpty(whereClause) ? "" : " WHERE " + whereClause);
        return executeUpdateDelete(query, whereArgs);
    }

    @Override
    public int update(String table, int conflictAlgorithm, ContentValues values, String whereClause,
                      Object[] whereArgs) {
        // Empty values would give "UPDATE t SET WHERE ...", which is not valid SQL, so they are
        // refused up front.
        if (values == null || values.size() == 0) {
            throw new IllegalArgumentException("Empty values");
        }
        StringBuilder sql = new StringBuilder(120);
        // The conflict clause comes from CONFLICT_VALUES: 5 gives "UPDATE  OR REPLACE t SET ".
        sql.append("UPDATE ").append(CONFLICT_VALUES[conflictAlgorithm]).append(table).append(" SET ");
        int setValuesSize = values.size();
        // SET placeholders come first and where placeholders after, so the array holds both in
        // that order; two values and one where argument give three slots.
        int bindArgsSize = whereArgs == null ? setValuesSize : setValuesSize + whereArgs.length;
        Object[] bindArgs = new Object[bindArgsSize];
        int i = 0;
        // Each column adds "col=?" in key order and puts its value in the same slot, which keeps
        // placeholders and arguments aligned.
        for (String colName : values.keySet()) {
            sql.append(i > 0 ? "," : "").append(colName).append("=?");
            bindArgs[i++] = values.get(colName);
        }
        if (whereArgs != null) {
            // Where arguments fill the slots after the SET values: values {a, b} with whereArgs
            // {x} give [a, b, x] for "SET a=?,b=? WHERE ...".
            for (i = setValuesSize; i < bindArgsSize; i++) {
                bindArgs[i] = whereArgs[i - setValuesSize];
            }
        }
        if (!TextUtils.isEmpty(whereClause)) {
            sql.append(" WHERE ").append(whereClause);
        }
        return executeUpdateDelete(sql.toString(), bindArgs);
    }

    /**
     * Compiles, binds and runs one UPDATE or DELETE, closing the compiled statement afterwards.
     */
    private int executeUpdateDelete(String sql, Object[] bindArgs) {
        // try-with-resources closes the compiled statement even when binding or running throws;
        // close is not defined in Statement, so it comes from SqliteStatement.
        try (Statement statement = new Statement(delegate.compileStatement(sql))) {
            // The number of arguments has to match the placeholders in the SQL text.
            SimpleSQLiteQuery.bind(statement, bindArgs);
            // Returns how many rows the UPDATE or DELETE changed.
            return statement.executeUpdateDelete();
        }
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        delegate.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        delegate.execSQL(sql, bindArgs);
    }

    @Override
    public boolean isReadOnly() {
        return delegate.isReadOnly();
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public boolean needUpgrade(int newVersion) {
        return delegate.needUpgrade(newVersion);
    }

    @Override
    public String getPath() {
        return delegate.getPath();
    }

    @Override
    public void setLocale(Locale locale) {
        delegate.setLocale(locale);
    }

    @Override
    public void setMaxSqlCacheSize(int cacheSize) {
        delegate.setMaxSqlCacheSize(cacheSize);
    }

    @Override
    public void setForeignKeyConstraintsEnabled(boolean enable) {
        delegate.setForeignKeyConstraintsEnabled(enable);
    }

    @Override
    public boolean enableWriteAheadLogging() {
        return delegate.enableWriteAheadLogging();
    }

    @Override
    public void disableWriteAheadLogging() {
        delegate.disableWriteAheadLogging();
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return delegate.isWriteAheadLoggingEnabled();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return delegate.getAttachedDbs();
    }

    @Override
    public boolean isDatabaseIntegrityOk() {
        return delegate.isDatabaseIntegrityOk();
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapper closes the wrapped database itself, for every other holder of it
        // too.
        delegate.close();
    }

    /**
     * A compiled statement; binding goes through {@link SqliteStatement}.
     */
    private static final class Statement extends SqliteStatement implements SupportSQLiteStatement {

        /**
         * The same object passed to the superclass, kept so the run methods below can reach the
         * framework statement.
         */
        private final SQLiteStatement statement;

        Statement(SQLiteStatement statement) {
            super(statement);
            this.statement = statement;
        }

        @Override
        public void execute() {
            statement.execute();
        }

        @Override
        public int executeUpdateDelete() {
            return statement.executeUpdateDelete();
        }

        @Override
        public long executeInsert() {
            // The framework returns the new row id, or -1 when the insert did not succeed.
            return statement.executeInsert();
        }

        @Override
        public long simpleQueryForLong() {
            // Reads the first column of the first row; with no rows the framework throws.
            return statement.simpleQueryForLong();
        }

        @Override
        public String simpleQueryForString() {
            return statement.simpleQueryForString();
        }
    }
}
