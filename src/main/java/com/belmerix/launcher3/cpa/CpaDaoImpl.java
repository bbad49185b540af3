/*
 * Stores and reads AppCpa rows in the cpa table of a Room database. Writes go through an insertion
 * adapter that replaces clashing rows, plus two pre-compiled delete statements; each write runs in
 * its own transaction and hands its statement back in a finally block. Reads either run once on
 * the calling thread (resolveCategory, getByPackage) or are wrapped in LiveData that re-runs the
 * query whenever the cpa table changes (getAll, observeByCategory). The three row-reading paths
 * share one column list and one column-to-field mapping, so a schema change must be made in each
 * of them and in the insert binding.
 */
package com.belmerix.launcher3.cpa;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.core.CursorUtils;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every method works through the single RoomDatabase passed in; the adapters and statements built
 * in the constructor are its only other state.
 */
public final class CpaDaoImpl implements AppCpaStore {

  private final RoomDatabase db;

  /**
   * Built once and reused by each insertAll call; it turns an AppCpa into the 19 bound values of
   * the INSERT below.
   */
  private final androidx.room.EntityInsertionAdapter<AppCpa> insertionAdapter;

  /**
   * SharedSQLiteStatement compiles its SQL once and lends it out through acquire; each acquire
   * must be matched by a release after use.
   */
  private final androidx.room.SharedSQLiteStatement deleteAllAdapter;

  private final androidx.room.SharedSQLiteStatement deleteByPackageNameAdapter;

  public CpaDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<AppCpa>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes a row that clashes on a unique or primary key overwrite the
        // stored row instead of failing, leaving one row that holds the newest values.
        return "INSERT OR REPLACE INTO `cpa` (`packageName`,`offerId`,`order`,`iconName`,`iconUrl`,`installUri`,`price`,`free`,`publisher`,`appIdSub`,`gaIdSub`,`appCategory`,`appDescription`,`reviewCount`,`starRating`,`payout`,`title`,`titleExtended`,`icon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppCpa value) {
        // Placeholder indexes are 1-based and follow the column list above: packageName is 1 and
        // icon is 19, so adding a column means renumbering every bind after it. Null strings bind
        // SQL NULL, not an empty string.
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        // Primitive fields have no null case and are bound directly.
        stmt.bindLong(2, value.offerId);
        stmt.bindLong(3, value.order);
        if (value.iconName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.iconName);
        }
        if (value.iconUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.iconUrl);
        }
        if (value.installUri == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.installUri);
        }
        if (value.price == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.price);
        }
        final int _tmp;
        // SQLite has no boolean type, so free is stored as 1 or 0; the readers turn it back with a
        // non-zero test.
        _tmp = value.free ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.publisher == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.publisher);
        }
        if (value.appIdSub == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.appIdSub);
        }
        if (value.gaIdSub == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.gaIdSub);
        }
        if (value.appCategory == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.appCategory);
        }
        if (value.appDescription == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.appDescription);
        }
        stmt.bindLong(14, value.reviewCount);
        // starRating is bound as a double but read back with getFloat, so any precision beyond a
        // float is lost on the way out.
        stmt.bindDouble(15, value.starRating);
        stmt.bindDouble(16, value.payout);
        if (value.title == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.title);
        }
        if (value.titleExtended == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.titleExtended);
        }
        if (value.icon == null) {
          stmt.bindNull(19);
        } else {
          // The icon bytes are stored as a BLOB, or NULL when the entity holds no icon.
          stmt.bindBlob(19, value.icon);
        }
      }
    };
    // Deletion adapter is created but never kept or used
    new EntityDeletionOrUpdateAdapter<AppCpa>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `cpa` WHERE `packageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppCpa value) {
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
      }
    };
    // Removes every row in cpa; the SQL has no placeholders, so nothing is bound before it runs.
    this.deleteAllAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cpa";
        return _query;
      }
    };
    // Has one placeholder, which removeByPackage binds to the package name before each run.
    this.deleteByPackageNameAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cpa WHERE packageName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<AppCpa> cpas) {
    // Room's check that fails fast when a blocking call is made inside one of its suspending
    // transactions.
    db.assertNotSuspendingTransaction();
    // All rows share one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the whole batch, so with a list of 5 where the 3rd fails, none
    // of the 5 are written. An empty list commits with no change.
    db.beginTransaction();
    try {
      insertionAdapter.insert(cpas);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally after
    // endTransaction, so it goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
    db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows it deleted, but that count is dropped, so
      // callers cannot tell whether anything was removed.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteAllAdapter.release(_stmt);
    }
  }

  @Override
  public void removeByPackage(String pkg) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByPackageNameAdapter.acquire();
    // A null package binds SQL NULL, and "packageName = NULL" is never true in SQL, so
    // removeByPackage(null) deletes nothing, not even rows whose packageName is NULL.
    if (pkg == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, pkg);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteByPackageNameAdapter.release(_stmt);
    }
  }

  /**
   * Reads the appCategory column, and returns null when no row matches or when the stored value is
   * null.
   */
  @Override
  public String resolveCategory(String packageName) {
    final String _sql = "SELECT appCategory FROM cpa WHERE packageName = ?";
    // The query object comes from Room's shared pool, sized for one argument; the finally below
    // closes the cursor and then releases the query back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null packageName binds NULL, which matches no row under "=", so the method then returns
    // null.
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read; with no ORDER BY, SQLite decides which row comes first when
      // several share the package.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<AppCpa>> getAll() {
    // Each column is selected under an alias equal to its field name, which is the name the
    // lookups in call() search for.
    final String _sql = "SELECT `cpa`.`packageName` AS `packageName`, `cpa`.`offerId` AS `offerId`, `cpa`.`order` AS `order`, `cpa`.`iconName` AS `iconName`, `cpa`.`iconUrl` AS `iconUrl`, `cpa`.`installUri` AS `installUri`, `cpa`.`price` AS `price`, `cpa`.`free` AS `free`, `cpa`.`publisher` AS `publisher`, `cpa`.`appIdSub` AS `appIdSub`, `cpa`.`gaIdSub` AS `gaIdSub`, `cpa`.`appCategory` AS `appCategory`, `cpa`.`appDescription` AS `appDescription`, `cpa`.`reviewCount` AS `reviewCount`, `cpa`.`starRating` AS `starRating`, `cpa`.`payout` AS `payout`, `cpa`.`title` AS `title`, `cpa`.`titleExtended` AS `titleExtended`, `cpa`.`icon` AS `icon` FROM cpa";
    // Created once with no arguments and reused by every re-run of call(), which is why it is
    // released in finalize rather than after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createLiveData watches the cpa table: while the LiveData has active observers, call() runs
    // again on Room's query executor after each committed change to cpa, and observers receive the
    // new list. The false flag runs each query outside a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"cpa"}, false, new Callable<List<AppCpa>>() {
      @Override
      public List<AppCpa> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up once per run and reused for every row, so the loop
          // below does no name searches.
          final int _cursorIndexOfPackageName = CursorUtils.getColumnIndexSafe(_cursor, "packageName");
          final int _cursorIndexOfOfferId = CursorUtils.getColumnIndexSafe(_cursor, "offerId");
          final int _cursorIndexOfOrder = CursorUtils.getColumnIndexSafe(_cursor, "order");
          final int _cursorIndexOfIconName = CursorUtils.getColumnIndexSafe(_cursor, "iconName");
          final int _cursorIndexOfIconUrl = CursorUtils.getColumnIndexSafe(_cursor, "iconUrl");
          final int _cursorIndexOfInstallUri = CursorUtils.getColumnIndexSafe(_cursor, "installUri");
          final int _cursorIndexOfPrice = CursorUtils.getColumnIndexSafe(_cursor, "price");
          final int _cursorIndexOfFree = CursorUtils.getColumnIndexSafe(_cursor, "free");
          final int _cursorIndexOfPublisher = CursorUtils.getColumnIndexSafe(_cursor, "publisher");
          final int _cursorIndexOfAppIdSub = CursorUtils.getColumnIndexSafe(_cursor, "appIdSub");
          final int _cursorIndexOfGaIdSub = CursorUtils.getColumnIndexSafe(_cursor, "gaIdSub");
          final int _cursorIndexOfAppCategory = CursorUtils.getColumnIndexSafe(_cursor, "appCategory");
          final int _cursorIndexOfAppDescription = CursorUtils.getColumnIndexSafe(_cursor, "appDescription");
          final int _cursorIndexOfReviewCount = CursorUtils.getColumnIndexSafe(_cursor, "reviewCount");
          final int _cursorIndexOfStarRating = CursorUtils.getColumnIndexSafe(_cursor, "starRating");
          final int _cursorIndexOfPayout = CursorUtils.getColumnIndexSafe(_cursor, "payout");
          final int _cursorIndexOfTitle = CursorUtils.getColumnIndexSafe(_cursor, "title");
          final int _cursorIndexOfTitleExtended = CursorUtils.getColumnIndexSafe(_cursor, "titleExtended");
          final int _cursorIndexOfIcon = CursorUtils.getColumnIndexSafe(_cursor, "icon");
          // The list is sized to the row count up front; an empty table yields an empty list,
          // never null.
          final List<AppCpa> _result = new ArrayList<AppCpa>(_cursor.getCount());
          // A fresh cursor sits before its first row, so moveToNext both reaches the first row and
          // ends the loop after the last one.
          while(_cursor.moveToNext()) {
            final AppCpa _item;
            _item = new AppCpa();
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.packageName = _tmpPackageName;
            _item.offerId = _cursor.getInt(_cursorIndexOfOfferId);
            _item.order = _cursor.getInt(_cursorIndexOfOrder);
            final String _tmpIconName;
            _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
            _item.iconName = _tmpIconName;
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.iconUrl = _tmpIconUrl;
            final String _tmpInstallUri;
            _tmpInstallUri = _cursor.getString(_cursorIndexOfInstallUri);
            _item.installUri = _tmpInstallUri;
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            _item.price = _tmpPrice;
            final boolean _tmpFree;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFree);
            // Any non-zero stored value reads as true, matching the 1 or 0 written by the insert
            // binding.
            _tmpFree = _tmp != 0;
            _item.free = _tmpFree;
            final String _tmpPublisher;
            _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
            _item.publisher = _tmpPublisher;
            final String _tmpAppIdSub;
            _tmpAppIdSub = _cursor.getString(_cursorIndexOfAppIdSub);
            _item.appIdSub = _tmpAppIdSub;
            final String _tmpGaIdSub;
            _tmpGaIdSub = _cursor.getString(_cursorIndexOfGaIdSub);
            _item.gaIdSub = _tmpGaIdSub;
            final String _tmpAppCategory;
            _tmpAppCategory = _cursor.getString(_cursorIndexOfAppCategory);
            _item.appCategory = _tmpAppCategory;
            final String _tmpAppDescription;
            _tmpAppDescription = _cursor.getString(_cursorIndexOfAppDescription);
            _item.appDescription = _tmpAppDescription;
            _item.reviewCount = _cursor.getLong(_cursorIndexOfReviewCount);
            _item.starRating = _cursor.getFloat(_cursorIndexOfStarRating);
            _item.payout = _cursor.getDouble(_cursorIndexOfPayout);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.title = _tmpTitle;
            final String _tmpTitleExtended;
            _tmpTitleExtended = _cursor.getString(_cursorIndexOfTitleExtended);
            _item.titleExtended = _tmpTitleExtended;
            final byte[] _tmpIcon;
            // getBlob gives the raw icon bytes, or null where the column holds NULL.
            _tmpIcon = _cursor.getBlob(_cursorIndexOfIcon);
            _item.icon = _tmpIcon;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must stay open because later table
          // changes run it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement once this Callable is garbage-collected, since no single
        // query run owns it.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<AppCpa>> observeByCategory(String category) {
    // Same columns as getAll, filtered by an exact appCategory match; SQLite treats "==" like "=",
    // and the comparison is case-sensitive, so "Games" does not match "games".
    final String _sql = "SELECT `cpa`.`packageName` AS `packageName`, `cpa`.`offerId` AS `offerId`, `cpa`.`order` AS `order`, `cpa`.`iconName` AS `iconName`, `cpa`.`iconUrl` AS `iconUrl`, `cpa`.`installUri` AS `installUri`, `cpa`.`price` AS `price`, `cpa`.`free` AS `free`, `cpa`.`publisher` AS `publisher`, `cpa`.`appIdSub` AS `appIdSub`, `cpa`.`gaIdSub` AS `gaIdSub`, `cpa`.`appCategory` AS `appCategory`, `cpa`.`appDescription` AS `appDescription`, `cpa`.`reviewCount` AS `reviewCount`, `cpa`.`starRating` AS `starRating`, `cpa`.`payout` AS `payout`, `cpa`.`title` AS `title`, `cpa`.`titleExtended` AS `titleExtended`, `cpa`.`icon` AS `icon` FROM cpa WHERE appCategory == ?";
    // The category is bound once here, so every re-run of this LiveData uses the same category;
    // watching another category needs a new call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (category == null) {
      // A null category binds NULL, which no row equals, so the LiveData delivers an empty list on
      // every run.
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, category);
    }
    return db.getInvalidationTracker().createLiveData(new String[]{"cpa"}, false, new Callable<List<AppCpa>>() {
      @Override
      public List<AppCpa> call() throws Exception {
        // Follows the same per-run pattern as getAll: the bound statement is reused, and only the
        // cursor is closed after each run.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfPackageName = CursorUtils.getColumnIndexSafe(_cursor, "packageName");
          final int _cursorIndexOfOfferId = CursorUtils.getColumnIndexSafe(_cursor, "offerId");
          final int _cursorIndexOfOrder = CursorUtils.getColumnIndexSafe(_cursor, "order");
          final int _cursorIndexOfIconName = CursorUtils.getColumnIndexSafe(_cursor, "iconName");
          final int _cursorIndexOfIconUrl = CursorUtils.getColumnIndexSafe(_cursor, "iconUrl");
          final int _cursorIndexOfInstallUri = CursorUtils.getColumnIndexSafe(_cursor, "installUri");
          final int _cursorIndexOfPrice = CursorUtils.getColumnIndexSafe(_cursor, "price");
          final int _cursorIndexOfFree = CursorUtils.getColumnIndexSafe(_cursor, "free");
          final int _cursorIndexOfPublisher = CursorUtils.getColumnIndexSafe(_cursor, "publisher");
          final int _cursorIndexOfAppIdSub = CursorUtils.getColumnIndexSafe(_cursor, "appIdSub");
          final int _cursorIndexOfGaIdSub = CursorUtils.getColumnIndexSafe(_cursor, "gaIdSub");
          final int _cursorIndexOfAppCategory = CursorUtils.getColumnIndexSafe(_cursor, "appCategory");
          final int _cursorIndexOfAppDescription = CursorUtils.getColumnIndexSafe(_cursor, "appDescription");
          final int _cursorIndexOfReviewCount = CursorUtils.getColumnIndexSafe(_cursor, "reviewCount");
          final int _cursorIndexOfStarRating = CursorUtils.getColumnIndexSafe(_cursor, "starRating");
          final int _cursorIndexOfPayout = CursorUtils.getColumnIndexSafe(_cursor, "payout");
          final int _cursorIndexOfTitle = CursorUtils.getColumnIndexSafe(_cursor, "title");
          final int _cursorIndexOfTitleExtended = CursorUtils.getColumnIndexSafe(_cursor, "titleExtended");
          final int _cursorIndexOfIcon = CursorUtils.getColumnIndexSafe(_cursor, "icon");
          // The result holds one new AppCpa per row that passed the category filter, mapped column
          // by column exactly as in getAll.
          final List<AppCpa> _result = new ArrayList<AppCpa>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AppCpa _item;
            _item = new AppCpa();
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.packageName = _tmpPackageName;
            _item.offerId = _cursor.getInt(_cursorIndexOfOfferId);
            _item.order = _cursor.getInt(_cursorIndexOfOrder);
            final String _tmpIconName;
            _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
            _item.iconName = _tmpIconName;
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.iconUrl = _tmpIconUrl;
            final String _tmpInstallUri;
            _tmpInstallUri = _cursor.getString(_cursorIndexOfInstallUri);
            _item.installUri = _tmpInstallUri;
            final String _tmpPrice;
            _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            _item.price = _tmpPrice;
            final boolean _tmpFree;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFree);
            _tmpFree = _tmp != 0;
            _item.free = _tmpFree;
            final String _tmpPublisher;
            _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
            _item.publisher = _tmpPublisher;
            final String _tmpAppIdSub;
            _tmpAppIdSub = _cursor.getString(_cursorIndexOfAppIdSub);
            _item.appIdSub = _tmpAppIdSub;
            final String _tmpGaIdSub;
            _tmpGaIdSub = _cursor.getString(_cursorIndexOfGaIdSub);
            _item.gaIdSub = _tmpGaIdSub;
            final String _tmpAppCategory;
            _tmpAppCategory = _cursor.getString(_cursorIndexOfAppCategory);
            _item.appCategory = _tmpAppCategory;
            final String _tmpAppDescription;
            _tmpAppDescription = _cursor.getString(_cursorIndexOfAppDescription);
            _item.appDescription = _tmpAppDescription;
            _item.reviewCount = _cursor.getLong(_cursorIndexOfReviewCount);
            _item.starRating = _cursor.getFloat(_cursorIndexOfStarRating);
            _item.payout = _cursor.getDouble(_cursorIndexOfPayout);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.title = _tmpTitle;
            final String _tmpTitleExtended;
            _tmpTitleExtended = _cursor.getString(_cursorIndexOfTitleExtended);
            _item.titleExtended = _tmpTitleExtended;
            final byte[] _tmpIcon;
            _tmpIcon = _cursor.getBlob(_cursorIndexOfIcon);
            _item.icon = _tmpIcon;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing only the cursor keeps the bound category available for the next re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is collected, for the same reason as in getAll.
        _statement.release();
      }
    });
  }

  @Override
  public List<AppCpa> getByPackage(String pkg) {
    // Rows are picked by a substring match on title: '%' || ? || '%' wraps the argument in
    // wildcards, so "cam" matches a title like "Camera Pro", as SQLite's LIKE ignores ASCII case
    // by default. Any % or _ inside the argument also acts as a wildcard.
    final String _sql = "SELECT `cpa`.`packageName` AS `packageName`, `cpa`.`offerId` AS `offerId`, `cpa`.`order` AS `order`, `cpa`.`iconName` AS `iconName`, `cpa`.`iconUrl` AS `iconUrl`, `cpa`.`installUri` AS `installUri`, `cpa`.`price` AS `price`, `cpa`.`free` AS `free`, `cpa`.`publisher` AS `publisher`, `cpa`.`appIdSub` AS `appIdSub`, `cpa`.`gaIdSub` AS `gaIdSub`, `cpa`.`appCategory` AS `appCategory`, `cpa`.`appDescription` AS `appDescription`, `cpa`.`reviewCount` AS `reviewCount`, `cpa`.`starRating` AS `starRating`, `cpa`.`payout` AS `payout`, `cpa`.`title` AS `title`, `cpa`.`titleExtended` AS `titleExtended`, `cpa`.`icon` AS `icon` FROM cpa WHERE title LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null argument makes the whole pattern NULL, so LIKE matches nothing and the method returns
    // an empty list.
    if (pkg == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pkg);
    }
    // Runs on the caller's thread, unlike the LiveData reads, so it blocks until the query
    // finishes.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfPackageName = CursorUtils.getColumnIndexSafe(_cursor, "packageName");
      final int _cursorIndexOfOfferId = CursorUtils.getColumnIndexSafe(_cursor, "offerId");
      final int _cursorIndexOfOrder = CursorUtils.getColumnIndexSafe(_cursor, "order");
      final int _cursorIndexOfIconName = CursorUtils.getColumnIndexSafe(_cursor, "iconName");
      final int _cursorIndexOfIconUrl = CursorUtils.getColumnIndexSafe(_cursor, "iconUrl");
      final int _cursorIndexOfInstallUri = CursorUtils.getColumnIndexSafe(_cursor, "installUri");
      final int _cursorIndexOfPrice = CursorUtils.getColumnIndexSafe(_cursor, "price");
      final int _cursorIndexOfFree = CursorUtils.getColumnIndexSafe(_cursor, "free");
      final int _cursorIndexOfPublisher = CursorUtils.getColumnIndexSafe(_cursor, "publisher");
      final int _cursorIndexOfAppIdSub = CursorUtils.getColumnIndexSafe(_cursor, "appIdSub");
      final int _cursorIndexOfGaIdSub = CursorUtils.getColumnIndexSafe(_cursor, "gaIdSub");
      final int _cursorIndexOfAppCategory = CursorUtils.getColumnIndexSafe(_cursor, "appCategory");
      final int _cursorIndexOfAppDescription = CursorUtils.getColumnIndexSafe(_cursor, "appDescription");
      final int _cursorIndexOfReviewCount = CursorUtils.getColumnIndexSafe(_cursor, "reviewCount");
      final int _cursorIndexOfStarRating = CursorUtils.getColumnIndexSafe(_cursor, "starRating");
      final int _cursorIndexOfPayout = CursorUtils.getColumnIndexSafe(_cursor, "payout");
      final int _cursorIndexOfTitle = CursorUtils.getColumnIndexSafe(_cursor, "title");
      final int _cursorIndexOfTitleExtended = CursorUtils.getColumnIndexSafe(_cursor, "titleExtended");
      final int _cursorIndexOfIcon = CursorUtils.getColumnIndexSafe(_cursor, "icon");
      // Every matching row becomes a new AppCpa through the same column-to-field mapping used by
      // the LiveData reads.
      final List<AppCpa> _result = new ArrayList<AppCpa>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppCpa _item;
        _item = new AppCpa();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.packageName = _tmpPackageName;
        _item.offerId = _cursor.getInt(_cursorIndexOfOfferId);
        _item.order = _cursor.getInt(_cursorIndexOfOrder);
        final String _tmpIconName;
        _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
        _item.iconName = _tmpIconName;
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item.iconUrl = _tmpIconUrl;
        final String _tmpInstallUri;
        _tmpInstallUri = _cursor.getString(_cursorIndexOfInstallUri);
        _item.installUri = _tmpInstallUri;
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _item.price = _tmpPrice;
        final boolean _tmpFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFree);
        _tmpFree = _tmp != 0;
        _item.free = _tmpFree;
        final String _tmpPublisher;
        _tmpPublisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.publisher = _tmpPublisher;
        final String _tmpAppIdSub;
        _tmpAppIdSub = _cursor.getString(_cursorIndexOfAppIdSub);
        _item.appIdSub = _tmpAppIdSub;
        final String _tmpGaIdSub;
        _tmpGaIdSub = _cursor.getString(_cursorIndexOfGaIdSub);
        _item.gaIdSub = _tmpGaIdSub;
        final String _tmpAppCategory;
        _tmpAppCategory = _cursor.getString(_cursorIndexOfAppCategory);
        _item.appCategory = _tmpAppCategory;
        final String _tmpAppDescription;
        _tmpAppDescription = _cursor.getString(_cursorIndexOfAppDescription);
        _item.appDescription = _tmpAppDescription;
        _item.reviewCount = _cursor.getLong(_cursorIndexOfReviewCount);
        _item.starRating = _cursor.getFloat(_cursorIndexOfStarRating);
        _item.payout = _cursor.getDouble(_cursorIndexOfPayout);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpTitleExtended;
        _tmpTitleExtended = _cursor.getString(_cursorIndexOfTitleExtended);
        _item.titleExtended = _tmpTitleExtended;
        final byte[] _tmpIcon;
        _tmpIcon = _cursor.getBlob(_cursorIndexOfIcon);
        _item.icon = _tmpIcon;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement serves a single run, so it goes back to the pool right after the cursor is
      // closed.
      _statement.release();
    }
  }
}
