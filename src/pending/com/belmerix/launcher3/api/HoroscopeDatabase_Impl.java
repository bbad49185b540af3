/*
 * Concrete database for a single table, sun_sign_response, with one row per sunSign. Each row
 * flattens the yesterday, today and tomorrow predictions into columns with those prefixes.
 * sunSignDao builds one SunSignDaoImpl on first use. d() builds an InvalidationTracker that
 * watches only that table. a() wraps an anonymous RoomOpenHelper.Delegate into the open helper it
 * returns. The delegate's methods create or drop the table, loop over h, and compare the live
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

import app.core.c0;
import app.core.e0;
import app.core.f0;
import app.core.z;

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
  protected InvalidationTracker d() {
    // There are no shadow tables or views, so both maps are empty and only sun_sign_response is
    // passed to the tracker.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sun_sign_response");
  }

  @Override
  protected f0 a(DatabaseConfiguration configuration) {
    // The delegate is passed to RoomOpenHelper together with two hash strings. The first hash is
    // the same literal that the CREATE method writes into room_master_table, so the two must stay
    // identical.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void a(e0 _db) {
        // sunSign is the single NOT NULL primary key. Each of the three days adds ten nullable
        // columns (status as INTEGER, the other nine as TEXT), giving 1 + 3 × 10 = 31 columns,
        // which matches the capacity of the map in g.
        _db.b("CREATE TABLE IF NOT EXISTS `sun_sign_response` (`sunSign` TEXT NOT NULL, `yesterday_status` INTEGER, `yesterday_sunSign` TEXT, `yesterday_predictionDay` TEXT, `yesterday_predictionDate` TEXT, `yesterday_health` TEXT, `yesterday_emotions` TEXT, `yesterday_profession` TEXT, `yesterday_luck` TEXT, `yesterday_personalLife` TEXT, `yesterday_travel` TEXT, `today_status` INTEGER, `today_sunSign` TEXT, `today_predictionDay` TEXT, `today_predictionDate` TEXT, `today_health` TEXT, `today_emotions` TEXT, `today_profession` TEXT, `today_luck` TEXT, `today_personalLife` TEXT, `today_travel` TEXT, `tomorrow_status` INTEGER, `tomorrow_sunSign` TEXT, `tomorrow_predictionDay` TEXT, `tomorrow_predictionDate` TEXT, `tomorrow_health` TEXT, `tomorrow_emotions` TEXT, `tomorrow_profession` TEXT, `tomorrow_luck` TEXT, `tomorrow_personalLife` TEXT, `tomorrow_travel` TEXT, PRIMARY KEY(`sunSign`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keyed on id overwrites the single row whenever this runs again, so it
        // never adds a duplicate.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '681343f9cfdde6cf38107f86558f2be9')");
      }

      @Override
      public void b(e0 _db) {
        // The table is dropped first, and only then is b called on each entry of h, and only when
        // h is set.
        _db.b("DROP TABLE IF EXISTS `sun_sign_response`");
        if (HoroscopeDatabase_Impl.this.h != null) {
          // The size is read once before the loop, so entries added to h during the loop are not
          // visited.
          int _size = HoroscopeDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            HoroscopeDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(e0 _db) {
        // Creates and drops nothing; it only calls a on every entry of h, if h is set.
        if (HoroscopeDatabase_Impl.this.h != null) {
          int _size = HoroscopeDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            HoroscopeDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(e0 _db) {
        // Stores the handle in field a before calling a(_db) and c on each entry of h, so anything
        // those calls reach finds the field already set.
        HoroscopeDatabase_Impl.this.a = _db;
        HoroscopeDatabase_Impl.this.a(_db);
        if (HoroscopeDatabase_Impl.this.h != null) {
          int _size = HoroscopeDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            HoroscopeDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(e0 _db) {
      }

      @Override
      public void f(e0 _db) {
        z.a(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult g(e0 _db) {
        // Each entry mirrors one column of the CREATE statement, with the same name and type.
        // sunSign is the only entry with true and 1 as its third and fourth arguments; every other
        // entry has false and 0. A column added to the table must be added here too, because this
        // map is what the live table is compared against.
        final HashMap<String, c0.aux> _columnsSunSignResponse = new HashMap<String, c0.aux>(31);
        _columnsSunSignResponse.put("sunSign", new c0.aux("sunSign", "TEXT", true, 1, null, 1));
        _columnsSunSignResponse.put("yesterday_status", new c0.aux("yesterday_status", "INTEGER", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_sunSign", new c0.aux("yesterday_sunSign", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_predictionDay", new c0.aux("yesterday_predictionDay", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_predictionDate", new c0.aux("yesterday_predictionDate", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_health", new c0.aux("yesterday_health", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_emotions", new c0.aux("yesterday_emotions", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_profession", new c0.aux("yesterday_profession", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_luck", new c0.aux("yesterday_luck", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_personalLife", new c0.aux("yesterday_personalLife", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("yesterday_travel", new c0.aux("yesterday_travel", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_status", new c0.aux("today_status", "INTEGER", false, 0, null, 1));
        _columnsSunSignResponse.put("today_sunSign", new c0.aux("today_sunSign", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_predictionDay", new c0.aux("today_predictionDay", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_predictionDate", new c0.aux("today_predictionDate", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_health", new c0.aux("today_health", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_emotions", new c0.aux("today_emotions", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_profession", new c0.aux("today_profession", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_luck", new c0.aux("today_luck", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_personalLife", new c0.aux("today_personalLife", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("today_travel", new c0.aux("today_travel", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_status", new c0.aux("tomorrow_status", "INTEGER", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_sunSign", new c0.aux("tomorrow_sunSign", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_predictionDay", new c0.aux("tomorrow_predictionDay", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_predictionDate", new c0.aux("tomorrow_predictionDate", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_health", new c0.aux("tomorrow_health", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_emotions", new c0.aux("tomorrow_emotions", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_profession", new c0.aux("tomorrow_profession", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_luck", new c0.aux("tomorrow_luck", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_personalLife", new c0.aux("tomorrow_personalLife", "TEXT", false, 0, null, 1));
        _columnsSunSignResponse.put("tomorrow_travel", new c0.aux("tomorrow_travel", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are expected, so both sets stay empty.
        final HashSet<c0.Aux> _foreignKeysSunSignResponse = new HashSet<c0.Aux>(0);
        final HashSet<c0.AUx> _indicesSunSignResponse = new HashSet<c0.AUx>(0);
        final c0 _infoSunSignResponse = new c0("sun_sign_response", _columnsSunSignResponse, _foreignKeysSunSignResponse, _indicesSunSignResponse);
        // The expected description is compared with c0.a for the same table name. A mismatch gives
        // a false result whose message prints both descriptions; a match gives true with a null
        // message.
        final c0 _existingSunSignResponse = c0.a(_db, "sun_sign_response");
        if (! _infoSunSignResponse.equals(_existingSunSignResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "sun_sign_response(com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse).\n"
                  + " Expected:\n" + _infoSunSignResponse + "\n"
                  + " Found:\n" + _existingSunSignResponse);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "681343f9cfdde6cf38107f86558f2be9", "2d5642001cba12b93878e2d9adb303af");
    // The builder starts from configuration.b, then takes configuration.c and the open callback
    // that carries the delegate above. configuration.a turns the built settings into the f0 that
    // is returned.
    final f0.Aux.aux _sqliteConfigBuilder = f0.Aux.a(configuration.b);
    _sqliteConfigBuilder.a(configuration.c);
    _sqliteConfigBuilder.a(_openCallback);
    final f0.Aux _sqliteConfig = _sqliteConfigBuilder.a();
    final f0 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }
}
