/*
 * Room data access for the recommended_theme table. setThemes inserts a list of RecommendedTheme
 * rows in one transaction, clear deletes every row, and getThemes returns LiveData that reruns its
 * query whenever the table is marked changed. Rows are written by binding each entity field to a
 * numbered placeholder and read back by column name. The screenshot list is stored as JSON text
 * and converted by JsonUtils in both directions. The insert adapter and the delete statement are
 * built once in the constructor and reused by every call.
 */
package app.core;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belmerix.launcher3.JsonUtils;
import com.belmerix.launcher3.api.themes.model.RecommendedTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ThemeDao_Impl implements ThemeDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<RecommendedTheme> insertAdapter;
    private final SharedSQLiteStatement deleteAdapter;

    public ThemeDao_Impl(RoomDatabase database) {
        this.database = database;
        // Binds one entity to the fifteen placeholders of the INSERT. Each index must match the
        // position of its column in createQuery, or values land in the wrong columns.
        this.insertAdapter = new EntityInsertionAdapter<RecommendedTheme>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, RecommendedTheme theme) {
                statement.bindLong(1, theme.getThemeID());

                // Each nullable string gets an explicit bindNull branch, because bindString
                // rejects a null value.
                if (theme.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, theme.getPackageName());
                }

                if (theme.getAppTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, theme.getAppTitle());
                }

                if (theme.getDeveloper() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, theme.getDeveloper());
                }

                statement.bindLong(5, theme.getRating());

                statement.bindLong(6, theme.getRatingCount());

                if (theme.getIconURL() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, theme.getIconURL());
                }

                if (theme.getLinkURL() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, theme.getLinkURL());
                }

                if (theme.getDownloads() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, theme.getDownloads());
                }

                if (theme.getPrice() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, theme.getPrice());
                }

                if (theme.getStyle() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, theme.getStyle());
                }

                if (theme.getFeatureImage() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, theme.getFeatureImage());
                }

                // The screenshot list is stored as one JSON string, and a null conversion result
                // is written as NULL. getThemes turns the text back into a list with
                // jsonToStringList.
                final String tmp = JsonUtils.stringListToJson(theme.getScreenshots());
                if (tmp == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, tmp);
                }

                statement.bindLong(14, theme.getFileSize());

                statement.bindLong(15, theme.getCategoryID());
            }

            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite skip a row that would break a uniqueness or primary-key
                // constraint instead of failing. Re-inserting an existing theme therefore leaves
                // the stored row unchanged.
                return "INSERT OR IGNORE INTO `recommended_theme` (`themeID`,`packageName`,`appTitle`,`developer`,`rating`,`ratingCount`,`iconURL`,`linkURL`,`downloads`,`price`,`style`,`featureImage`,`screenshots`,`fileSize`,`categoryID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // One DELETE statement kept for reuse; clear must acquire it and release it after use.
        this.deleteAdapter = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                return "DELETE FROM recommended_theme";
            }
        };
    }

    @Override
    public LiveData<List<RecommendedTheme>> getThemes() {
        // The query takes no bound arguments, hence the count of 0. Each column is aliased to the
        // name the cursor lookups below use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `recommended_theme`.`themeID` AS `themeID`, `recommended_theme`.`packageName` AS `packageName`, `recommended_theme`.`appTitle` AS `appTitle`, `recommended_theme`.`developer` AS `developer`, `recommended_theme`.`rating` AS `rating`, `recommended_theme`.`ratingCount` AS `ratingCount`, `recommended_theme`.`iconURL` AS `iconURL`, `recommended_theme`.`linkURL` AS `linkURL`, `recommended_theme`.`downloads` AS `downloads`, `recommended_theme`.`price` AS `price`, `recommended_theme`.`style` AS `style`, `recommended_theme`.`featureImage` AS `featureImage`, `recommended_theme`.`screenshots` AS `screenshots`, `recommended_theme`.`fileSize` AS `fileSize`, `recommended_theme`.`categoryID` AS `categoryID` FROM recommended_theme", 0);
        // The LiveData observes only recommended_theme, and false means the query is not wrapped
        // in a transaction. The callable runs again each time the table is invalidated.
        return database.getInvalidationTracker().createLiveData(new String[]{"recommended_theme"}, false, new Callable<List<RecommendedTheme>>() {
            @Override
            protected void finalize() {
                // The acquired query object is reused on every rerun, so it goes back to Room's
                // pool only when this callable is garbage collected.
                _statement.release();
            }

            @Override
            public List<RecommendedTheme> call() throws Exception {
                // false asks Room not to copy the cursor into memory first. Rows are read
                // directly, and the cursor is closed in the finally block.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are resolved once by name before the loop, so the per-row
                    // reads use indexes only.
                    final int _cursorIndexOfThemeID = CursorUtils.getColumnIndexSafe(_cursor, "themeID");
                    final int _cursorIndexOfPackageName = CursorUtils.getColumnIndexSafe(_cursor, "packageName");
                    final int _cursorIndexOfAppTitle = CursorUtils.getColumnIndexSafe(_cursor, "appTitle");
                    final int _cursorIndexOfDeveloper = CursorUtils.getColumnIndexSafe(_cursor, "developer");
                    final int _cursorIndexOfRating = CursorUtils.getColumnIndexSafe(_cursor, "rating");
                    final int _cursorIndexOfRatingCount = CursorUtils.getColumnIndexSafe(_cursor, "ratingCount");
                    final int _cursorIndexOfIconURL = CursorUtils.getColumnIndexSafe(_cursor, "iconURL");
                    final int _cursorIndexOfLinkURL = CursorUtils.getColumnIndexSafe(_cursor, "linkURL");
                    final int _cursorIndexOfDownloads = CursorUtils.getColumnIndexSafe(_cursor, "downloads");
                    final int _cursorIndexOfPrice = CursorUtils.getColumnIndexSafe(_cursor, "price");
                    final int _cursorIndexOfStyle = CursorUtils.getColumnIndexSafe(_cursor, "style");
                    final int _cursorIndexOfFeatureImage = CursorUtils.getColumnIndexSafe(_cursor, "featureImage");
                    final int _cursorIndexOfScreenshots = CursorUtils.getColumnIndexSafe(_cursor, "screenshots");
                    final int _cursorIndexOfFileSize = CursorUtils.getColumnIndexSafe(_cursor, "fileSize");
                    final int _cursorIndexOfCategoryID = CursorUtils.getColumnIndexSafe(_cursor, "categoryID");
                    // Sized to the row count so the list need not grow while rows are added.
                    final List<RecommendedTheme> _result = new ArrayList<RecommendedTheme>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecommendedTheme _item;
                        _item = new RecommendedTheme();
                        final int _tmpThemeID;
                        _tmpThemeID = _cursor.getInt(_cursorIndexOfThemeID);
                        _item.setThemeID(_tmpThemeID);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        _item.setPackageName(_tmpPackageName);
                        final String _tmpAppTitle;
                        _tmpAppTitle = _cursor.getString(_cursorIndexOfAppTitle);
                        _item.setAppTitle(_tmpAppTitle);
                        final String _tmpDeveloper;
                        _tmpDeveloper = _cursor.getString(_cursorIndexOfDeveloper);
                        _item.setDeveloper(_tmpDeveloper);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        _item.setRating(_tmpRating);
                        final int _tmpRatingCount;
                        _tmpRatingCount = _cursor.getInt(_cursorIndexOfRatingCount);
                        _item.setRatingCount(_tmpRatingCount);
                        final String _tmpIconURL;
                        _tmpIconURL = _cursor.getString(_cursorIndexOfIconURL);
                        _item.setIconURL(_tmpIconURL);
                        final String _tmpLinkURL;
                        _tmpLinkURL = _cursor.getString(_cursorIndexOfLinkURL);
                        _item.setLinkURL(_tmpLinkURL);
                        final String _tmpDownloads;
                        _tmpDownloads = _cursor.getString(_cursorIndexOfDownloads);
                        _item.setDownloads(_tmpDownloads);
                        final String _tmpPrice;
                        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                        _item.setPrice(_tmpPrice);
                        final String _tmpStyle;
                        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
                        _item.setStyle(_tmpStyle);
                        final String _tmpFeatureImage;
                        _tmpFeatureImage = _cursor.getString(_cursorIndexOfFeatureImage);
                        _item.setFeatureImage(_tmpFeatureImage);
                        final List<String> _tmpScreenshots;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfScreenshots);
                        _tmpScreenshots = JsonUtils.jsonToStringList(_tmp);
                        _item.setScreenshots(_tmpScreenshots);
                        final long _tmpFileSize;
                        // fileSize is the only column read as a long; the other numeric columns
                        // are read as int.
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final int _tmpCategoryID;
                        _tmpCategoryID = _cursor.getInt(_cursorIndexOfCategoryID);
                        _item.setCategoryID(_tmpCategoryID);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public void setThemes(final List<RecommendedTheme> themes) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All rows are inserted in one transaction. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every row back. An
            // empty list commits nothing.
            insertAdapter.insert(themes);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        // The statement is taken before the transaction begins and released in the finally block
        // after it ends, so it returns for reuse even when the delete fails.
        final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
        database.beginTransaction();
        try {
            // Removes every row. The table invalidation then makes any active getThemes LiveData
            // rerun its query and emit an empty list.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAdapter.release(_stmt);
        }
    }
}
