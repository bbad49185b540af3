/*
 * Adapts the platform SQLiteOpenHelper to the androidx SupportSQLiteOpenHelper, so that a
 * SupportSQLiteOpenHelper.Callback drives creation, migration and opening. The nested helper
 * forwards each lifecycle hook to the callback, passing a SqliteDatabaseWrapper that is cached in
 * a one-element array and reused while it wraps the same database object. Opening goes through
 * getWritableWrapper, which reopens the database after an upgrade or downgrade, so callback.onOpen
 * sees the database only once it is migrated.
 */
package app.core;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

class SqliteHelperWrapper implements SupportSQLiteOpenHelper {

    private final OpenHelper helper;

    SqliteHelperWrapper(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
        this.helper = createHelper(context, name, callback);
    }

    private OpenHelper createHelper(Context context, String name,
            SupportSQLiteOpenHelper.Callback callback) {
        // An array rather than a field, because the error handler built inside the super call
        // cannot refer to the helper instance yet must share the cached wrapper with it.
        final SqliteDatabaseWrapper[] dbRef = new SqliteDatabaseWrapper[1];
        return new OpenHelper(context, name, dbRef, callback);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return helper.getWritableWrapper();
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        // Reads take the writable path too, so both getters return the same wrapper.
        return helper.getWritableWrapper();
    }

    @Override
    public void close() {
        helper.close();
    }

    @Override
    public String getDatabaseName() {
        return helper.getDatabaseName();
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    static class OpenHelper extends SQLiteOpenHelper {

        final SupportSQLiteOpenHelper.Callback callback;
        final SqliteDatabaseWrapper[] dbRef;
        /**
         * Set by onUpgrade or onDowngrade during an open; getWritableWrapper resets it before each
         * open.
         */
        private boolean migrated;

        OpenHelper(Context context, String name, final SqliteDatabaseWrapper[] dbRef,
                final SupportSQLiteOpenHelper.Callback callback) {
            // callback.version fills SQLiteOpenHelper's version argument; null means the default cursor
            // factory.
            super(context, name, null, callback.version, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase dbObj) {
                    callback.onCorruption(obtainWrapper(dbRef, dbObj));
                }
            });
            this.callback = callback;
            this.dbRef = dbRef;
        }

        /**
         * Example: the file is at version 1 and callback.version is 2. The first open runs
         * onUpgrade, migrated becomes true and onOpen skips the callback; the helper then closes
         * and recurses. The second open needs no migration, so onOpen reaches the callback and
         * that wrapper is returned. The method is synchronized so concurrent opens cannot
         * interleave the flag.
         */
        synchronized SupportSQLiteDatabase getWritableWrapper() {
            migrated = false;
            final SQLiteDatabase db = super.getWritableDatabase();
            if (migrated) {
                // A migration ran while opening; close and open the database again.
                close();
                return getWritableWrapper();
            }
            return wrap(db);
        }

        @Override
        public synchronized void close() {
            super.close();
            // Dropping the cached wrapper makes the next open build a fresh one for the new
            // database object.
            dbRef[0] = null;
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            callback.onConfigure(wrap(db));
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Creation does not set migrated, so a new database gets onCreate and onOpen in one
            // open, without a reopen.
            callback.onCreate(wrap(sqLiteDatabase));
        }

        @Override
        public void onDowngrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
            migrated = true;
            callback.onDowngrade(wrap(sqLiteDatabase), i, i1);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // After a migration the database is closed and reopened, so callback.onOpen runs on that
            // second open instead.
            if (!migrated) {
                // migration wasn't run
                callback.onOpen(wrap(db));
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
            migrated = true;
            callback.onUpgrade(wrap(sqLiteDatabase), i, i1);
        }

        SqliteDatabaseWrapper wrap(SQLiteDatabase sqLiteDatabase) {
            return obtainWrapper(dbRef, sqLiteDatabase);
        }

        static SqliteDatabaseWrapper obtainWrapper(SqliteDatabaseWrapper[] holder,
                SQLiteDatabase db) {
            final SqliteDatabaseWrapper wrapper = holder[0];
            // A new wrapper is made when none is cached or the cached one wraps a different
            // database object, as after a close and reopen.
            if (wrapper == null || !wrapper.wraps(db)) {
                holder[0] = new SqliteDatabaseWrapper(db);
            }
            return holder[0];
        }

    }
}
