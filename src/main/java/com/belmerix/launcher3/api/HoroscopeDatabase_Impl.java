/*
 * Concrete database for a single table, sun_sign_response, with one row per sunSign. Each row
 * flattens the yesterday, today and tomorrow predictions into columns with those prefixes.
 * sunSignDao builds one SunSignDaoImpl on first use. createInvalidationTracker() builds an InvalidationTracker that
 * watches only that table. createOpenHelper() wraps an anonymous RoomOpenHelper.Delegate into the open helper it
 * returns. The delegate's methods create or drop the table, loop over mCallbacks, and compare the live
 * table with an expected column map; that map and the CREATE statement must describe the same
 * columns.
 */
package com.belmerix.launcher3.api;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.util.DBUtil;

public final class HoroscopeDatabase_Impl extends HoroscopeDatabase {
  /**
   * Declared volatile so that the unlocked first read in sunSignDao sees a fully built instance
   * that another thread published.
   */
  private volatile SunSignDao _sunSignDao;

  @Override
  public SunSignDao sunSignDao() {
    if (_sunSignDao != null) {
      return _sunSignDao;
    } else {
      synchronized(this) {
        // This second check runs under the lock, so two threads that both passed the first check
        // cannot each create a DAO.
        if(_sunSignDao == null) {
          _sunSignDao = new SunSignDaoImpl(this);
        }
        return _sunSignDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty and only sun_sign_response is
    // passed to the tracker.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sun_sign_response");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is passed to RoomOpenHelper together with two hash strings. The first hash is
    // the same literal that the CREATE method writes into room_master_table, so the two must stay
    // identical.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // sunSign is the single NOT NULL primary key. Each of the three days adds ten nullable
        // columns (status as INTEGER, the other nine as TEXT), giving 1 + 3 × 10 = 31 columns,
        // which matches the capacity of the map in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sun_sign_response` (`sunSign` TEXT NOT NULL, `yesterday_status` INTEGER, `yesterday_sunSign` TEXT, `yesterday_predictionDay` TEXT, `yesterday_predictionDate` TEXT, `yesterday_health` TEXT, `yesterday_emotions` TEXT, `yesterday_profession` TEXT, `yesterday_luck` TEXT, `yesterday_personalLife` TEXT, `yesterday_travel` TEXT, `today_status` INTEGER, `today_sunSign` TEXT, `today_predictionDay` TEXT, `today_predictionDate` TEXT, `today_health` TEXT, `today_emotions` TEXT, `today_profession` TEXT, `today_luck` TEXT, `today_personalLife` TEXT, `today_travel` TEXT, `tomorrow_status` INTEGER, `tomorrow_sunSign` TEXT, `tomorrow_predictionDay` TEXT, `tomorrow_predictionDate` TEXT, `tomorrow_health` TEXT, `tomorrow_emotions` TEXT, `tomorrow_profession` TEXT, `tomorrow_luck` TEXT, `tomorrow_personalLife` TEXT, `tomorrow_travel` TEXT, PRIMARY KEY(`sunSign`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keyed on id overwrites the single row whenever this runs again, so it
        // never adds a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '681343f9cfdde6cf38107f86558f2be9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The table is dropped first, and only then is onDestructiveMigration called on each entry of mCallbacks, and only when
        // mCallbacks is set.
        _db.execSQL("DROP TABLE IF EXISTS `sun_sign_response`");
        if (HoroscopeDatabase_Impl.this.mCallbacks != null) {
          // The size is read once before the loop, so entries added to h during the loop are not
          // visited.
          int _size = HoroscopeDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            HoroscopeDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Creates and drops nothing; it only calls onCreate on every entry of mCallbacks, if mCallbacks is set.
        if (HoroscopeDatabase_Impl.this.mCallbacks != null) {
          int _size = HoroscopeDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            HoroscopeDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle in field mDatabase before calling internalInitInvalidationTracker(_db) and onOpen on each entry of mCallbacks, so anything
        // those calls reach finds the field already set.
        HoroscopeDatabase_Impl.this.mDatabase = _db;
        HoroscopeDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (HoroscopeDatabase_Impl.this.mCallbacks != null) {
          int _size = HoroscopeDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            HoroscopeDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each entry mirrors one column of the CREATE statement, with the same name and type.
        // sunSign is the only entry with true and 1 as its third and fourth arguments; every other
        // entry has false and 0. A column added to the table must be added here too, because this
        // map is what the live table is compared against.
        final HashMap<String, TableInfo.Column> _columnsSunSignResponse = new HashMap<String, TableInfo.Column>(31);
        _columnsSunSignResponse.put("sunSign", new TableInfo.Column("sunSign", "TEXT", true, 1, null, 1));
        _columnsSunSignResponse.put("yesterday_status", new TableInfo.Column("yesterday_status", "INTEGER", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_sunSign", new TableInfo.Column("yesterday_sunSign", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_predictionDay", new TableInfo.Column("yesterday_predictionDay", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_predictionDate", new TableInfo.Column("yesterday_predictionDate", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_health", new TableInfo.Column("yesterday_health", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_emotions", new TableInfo.Column("yesterday_emotions", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_profession", new TableInfo.Column("yesterday_profession", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_luck", new TableInfo.Column("yesterday_luck", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_personalLife", new TableInfo.Column("yesterday_personalLife", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_travel", new TableInfo.Column("yesterday_travel", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_status", new TableInfo.Column("today_status", "INTEGER", false, 0, null, 1));
        _columnsSunSignResponse.put("today_sunSign", new TableInfo.Column("today_sunSign", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_predictionDay", new TableInfo.Column("today_predictionDay", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_predictionDate", new TableInfo.Column("today_predictionDate", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_health", new TableInfo.Column("today_health", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_emotions", new TableInfo.Column("today_emotions", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_profession", new TableInfo.Column("today_profession", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_luck", new TableInfo.Column("today_luck", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_personalLife", new TableInfo.Column("today_personalLife", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_travel", new TableInfo.Column("today_travel", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_status", new TableInfo.Column("tomorrow_status", "INTEGER", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_sunSign", new TableInfo.Column("tomorrow_sunSign", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_predictionDay", new TableInfo.Column("tomorrow_predictionDay", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_predictionDate", new TableInfo.Column("tomorrow_predictionDate", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_health", new TableInfo.Column("tomorrow_health", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_emotions", new TableInfo.Column("tomorrow_emotions", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_profession", new TableInfo.Column("tomorrow_profession", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_luck", new TableInfo.Column("tomorrow_luck", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_personalLife", new TableInfo.Column("tomorrow_personalLife", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_travel", new TableInfo.Column("tomorrow_travel", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are expected, so both sets stay empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSunSignResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSunSignResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSunSignResponse = new TableInfo("sun_sign_response", _columnsSunSignResponse, _foreignKeysSunSignResponse, _indicesSunSignResponse);
        // The expected description is compared with TableInfo.read for the same table name. A mismatch gives
        // a false result whose message prints both descriptions; a match gives true with a null
        // message.
        final TableInfo _existingSunSignResponse = TableInfo.read(_db, "sun_sign_response");
        if (! _infoSunSignResponse.equals(_existingSunSignResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "sun_sign_response(com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse).\n"
                  + " Expected:\n" + _infoSunSignResponse + "\n"
                  + " Found:\n" + _existingSunSignResponse);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "681343f9cfdde6cf38107f86558f2be9", "2d5642001cba12b93878e2d9adb303af");
    // The builder starts from configuration.context, then takes configuration.name and the open callback
    // that carries the delegate above. configuration.sqliteOpenHelperFactory turns the built settings into the SupportSQLiteOpenHelper that
    // is returned.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sun_sign_response`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
