/*
 * Concrete database for three tables: cpa, article and recommended_theme. Each DAO getter builds
 * its DAO once, on first call, and hands it this database. createOpenHelper gives the SQLite
 * helper a delegate that creates, drops, migrates and validates these tables at schema version 10.
 * When the database opens, the delegate stores the handle and starts the invalidation tracker,
 * which watches the same three tables. clearAllTables empties all three tables in one transaction.
 */
package com.belmerix.launcher3;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.core.ArticleDao_Impl;
import androidx.room.util.DBUtil;
import app.core.SponsoredArticleSource;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.TableInfo;
import app.core.ThemeDao;
import app.core.ThemeDao_Impl;
import com.belmerix.launcher3.cpa.AppCpaStore;
import com.belmerix.launcher3.cpa.CpaDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class HubLauncherDatabase_Impl extends HubLauncherDatabase {
    /**
     * The DAO fields are volatile so a thread taking the unlocked fast path sees a fully built
     * DAO, not one that another thread has only partly published.
     */
    private volatile AppCpaStore _cpaDao;

    private volatile SponsoredArticleSource _articleDao;

    private volatile ThemeDao _themeDao;

    @Override
    public AppCpaStore getCpaDao() {
        // This is double-checked locking: the non-null fast path takes no lock, and the check is
        // repeated inside the lock so that two racing callers still create only one CpaDaoImpl.
        // All three getters lock on this database instance.
        if (_cpaDao != null) {
            return _cpaDao;
        } else {
            synchronized(this) {
                if(_cpaDao == null) {
                    _cpaDao = new CpaDaoImpl(this);
                }
                return _cpaDao;
            }
        }
    }

    @Override
    public ThemeDao getThemeDao() {
        // Uses the same double-checked pattern as getCpaDao, here for the theme DAO.
        if (_themeDao != null) {
            return _themeDao;
        } else {
            synchronized(this) {
                if(_themeDao == null) {
                    _themeDao = new ThemeDao_Impl(this);
                }
                return _themeDao;
            }
        }
    }
    @Override
        public SponsoredArticleSource getArticleDao() {
        // Uses the same double-checked pattern, here for the article DAO.
        if (_articleDao != null) {
            return _articleDao;
            } else {
            synchronized(this) {
                if(_articleDao == null) {
                    _articleDao = new ArticleDao_Impl(this);
                }
                return _articleDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views. Only the three
        // table names given are observed, and they must match the names created in
        // createAllTables, or queries on a misspelled table get no change notifications.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cpa","article","recommended_theme");
        }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The open helper compares version 10 with the database file's stored version to decide
        // between creating the tables and running the migration path.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Column names and types here must match the checks in onValidateSchema exactly, or an opened
                // database is rejected.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cpa` (`packageName` TEXT NOT NULL, `offerId` INTEGER NOT NULL, `order` INTEGER NOT NULL, `iconName` TEXT, `iconUrl` TEXT, `installUri` TEXT, `price` TEXT, `free` INTEGER NOT NULL, `publisher` TEXT, `appIdSub` TEXT, `gaIdSub` TEXT, `appCategory` TEXT, `appDescription` TEXT, `reviewCount` INTEGER NOT NULL, `starRating` REAL NOT NULL, `payout` REAL NOT NULL, `title` TEXT, `titleExtended` TEXT, `icon` BLOB, PRIMARY KEY(`packageName`))");
                // The composite key (affiliate, slot) allows one row per slot for each affiliate;
                // a second insert with the same pair conflicts with the existing row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `article` (`affiliate` TEXT NOT NULL, `slot` INTEGER NOT NULL, `headline` TEXT, `description` TEXT, `image` TEXT, `link` TEXT, `uid` TEXT, `brand` TEXT, `type` TEXT, `contentType` TEXT, `view` TEXT, `faviconUrl` TEXT, `sponsored` INTEGER NOT NULL, `sponsoredBy` TEXT, `idPartner` INTEGER NOT NULL, `cpc` REAL NOT NULL, `category` TEXT, `directLink` TEXT, `price` TEXT, PRIMARY KEY(`affiliate`, `slot`))");
                // The key (themeID, categoryID) lets the same theme appear once in each of several
                // categories.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recommended_theme` (`themeID` INTEGER NOT NULL, `packageName` TEXT, `appTitle` TEXT, `developer` TEXT, `rating` INTEGER NOT NULL, `ratingCount` INTEGER NOT NULL, `iconURL` TEXT, `linkURL` TEXT, `downloads` TEXT, `price` TEXT, `style` TEXT, `featureImage` TEXT, `screenshots` TEXT, `fileSize` INTEGER NOT NULL, `categoryID` INTEGER NOT NULL, PRIMARY KEY(`themeID`, `categoryID`))");
                // This single row, id 42, stores the schema identity hash. When the database
                // opens, it is compared with the hash passed after this delegate, and a mismatch
                // means the file's schema is not the one this code expects.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1fe6430b4bfd7e92bac95348aedf3cc0')");
                }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // There are no foreign keys between the tables, so the drop order does not matter.
                // Registered callbacks are then told about the destructive migration; mCallbacks
                // is null when none were added, hence the check.
                _db.execSQL("DROP TABLE IF EXISTS `cpa`");
                _db.execSQL("DROP TABLE IF EXISTS `article`");
                _db.execSQL("DROP TABLE IF EXISTS `recommended_theme`");
                if (HubLauncherDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = HubLauncherDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        HubLauncherDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                        }
                    }
                }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // This runs only when the database file is newly created, after createAllTables,
                // so callbacks can seed rows into the tables that now exist.
                if (HubLauncherDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = HubLauncherDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        HubLauncherDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                        }
                    }
                }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase must be set before the invalidation tracker is initialised, because
                // the tracker installs its state on this handle. User onOpen callbacks run last,
                // when tracking is already active.
                HubLauncherDatabase_Impl.this.mDatabase = _db;
                HubLauncherDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (HubLauncherDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = HubLauncherDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        HubLauncherDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                        }
                    }
                }

            // Runs before migration begins; schema checks in onValidateSchema follow the migration.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes the triggers Room uses to keep FTS tables in sync, so that migration
                // statements do not fire them.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The TableInfo.Column arguments are: name, type affinity, NOT NULL, primary key
                // position (1-based, 0 means not in the key), default value, and origin (1 means
                // declared by the entity).
                final HashMap<String, TableInfo.Column> _columnsCpa = new HashMap<String, TableInfo.Column>(19);
                _columnsCpa.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, 1));
                _columnsCpa.put("offerId", new TableInfo.Column("offerId", "INTEGER", true, 0, null, 1));
                // order is an SQL keyword, which is why it needs backticks in the CREATE
                // statement; the name checked here is the bare name.
                _columnsCpa.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsCpa.put("iconName", new TableInfo.Column("iconName", "TEXT", false, 0, null, 1));
                _columnsCpa.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
                _columnsCpa.put("installUri", new TableInfo.Column("installUri", "TEXT", false, 0, null, 1));
                _columnsCpa.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                _columnsCpa.put("free", new TableInfo.Column("free", "INTEGER", true, 0, null, 1));
                _columnsCpa.put("publisher", new TableInfo.Column("publisher", "TEXT", false, 0, null, 1));
                _columnsCpa.put("appIdSub", new TableInfo.Column("appIdSub", "TEXT", false, 0, null, 1));
                _columnsCpa.put("gaIdSub", new TableInfo.Column("gaIdSub", "TEXT", false, 0, null, 1));
                _columnsCpa.put("appCategory", new TableInfo.Column("appCategory", "TEXT", false, 0, null, 1));
                _columnsCpa.put("appDescription", new TableInfo.Column("appDescription", "TEXT", false, 0, null, 1));
                _columnsCpa.put("reviewCount", new TableInfo.Column("reviewCount", "INTEGER", true, 0, null, 1));
                _columnsCpa.put("starRating", new TableInfo.Column("starRating", "REAL", true, 0, null, 1));
                _columnsCpa.put("payout", new TableInfo.Column("payout", "REAL", true, 0, null, 1));
                _columnsCpa.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsCpa.put("titleExtended", new TableInfo.Column("titleExtended", "TEXT", false, 0, null, 1));
                _columnsCpa.put("icon", new TableInfo.Column("icon", "BLOB", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCpa = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCpa = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCpa = new TableInfo("cpa", _columnsCpa, _foreignKeysCpa, _indicesCpa);
                // TableInfo.read reads the table's actual columns, foreign keys and indices from
                // SQLite, and equals compares them with the expected set. A missing table reads as
                // empty and fails the check. The method returns at the first table that does not
                // match, so later tables go unchecked, and the message gives the table, its entity
                // class, and the expected and found layouts.
                final TableInfo _existingCpa = TableInfo.read(_db, "cpa");
                if (! _infoCpa.equals(_existingCpa)) {
                    return new RoomOpenHelper.ValidationResult(false, "cpa(com.belmerix.launcher3.cpa.AppCpa).\n"
                            + " Expected:\n" + _infoCpa + "\n"
                            + " Found:\n" + _existingCpa);
                }
                final HashMap<String, TableInfo.Column> _columnsArticle = new HashMap<String, TableInfo.Column>(19);
                _columnsArticle.put("affiliate", new TableInfo.Column("affiliate", "TEXT", true, 1, null, 1));
                // Position 2 matches the column order in PRIMARY KEY(affiliate, slot); swapping
                // the positions here or in the DDL fails validation.
                _columnsArticle.put("slot", new TableInfo.Column("slot", "INTEGER", true, 2, null, 1));
                _columnsArticle.put("headline", new TableInfo.Column("headline", "TEXT", false, 0, null, 1));
                _columnsArticle.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsArticle.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
                _columnsArticle.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, 1));
                _columnsArticle.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                _columnsArticle.put("brand", new TableInfo.Column("brand", "TEXT", false, 0, null, 1));
                _columnsArticle.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsArticle.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, 1));
                _columnsArticle.put("view", new TableInfo.Column("view", "TEXT", false, 0, null, 1));
                _columnsArticle.put("faviconUrl", new TableInfo.Column("faviconUrl", "TEXT", false, 0, null, 1));
                _columnsArticle.put("sponsored", new TableInfo.Column("sponsored", "INTEGER", true, 0, null, 1));
                _columnsArticle.put("sponsoredBy", new TableInfo.Column("sponsoredBy", "TEXT", false, 0, null, 1));
                _columnsArticle.put("idPartner", new TableInfo.Column("idPartner", "INTEGER", true, 0, null, 1));
                _columnsArticle.put("cpc", new TableInfo.Column("cpc", "REAL", true, 0, null, 1));
                _columnsArticle.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                _columnsArticle.put("directLink", new TableInfo.Column("directLink", "TEXT", false, 0, null, 1));
                _columnsArticle.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysArticle = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesArticle = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoArticle = new TableInfo("article", _columnsArticle, _foreignKeysArticle, _indicesArticle);
                final TableInfo _existingArticle = TableInfo.read(_db, "article");
                if (! _infoArticle.equals(_existingArticle)) {
                    return new RoomOpenHelper.ValidationResult(false, "article(com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle).\n"
                            + " Expected:\n" + _infoArticle + "\n"
                            + " Found:\n" + _existingArticle);
                }
                // recommended_theme has 15 columns, and the HashMap is sized to match.
                final HashMap<String, TableInfo.Column> _columnsRecommendedTheme = new HashMap<String, TableInfo.Column>(15);
                _columnsRecommendedTheme.put("themeID", new TableInfo.Column("themeID", "INTEGER", true, 1, null, 1));
                _columnsRecommendedTheme.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("appTitle", new TableInfo.Column("appTitle", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("developer", new TableInfo.Column("developer", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, 1));
                _columnsRecommendedTheme.put("ratingCount", new TableInfo.Column("ratingCount", "INTEGER", true, 0, null, 1));
                _columnsRecommendedTheme.put("iconURL", new TableInfo.Column("iconURL", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("linkURL", new TableInfo.Column("linkURL", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("downloads", new TableInfo.Column("downloads", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("style", new TableInfo.Column("style", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("featureImage", new TableInfo.Column("featureImage", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("screenshots", new TableInfo.Column("screenshots", "TEXT", false, 0, null, 1));
                _columnsRecommendedTheme.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, 1));
                // categoryID is the second primary key column, after themeID at position 1, which
                // mirrors PRIMARY KEY(themeID, categoryID).
                _columnsRecommendedTheme.put("categoryID", new TableInfo.Column("categoryID", "INTEGER", true, 2, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendedTheme = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecommendedTheme = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecommendedTheme = new TableInfo("recommended_theme", _columnsRecommendedTheme, _foreignKeysRecommendedTheme, _indicesRecommendedTheme);
                final TableInfo _existingRecommendedTheme = TableInfo.read(_db, "recommended_theme");
                if (! _infoRecommendedTheme.equals(_existingRecommendedTheme)) {
                    return new RoomOpenHelper.ValidationResult(false, "recommended_theme(com.belmerix.launcher3.api.themes.model.RecommendedTheme).\n"
                            + " Expected:\n" + _infoRecommendedTheme + "\n"
                            + " Found:\n" + _existingRecommendedTheme);
                }
                // All three tables matched their expected layouts, so the open continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1fe6430b4bfd7e92bac95348aedf3cc0", "8089c354b32c2bd58db93a21a8013e0c");
        // The helper factory comes from the DatabaseConfiguration, so whatever helper
        // implementation the Room builder chose is used, with this file name and the delegate
        // wrapped above.
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = builder.build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so either every table is emptied or, if a
            // statement fails, none of them are.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `cpa`");
            _db.execSQL("DELETE FROM `article`");
            _db.execSQL("DELETE FROM `recommended_theme`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, even after a failed delete. The checkpoint writes WAL content
            // into the main file so VACUUM can reclaim the freed pages, and the cursor is closed
            // at once. VACUUM is not allowed inside a transaction, so it is skipped when an outer
            // transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
