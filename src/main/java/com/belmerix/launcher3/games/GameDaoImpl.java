/*
 * Room data-access code for the `games` table. It writes Game objects through prepared statements
 * whose bind indexes follow the column order in each SQL string, and it reads rows back into new
 * Game objects. Every write runs against the shared RoomDatabase inside its own transaction. One
 * CategoryConverter instance turns the categories field into a single string column and back.
 * getFavorites queries once on the caller's thread, while getAllGames returns LiveData that reruns
 * its query each time the `games` table is invalidated.
 */
package com.belmerix.launcher3.games;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.core.CategoryConverter;
import app.core.CursorUtils;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class GameDaoImpl implements GamesDao {
  /**
   * Database that every adapter, query and transaction here runs against; the constructor hands
   * the same instance to each adapter.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertGames. It runs INSERT OR IGNORE, so a row that would break a uniqueness
   * constraint of `games` is skipped and the stored row is kept.
   */
  private final EntityInsertionAdapter<Game> __insertionAdapterOfGame;

  /**
   * One converter shared by the write adapters and both read paths, so categories are written and
   * parsed by the same rules.
   */
  private final CategoryConverter __converters = new CategoryConverter();

  /**
   * Used by insertGame. Its statement matches rows by `title`, so it changes rows that already
   * exist and never adds a new one.
   */
  private final EntityDeletionOrUpdateAdapter<Game> __updateAdapterOfGame;

  /**
   * Builds the statement adapters up front, passing each the same database. Each bind method must
   * fill the placeholders in the exact column order of its SQL string.
   */
  public GameDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Generated adapter that this DAO never keeps or uses.
    new EntityInsertionAdapter<Game>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Game value) {
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.imageUrl);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        final String _tmp = __converters.categoriesToString(value.categories);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.rating);
        if (value.orientation == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.orientation);
        }
        if (value.hosted == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.hosted);
        }
        if (value.description == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.description);
        }
        if (value.license == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.license);
        }
        if (value.source == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.source);
        }
        final int _tmp_1 = value.favorite ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `games` (`title`,`image_url`,`url`,`categories`,`rating`,`orientation`,`hosted`,`description`,`license`,`source`,`favorite`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__insertionAdapterOfGame = new EntityInsertionAdapter<Game>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Game value) {
        // Nullable text columns get bindNull rather than bindString, since bindString does not
        // accept null. Index 1 is the first `?` in the query.
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.imageUrl);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        // Categories are flattened to one string by the converter; a null result is stored as SQL
        // NULL.
        final String _tmp = __converters.categoriesToString(value.categories);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // rating is bound as a long, so this column is never written as NULL.
        stmt.bindLong(5, value.rating);
        if (value.orientation == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.orientation);
        }
        if (value.hosted == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.hosted);
        }
        if (value.description == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.description);
        }
        if (value.license == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.license);
        }
        if (value.source == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.source);
        }
        // The boolean is stored as 1 or 0; both read paths treat any nonzero value as true.
        final int _tmp_1 = value.favorite ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
      }

      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `games` (`title`,`image_url`,`url`,`categories`,`rating`,`orientation`,`hosted`,`description`,`license`,`source`,`favorite`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Generated adapter that this DAO never keeps or uses.
    new EntityDeletionOrUpdateAdapter<Game>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Game value) {
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `games` WHERE `title` = ?";
      }
    };
    this.__updateAdapterOfGame = new EntityDeletionOrUpdateAdapter<Game>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Game value) {
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.imageUrl);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
        final String _tmp = __converters.categoriesToString(value.categories);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.rating);
        if (value.orientation == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.orientation);
        }
        if (value.hosted == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.hosted);
        }
        if (value.description == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.description);
        }
        if (value.license == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.license);
        }
        if (value.source == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.source);
        }
        final int _tmp_1 = value.favorite ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // The title is bound twice: index 1 sets the column and index 12 fills the WHERE clause. A
        // game titled "Chess" therefore updates the row already titled "Chess" and leaves its
        // title unchanged.
        if (value.title == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.title);
        }
      }

      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with a unique constraint held by another
        // row, SQLite deletes that other row before updating this one.
        return "UPDATE OR REPLACE `games` SET `title` = ?,`image_url` = ?,`url` = ?,`categories` = ?,`rating` = ?,`orientation` = ?,`hosted` = ?,`description` = ?,`license` = ?,`source` = ?,`favorite` = ? WHERE `title` = ?";
      }
    };
    // Generated statement that this DAO never keeps or uses.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM games";
        return _query;
      }
    };
  }

  @Override
  public void insertGames(List<Game> games) {
    // Room's guard against running this blocking call while a suspending transaction is open on
    // the database.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so an exception part way through rolls back every
    // insert made so far.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGame.insert(games);
      // Only reached if every insert succeeded; without this mark, endTransaction rolls the work
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int insertGame(Game game) {
    // handle returns the number of rows the UPDATE touched. 0 means no row had this title and
    // nothing was written.
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfGame.handle(game);
      __db.setTransactionSuccessful();
      // Returning inside try still runs endTransaction in the finally block, after the success
      // mark above.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Game> getFavorites() {
    // `WHERE favorite` keeps rows whose favorite column is nonzero, which matches the 1 written
    // for true.
    final String _sql = "SELECT `games`.`title` AS `title`, `games`.`image_url` AS `image_url`, `games`.`url` AS `url`, `games`.`categories` AS `categories`, `games`.`rating` AS `rating`, `games`.`orientation` AS `orientation`, `games`.`hosted` AS `hosted`, `games`.`description` AS `description`, `games`.`license` AS `license`, `games`.`source` AS `source`, `games`.`favorite` AS `favorite` FROM games WHERE favorite";
    // Takes a statement with zero bind arguments from Room's pool. It must be released in the
    // finally block below so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop, so the row loop does not depend
      // on the SELECT column order.
      final int _cursorIndexOfTitle = CursorUtils.getColumnIndexSafe(_cursor, "title");
      final int _cursorIndexOfImageUrl = CursorUtils.getColumnIndexSafe(_cursor, "image_url");
      final int _cursorIndexOfUrl = CursorUtils.getColumnIndexSafe(_cursor, "url");
      final int _cursorIndexOfCategories = CursorUtils.getColumnIndexSafe(_cursor, "categories");
      final int _cursorIndexOfRating = CursorUtils.getColumnIndexSafe(_cursor, "rating");
      final int _cursorIndexOfOrientation = CursorUtils.getColumnIndexSafe(_cursor, "orientation");
      final int _cursorIndexOfHosted = CursorUtils.getColumnIndexSafe(_cursor, "hosted");
      final int _cursorIndexOfDescription = CursorUtils.getColumnIndexSafe(_cursor, "description");
      final int _cursorIndexOfLicense = CursorUtils.getColumnIndexSafe(_cursor, "license");
      final int _cursorIndexOfSource = CursorUtils.getColumnIndexSafe(_cursor, "source");
      final int _cursorIndexOfFavorite = CursorUtils.getColumnIndexSafe(_cursor, "favorite");
      // Presized to the row count; an empty result gives an empty list, not null.
      final List<Game> _result = new ArrayList<Game>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Game _item;
        _item = new Game();
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCategories);
        // The stored string is turned back into the categories field by the same converter used
        // when writing.
        _item.categories = __converters.stringToCategories(_tmp);
        _item.rating = _cursor.getInt(_cursorIndexOfRating);
        _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
        _item.hosted = _cursor.getString(_cursorIndexOfHosted);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.license = _cursor.getString(_cursorIndexOfLicense);
        _item.source = _cursor.getString(_cursorIndexOfSource);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
        _item.favorite = _tmp_1 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exceptions, so neither the cursor nor the pooled statement is left
      // open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Game>> getAllGames() {
    final String _sql = "SELECT `games`.`title` AS `title`, `games`.`image_url` AS `image_url`, `games`.`url` AS `url`, `games`.`categories` AS `categories`, `games`.`rating` AS `rating`, `games`.`orientation` AS `orientation`, `games`.`hosted` AS `hosted`, `games`.`description` AS `description`, `games`.`license` AS `license`, `games`.`source` AS `source`, `games`.`favorite` AS `favorite` FROM games";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData is tied to the `games` table: the Callable runs again each time Room's
    // invalidation tracker reports a change there while the LiveData is observed. The false
    // argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"games"}, false, new Callable<List<Game>>() {
      @Override
      public List<Game> call() throws Exception {
        // Every rerun reuses the same statement, which is why only the cursor is closed in the
        // finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTitle = CursorUtils.getColumnIndexSafe(_cursor, "title");
          final int _cursorIndexOfImageUrl = CursorUtils.getColumnIndexSafe(_cursor, "image_url");
          final int _cursorIndexOfUrl = CursorUtils.getColumnIndexSafe(_cursor, "url");
          final int _cursorIndexOfCategories = CursorUtils.getColumnIndexSafe(_cursor, "categories");
          final int _cursorIndexOfRating = CursorUtils.getColumnIndexSafe(_cursor, "rating");
          final int _cursorIndexOfOrientation = CursorUtils.getColumnIndexSafe(_cursor, "orientation");
          final int _cursorIndexOfHosted = CursorUtils.getColumnIndexSafe(_cursor, "hosted");
          final int _cursorIndexOfDescription = CursorUtils.getColumnIndexSafe(_cursor, "description");
          final int _cursorIndexOfLicense = CursorUtils.getColumnIndexSafe(_cursor, "license");
          final int _cursorIndexOfSource = CursorUtils.getColumnIndexSafe(_cursor, "source");
          final int _cursorIndexOfFavorite = CursorUtils.getColumnIndexSafe(_cursor, "favorite");
          final List<Game> _result = new ArrayList<Game>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Game _item;
            _item = new Game();
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            _item.url = _cursor.getString(_cursorIndexOfUrl);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfCategories);
            _item.categories = __converters.stringToCategories(_tmp);
            _item.rating = _cursor.getInt(_cursorIndexOfRating);
            _item.orientation = _cursor.getString(_cursorIndexOfOrientation);
            _item.hosted = _cursor.getString(_cursorIndexOfHosted);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.license = _cursor.getString(_cursorIndexOfLicense);
            _item.source = _cursor.getString(_cursorIndexOfSource);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFavorite);
            _item.favorite = _tmp_1 != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled statement once the Callable itself is garbage collected, since no
      // single query run owns it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
