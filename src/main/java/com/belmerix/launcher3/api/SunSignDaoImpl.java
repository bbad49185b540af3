/*
 * Stores and loads one horoscope response per sun sign in a sun_sign_response table, flattening
 * the yesterday, today and tomorrow parts into prefixed columns. savePrediction hands the object
 * to an insertion adapter, whose bind writes 31 positional parameters in a fixed order.
 * getPrediction runs a one-argument SELECT and rebuilds the nested objects from the cursor,
 * skipping any part whose columns are all null. The column layout in the INSERT string, the SELECT
 * string and the cursor reads must be kept in step: adding or moving a field means editing all
 * three plus the index arithmetic in bind.
 */
package com.belmerix.launcher3.api;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.belmerix.launcher3.api.horoscope.model.Prediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPrediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;

import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Room-style DAO with one write path and one observable read path, both tied to the database
 * passed to the constructor.
 */
public final class SunSignDaoImpl implements SunSignDao {
  /**
   * Every statement, cursor and transaction call in this class goes through this one database
   * instance.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every save; it owns both the SQL text and the
   * per-object binding logic.
   */
  private final EntityInsertionAdapter<SunSignPredictionResponse> __insertionAdapterOfSunSignPredictionResponse;

  public SunSignDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies createQuery, which returns the SQL, and bind, which fills its
    // placeholders for one response.
    this.__insertionAdapterOfSunSignPredictionResponse = new EntityInsertionAdapter<SunSignPredictionResponse>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a save of a row that conflicts on a unique or primary key
        // overwrite it instead of failing; the 31 placeholders follow the column list, so column
        // position equals parameter index.
        return "INSERT OR REPLACE INTO `sun_sign_response` (`sunSign`,`yesterday_status`,`yesterday_sunSign`,`yesterday_predictionDay`,`yesterday_predictionDate`,`yesterday_health`,`yesterday_emotions`,`yesterday_profession`,`yesterday_luck`,`yesterday_personalLife`,`yesterday_travel`,`today_status`,`today_sunSign`,`today_predictionDay`,`today_predictionDate`,`today_health`,`today_emotions`,`today_profession`,`today_luck`,`today_personalLife`,`today_travel`,`tomorrow_status`,`tomorrow_sunSign`,`tomorrow_predictionDay`,`tomorrow_predictionDate`,`tomorrow_health`,`tomorrow_emotions`,`tomorrow_profession`,`tomorrow_luck`,`tomorrow_personalLife`,`tomorrow_travel`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final SunSignPredictionResponse value) {
        // Index 1 is the top-level sunSign; each nullable value uses the one-argument call with
        // just its index, and the two-argument call otherwise.
        if (value.getSunSign() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSunSign());
        }
        // Yesterday fills indexes 2 to 11: status, sunSign, predictionDay, predictionDate, then
        // health, emotions, profession, luck, personalLife and travel.
        final SunSignPrediction _tmpYesterday = value.getYesterday();
        if (_tmpYesterday != null) {
          final int _tmp;
          // Status is a primitive boolean written as 1 or 0, so whenever the day object exists its
          // status column is set, even if every other field is null.
          _tmp = _tmpYesterday.getStatus() ? 1 : 0;
          stmt.bindLong(2, _tmp);
          if (_tmpYesterday.getSunSign() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpYesterday.getSunSign());
          }
          if (_tmpYesterday.getPredictionDay() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpYesterday.getPredictionDay());
          }
          if (_tmpYesterday.getPredictionDate() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpYesterday.getPredictionDate());
          }
          // The nested Prediction takes the last six slots of the block, here 6 to 11.
          final Prediction _tmpYesterdayPrediction = _tmpYesterday.getPrediction();
          if (_tmpYesterdayPrediction != null) {
            if (_tmpYesterdayPrediction.getHealth() == null) {
              stmt.bindNull(6);
            } else {
              stmt.bindString(6, _tmpYesterdayPrediction.getHealth());
            }
            if (_tmpYesterdayPrediction.getEmotions() == null) {
              stmt.bindNull(7);
            } else {
              stmt.bindString(7, _tmpYesterdayPrediction.getEmotions());
            }
            if (_tmpYesterdayPrediction.getProfession() == null) {
              stmt.bindNull(8);
            } else {
              stmt.bindString(8, _tmpYesterdayPrediction.getProfession());
            }
            if (_tmpYesterdayPrediction.getLuck() == null) {
              stmt.bindNull(9);
            } else {
              stmt.bindString(9, _tmpYesterdayPrediction.getLuck());
            }
            if (_tmpYesterdayPrediction.getPersonalLife() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpYesterdayPrediction.getPersonalLife());
            }
            if (_tmpYesterdayPrediction.getTravel() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpYesterdayPrediction.getTravel());
            }
          } else {
            // A missing Prediction still has to cover all six of its indexes, the same call used
            // for a null single field.
            stmt.bindNull(6);
            stmt.bindNull(7);
            stmt.bindNull(8);
            stmt.bindNull(9);
            stmt.bindNull(10);
            stmt.bindNull(11);
          }
        } else {
          // With no yesterday object, all ten indexes 2 to 11 get the one-argument call, status
          // included.
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        // Today repeats the layout offset by 10: the block starts at 12, so status is 12,
        // predictionDate 15 and health 12 + 4 = 16, ending with travel at 21.
        final SunSignPrediction _tmpToday = value.getToday();
        if (_tmpToday != null) {
          final int _tmp_1;
          _tmp_1 = _tmpToday.getStatus() ? 1 : 0;
          stmt.bindLong(12, _tmp_1);
          if (_tmpToday.getSunSign() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpToday.getSunSign());
          }
          if (_tmpToday.getPredictionDay() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpToday.getPredictionDay());
          }
          if (_tmpToday.getPredictionDate() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpToday.getPredictionDate());
          }
          final Prediction _tmpTodayPrediction = _tmpToday.getPrediction();
          if (_tmpTodayPrediction != null) {
            if (_tmpTodayPrediction.getHealth() == null) {
              stmt.bindNull(16);
            } else {
              stmt.bindString(16, _tmpTodayPrediction.getHealth());
            }
            if (_tmpTodayPrediction.getEmotions() == null) {
              stmt.bindNull(17);
            } else {
              stmt.bindString(17, _tmpTodayPrediction.getEmotions());
            }
            if (_tmpTodayPrediction.getProfession() == null) {
              stmt.bindNull(18);
            } else {
              stmt.bindString(18, _tmpTodayPrediction.getProfession());
            }
            if (_tmpTodayPrediction.getLuck() == null) {
              stmt.bindNull(19);
            } else {
              stmt.bindString(19, _tmpTodayPrediction.getLuck());
            }
            if (_tmpTodayPrediction.getPersonalLife() == null) {
              stmt.bindNull(20);
            } else {
              stmt.bindString(20, _tmpTodayPrediction.getPersonalLife());
            }
            if (_tmpTodayPrediction.getTravel() == null) {
              stmt.bindNull(21);
            } else {
              stmt.bindString(21, _tmpTodayPrediction.getTravel());
            }
          } else {
            stmt.bindNull(16);
            stmt.bindNull(17);
            stmt.bindNull(18);
            stmt.bindNull(19);
            stmt.bindNull(20);
            stmt.bindNull(21);
          }
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
        // Tomorrow is offset by 20: status at 22, health at 26, travel at 31, the last placeholder
        // in the INSERT.
        final SunSignPrediction _tmpTomorrow = value.getTomorrow();
        if (_tmpTomorrow != null) {
          final int _tmp_2;
          _tmp_2 = _tmpTomorrow.getStatus() ? 1 : 0;
          stmt.bindLong(22, _tmp_2);
          if (_tmpTomorrow.getSunSign() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpTomorrow.getSunSign());
          }
          if (_tmpTomorrow.getPredictionDay() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpTomorrow.getPredictionDay());
          }
          if (_tmpTomorrow.getPredictionDate() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpTomorrow.getPredictionDate());
          }
          final Prediction _tmpTomorrowPrediction = _tmpTomorrow.getPrediction();
          if (_tmpTomorrowPrediction != null) {
            if (_tmpTomorrowPrediction.getHealth() == null) {
              stmt.bindNull(26);
            } else {
              stmt.bindString(26, _tmpTomorrowPrediction.getHealth());
            }
            if (_tmpTomorrowPrediction.getEmotions() == null) {
              stmt.bindNull(27);
            } else {
              stmt.bindString(27, _tmpTomorrowPrediction.getEmotions());
            }
            if (_tmpTomorrowPrediction.getProfession() == null) {
              stmt.bindNull(28);
            } else {
              stmt.bindString(28, _tmpTomorrowPrediction.getProfession());
            }
            if (_tmpTomorrowPrediction.getLuck() == null) {
              stmt.bindNull(29);
            } else {
              stmt.bindString(29, _tmpTomorrowPrediction.getLuck());
            }
            if (_tmpTomorrowPrediction.getPersonalLife() == null) {
              stmt.bindNull(30);
            } else {
              stmt.bindString(30, _tmpTomorrowPrediction.getPersonalLife());
            }
            if (_tmpTomorrowPrediction.getTravel() == null) {
              stmt.bindNull(31);
            } else {
              stmt.bindString(31, _tmpTomorrowPrediction.getTravel());
            }
          } else {
            stmt.bindNull(26);
            stmt.bindNull(27);
            stmt.bindNull(28);
            stmt.bindNull(29);
            stmt.bindNull(30);
            stmt.bindNull(31);
          }
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
        }
      }
    };
  }

  @Override
  public void savePrediction(final SunSignPredictionResponse sunSignPredictionResponse) {
    // assertNotSuspendingTransaction and beginTransaction are called before the insert, and endTransaction sits in finally so it always follows beginTransaction, even
    // when the adapter call throws.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The adapter runs bind on this object with its INSERT OR REPLACE statement.
      this.__insertionAdapterOfSunSignPredictionResponse.insert(sunSignPredictionResponse);
      // setTransactionSuccessful is reached only when the insert returned without throwing; an exception skips it and
      // goes straight to the finally block.
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public LiveData<SunSignPredictionResponse> getPrediction(final String sunSign) {
    // The SELECT lists sunSign last with a table-qualified name aliased back to plain sunSign, and
    // the cursor lookups below use that alias.
    final String _sql = "SELECT `yesterday_status`, `yesterday_sunSign`, `yesterday_predictionDay`, `yesterday_predictionDate`, `yesterday_health`, `yesterday_emotions`, `yesterday_profession`, `yesterday_luck`, `yesterday_personalLife`, `yesterday_travel`, `today_status`, `today_sunSign`, `today_predictionDay`, `today_predictionDate`, `today_health`, `today_emotions`, `today_profession`, `today_luck`, `today_personalLife`, `today_travel`, `tomorrow_status`, `tomorrow_sunSign`, `tomorrow_predictionDay`, `tomorrow_predictionDate`, `tomorrow_health`, `tomorrow_emotions`, `tomorrow_profession`, `tomorrow_luck`, `tomorrow_personalLife`, `tomorrow_travel`, `sun_sign_response`.`sunSign` AS `sunSign` FROM sun_sign_response WHERE sunSign = ?";
    // acquire is told there is one argument, matching the single ? in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null sign is bound as SQL NULL, and sunSign = NULL is never true in SQL, so that call
    // always yields a null result.
    if (sunSign == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sunSign);
    }
    // The callable is passed along with the table name sun_sign_response and false; each run of
    // call does a complete query and close on its own.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sun_sign_response"}, false, new Callable<SunSignPredictionResponse>() {
      @Override
      public SunSignPredictionResponse call() throws Exception {
        // A new cursor is opened on each call over the shared _statement, and the finally block
        // below always closes it.
        Cursor cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each index is looked up by column name through CursorUtil.getColumnIndexOrThrow, so these reads rely on names, not
          // on the order of the SELECT list.
          final int _cursorIndexOfSunSign = CursorUtil.getColumnIndexOrThrow(cursor, "sunSign");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_status");
          final int _cursorIndexOfSunSign_1 = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_sunSign");
          final int _cursorIndexOfPredictionDay = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_predictionDay");
          final int _cursorIndexOfPredictionDate = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_predictionDate");
          final int _cursorIndexOfHealth = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_health");
          final int _cursorIndexOfEmotions = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_emotions");
          final int _cursorIndexOfProfession = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_profession");
          final int _cursorIndexOfLuck = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_luck");
          final int _cursorIndexOfPersonalLife = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_personalLife");
          final int _cursorIndexOfTravel = CursorUtil.getColumnIndexOrThrow(cursor, "yesterday_travel");
          final int _cursorIndexOfStatus_1 = CursorUtil.getColumnIndexOrThrow(cursor, "today_status");
          final int _cursorIndexOfSunSign_2 = CursorUtil.getColumnIndexOrThrow(cursor, "today_sunSign");
          final int _cursorIndexOfPredictionDay_1 = CursorUtil.getColumnIndexOrThrow(cursor, "today_predictionDay");
          final int _cursorIndexOfPredictionDate_1 = CursorUtil.getColumnIndexOrThrow(cursor, "today_predictionDate");
          final int _cursorIndexOfHealth_1 = CursorUtil.getColumnIndexOrThrow(cursor, "today_health");
          final int _cursorIndexOfEmotions_1 = CursorUtil.getColumnIndexOrThrow(cursor, "today_emotions");
          final int _cursorIndexOfProfession_1 = CursorUtil.getColumnIndexOrThrow(cursor, "today_profession");
          final int _cursorIndexOfLuck_1 = CursorUtil.getColumnIndexOrThrow(cursor, "today_luck");
          final int _cursorIndexOfPersonalLife_1 = CursorUtil.getColumnIndexOrThrow(cursor, "today_personalLife");
          final int _cursorIndexOfTravel_1 = CursorUtil.getColumnIndexOrThrow(cursor, "today_travel");
          final int _cursorIndexOfStatus_2 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_status");
          final int _cursorIndexOfSunSign_3 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_sunSign");
          final int _cursorIndexOfPredictionDay_2 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_predictionDay");
          final int _cursorIndexOfPredictionDate_2 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_predictionDate");
          final int _cursorIndexOfHealth_2 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_health");
          final int _cursorIndexOfEmotions_2 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_emotions");
          final int _cursorIndexOfProfession_2 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_profession");
          final int _cursorIndexOfLuck_2 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_luck");
          final int _cursorIndexOfPersonalLife_2 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_personalLife");
          final int _cursorIndexOfTravel_2 = CursorUtil.getColumnIndexOrThrow(cursor, "tomorrow_travel");
          final SunSignPredictionResponse _result;
          // Only the first row is read; if the query matched nothing, the result is null rather
          // than an empty response.
          if (cursor.moveToFirst()) {
            final SunSignPrediction _tmpYesterday;
            // A day object is rebuilt only if at least one of its ten columns is non-null. Because
            // bind always writes status as 0 or 1 for a present object, any day object saved
            // non-null comes back non-null.
            if (!(cursor.isNull(_cursorIndexOfStatus) && cursor.isNull(_cursorIndexOfSunSign_1) && cursor.isNull(_cursorIndexOfPredictionDay) && cursor.isNull(_cursorIndexOfPredictionDate) && cursor.isNull(_cursorIndexOfHealth) && cursor.isNull(_cursorIndexOfEmotions) && cursor.isNull(_cursorIndexOfProfession) && cursor.isNull(_cursorIndexOfLuck) && cursor.isNull(_cursorIndexOfPersonalLife) && cursor.isNull(_cursorIndexOfTravel))) {
              final Prediction _tmpYesterdayPrediction;
              // Prediction is null only when all six text columns are null, so a saved Prediction
              // whose six fields were all null reads back as null, not as an empty object.
              if (!(cursor.isNull(_cursorIndexOfHealth) && cursor.isNull(_cursorIndexOfEmotions) && cursor.isNull(_cursorIndexOfProfession) && cursor.isNull(_cursorIndexOfLuck) && cursor.isNull(_cursorIndexOfPersonalLife) && cursor.isNull(_cursorIndexOfTravel))) {
                _tmpYesterdayPrediction = new Prediction();
                _tmpYesterdayPrediction.setHealth(cursor.getString(_cursorIndexOfHealth));
                _tmpYesterdayPrediction.setEmotions(cursor.getString(_cursorIndexOfEmotions));
                _tmpYesterdayPrediction.setProfession(cursor.getString(_cursorIndexOfProfession));
                _tmpYesterdayPrediction.setLuck(cursor.getString(_cursorIndexOfLuck));
                _tmpYesterdayPrediction.setPersonalLife(cursor.getString(_cursorIndexOfPersonalLife));
                _tmpYesterdayPrediction.setTravel(cursor.getString(_cursorIndexOfTravel));
              } else {
                _tmpYesterdayPrediction = null;
              }
              _tmpYesterday = new SunSignPrediction();
              final boolean _tmpStatus;
              // Status is restored by comparing the stored integer with zero, reversing the 1 or 0
              // written in bind.
              _tmpStatus = cursor.getInt(_cursorIndexOfStatus) != 0;
              _tmpYesterday.setStatus(_tmpStatus);
              _tmpYesterday.setSunSign(cursor.getString(_cursorIndexOfSunSign_1));
              _tmpYesterday.setPredictionDay(cursor.getString(_cursorIndexOfPredictionDay));
              _tmpYesterday.setPredictionDate(cursor.getString(_cursorIndexOfPredictionDate));
              _tmpYesterday.setPrediction(_tmpYesterdayPrediction);
            } else {
              _tmpYesterday = null;
            }
            final SunSignPrediction _tmpToday;
            // Same rule for today, using the _1 indexes.
            if (!(cursor.isNull(_cursorIndexOfStatus_1) && cursor.isNull(_cursorIndexOfSunSign_2) && cursor.isNull(_cursorIndexOfPredictionDay_1) && cursor.isNull(_cursorIndexOfPredictionDate_1) && cursor.isNull(_cursorIndexOfHealth_1) && cursor.isNull(_cursorIndexOfEmotions_1) && cursor.isNull(_cursorIndexOfProfession_1) && cursor.isNull(_cursorIndexOfLuck_1) && cursor.isNull(_cursorIndexOfPersonalLife_1) && cursor.isNull(_cursorIndexOfTravel_1))) {
              final Prediction _tmpTodayPrediction;
              if (!(cursor.isNull(_cursorIndexOfHealth_1) && cursor.isNull(_cursorIndexOfEmotions_1) && cursor.isNull(_cursorIndexOfProfession_1) && cursor.isNull(_cursorIndexOfLuck_1) && cursor.isNull(_cursorIndexOfPersonalLife_1) && cursor.isNull(_cursorIndexOfTravel_1))) {
                _tmpTodayPrediction = new Prediction();
                _tmpTodayPrediction.setHealth(cursor.getString(_cursorIndexOfHealth_1));
                _tmpTodayPrediction.setEmotions(cursor.getString(_cursorIndexOfEmotions_1));
                _tmpTodayPrediction.setProfession(cursor.getString(_cursorIndexOfProfession_1));
                _tmpTodayPrediction.setLuck(cursor.getString(_cursorIndexOfLuck_1));
                _tmpTodayPrediction.setPersonalLife(cursor.getString(_cursorIndexOfPersonalLife_1));
                _tmpTodayPrediction.setTravel(cursor.getString(_cursorIndexOfTravel_1));
              } else {
                _tmpTodayPrediction = null;
              }
              _tmpToday = new SunSignPrediction();
              final boolean _tmpStatus_1;
              _tmpStatus_1 = cursor.getInt(_cursorIndexOfStatus_1) != 0;
              _tmpToday.setStatus(_tmpStatus_1);
              _tmpToday.setSunSign(cursor.getString(_cursorIndexOfSunSign_2));
              _tmpToday.setPredictionDay(cursor.getString(_cursorIndexOfPredictionDay_1));
              _tmpToday.setPredictionDate(cursor.getString(_cursorIndexOfPredictionDate_1));
              _tmpToday.setPrediction(_tmpTodayPrediction);
            } else {
              _tmpToday = null;
            }
            final SunSignPrediction _tmpTomorrow;
            // Same rule for tomorrow, using the _2 indexes.
            if (!(cursor.isNull(_cursorIndexOfStatus_2) && cursor.isNull(_cursorIndexOfSunSign_3) && cursor.isNull(_cursorIndexOfPredictionDay_2) && cursor.isNull(_cursorIndexOfPredictionDate_2) && cursor.isNull(_cursorIndexOfHealth_2) && cursor.isNull(_cursorIndexOfEmotions_2) && cursor.isNull(_cursorIndexOfProfession_2) && cursor.isNull(_cursorIndexOfLuck_2) && cursor.isNull(_cursorIndexOfPersonalLife_2) && cursor.isNull(_cursorIndexOfTravel_2))) {
              final Prediction _tmpTomorrowPrediction;
              if (!(cursor.isNull(_cursorIndexOfHealth_2) && cursor.isNull(_cursorIndexOfEmotions_2) && cursor.isNull(_cursorIndexOfProfession_2) && cursor.isNull(_cursorIndexOfLuck_2) && cursor.isNull(_cursorIndexOfPersonalLife_2) && cursor.isNull(_cursorIndexOfTravel_2))) {
                _tmpTomorrowPrediction = new Prediction();
                _tmpTomorrowPrediction.setHealth(cursor.getString(_cursorIndexOfHealth_2));
                _tmpTomorrowPrediction.setEmotions(cursor.getString(_cursorIndexOfEmotions_2));
                _tmpTomorrowPrediction.setProfession(cursor.getString(_cursorIndexOfProfession_2));
                _tmpTomorrowPrediction.setLuck(cursor.getString(_cursorIndexOfLuck_2));
                _tmpTomorrowPrediction.setPersonalLife(cursor.getString(_cursorIndexOfPersonalLife_2));
                _tmpTomorrowPrediction.setTravel(cursor.getString(_cursorIndexOfTravel_2));
              } else {
                _tmpTomorrowPrediction = null;
              }
              _tmpTomorrow = new SunSignPrediction();
              final boolean _tmpStatus_2;
              _tmpStatus_2 = cursor.getInt(_cursorIndexOfStatus_2) != 0;
              _tmpTomorrow.setStatus(_tmpStatus_2);
              _tmpTomorrow.setSunSign(cursor.getString(_cursorIndexOfSunSign_3));
              _tmpTomorrow.setPredictionDay(cursor.getString(_cursorIndexOfPredictionDay_2));
              _tmpTomorrow.setPredictionDate(cursor.getString(_cursorIndexOfPredictionDate_2));
              _tmpTomorrow.setPrediction(_tmpTomorrowPrediction);
            } else {
              _tmpTomorrow = null;
            }
            // The top-level sunSign comes from the aliased column and is set whether or not any of
            // the three day parts survived.
            _result = new SunSignPredictionResponse();
            _result.setSunSign(cursor.getString(_cursorIndexOfSunSign));
            _result.setYesterday(_tmpYesterday);
            _result.setToday(_tmpToday);
            _result.setTomorrow(_tmpTomorrow);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing here also covers the paths that return null or throw while mapping.
          cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // _statement is shared by every run of call, so it is handed to release only once the callable
        // itself is finalized.
        _statement.release();
      }
    });
  }
}
