/*
 * Stores sponsored articles in the `article` table and reads them back as an observable list. The
 * constructor prepares two reusable statements: an insert-or-ignore that binds all 19 fields by
 * position, and a delete of every row. getArticles wraps a SELECT in LiveData that reruns whenever
 * the `article` table is invalidated. setArticles and clear write inside a transaction and may not
 * run on the main thread.
 */
package app.core;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ArticleDao_Impl implements SponsoredArticleSource {
  /**
   * Supplies the transactions, the thread check and the invalidation tracker that every method
   * here uses.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * Compiles the insert SQL once and rebinds it for each entity passed to insert.
   */
  private final androidx.room.EntityInsertionAdapter<SponsoredContentArticle> __insertionAdapterOfSponsoredContentArticle;

  /**
   * Reused delete-all statement; each acquire must be paired with a release so the compiled
   * statement can be handed out again.
   */
  private final androidx.room.SharedSQLiteStatement __deleteAdapter;

  public ArticleDao_Impl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSponsoredContentArticle = new androidx.room.EntityInsertionAdapter<SponsoredContentArticle>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, SQLite skips a row that would break a UNIQUE or PRIMARY KEY constraint
        // instead of failing or replacing the stored row. Placeholder N binds the Nth column in
        // this list, which the indexes in bind rely on.
        return "INSERT OR IGNORE INTO `article` (`affiliate`,`slot`,`headline`,`description`,`image`,`link`,`uid`,`brand`,`type`,`contentType`,`view`,`faviconUrl`,`sponsored`,`sponsoredBy`,`idPartner`,`cpc`,`category`,`directLink`,`price`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SponsoredContentArticle value) {
        // Indexes are 1-based and match the column list above. bindString does not accept null, so
        // each reference field falls back to bindNull.
        if (value.affiliate == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.affiliate);
        }
        stmt.bindLong(2, value.slot);
        if (value.headline == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.headline);
        }
        if (value.description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.description);
        }
        if (value.image == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.image);
        }
        if (value.link == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.link);
        }
        if (value.uid == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.uid);
        }
        if (value.brand == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.brand);
        }
        if (value.type == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.type);
        }
        if (value.contentType == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.contentType);
        }
        if (value.view == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.view);
        }
        if (value.faviconUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.faviconUrl);
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back as
        // nonzero-means-true.
        final int _tmp = value.sponsored ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.sponsoredBy == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.sponsoredBy);
        }
        stmt.bindLong(15, value.idPartner);
        // Stored as a REAL column and read back with getDouble.
        stmt.bindDouble(16, value.cpc);
        if (value.category == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.category);
        }
        if (value.directLink == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.directLink);
        }
        if (value.price == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.price);
        }
      }
    };
    this.__deleteAdapter = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM article";
      }
    };
  }

  @Override
  public LiveData<List<SponsoredContentArticle>> getArticles() {
    // Each column is aliased to its own name, so the lookups by name below find it.
    final String _sql = "SELECT `article`.`affiliate` AS `affiliate`, `article`.`slot` AS `slot`, `article`.`headline` AS `headline`, `article`.`description` AS `description`, `article`.`image` AS `image`, `article`.`link` AS `link`, `article`.`uid` AS `uid`, `article`.`brand` AS `brand`, `article`.`type` AS `type`, `article`.`contentType` AS `contentType`, `article`.`view` AS `view`, `article`.`faviconUrl` AS `faviconUrl`, `article`.`sponsored` AS `sponsored`, `article`.`sponsoredBy` AS `sponsoredBy`, `article`.`idPartner` AS `idPartner`, `article`.`cpc` AS `cpc`, `article`.`category` AS `category`, `article`.`directLink` AS `directLink`, `article`.`price` AS `price` FROM article";
    // The query has no placeholders, so it takes 0 arguments.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again each time the `article` table changes while the LiveData is
    // observed. The false argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"article"}, false, new Callable<List<SponsoredContentArticle>>() {
      @Override
      public List<SponsoredContentArticle> call() throws Exception {
        // false skips copying the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once, before the row loop, and reused for every row.
          final int _cursorIndexOfAffiliate = CursorUtils.getColumnIndexSafe(_cursor, "affiliate");
          final int _cursorIndexOfSlot = CursorUtils.getColumnIndexSafe(_cursor, "slot");
          final int _cursorIndexOfHeadline = CursorUtils.getColumnIndexSafe(_cursor, "headline");
          final int _cursorIndexOfDescription = CursorUtils.getColumnIndexSafe(_cursor, "description");
          final int _cursorIndexOfImage = CursorUtils.getColumnIndexSafe(_cursor, "image");
          final int _cursorIndexOfLink = CursorUtils.getColumnIndexSafe(_cursor, "link");
          final int _cursorIndexOfUid = CursorUtils.getColumnIndexSafe(_cursor, "uid");
          final int _cursorIndexOfBrand = CursorUtils.getColumnIndexSafe(_cursor, "brand");
          final int _cursorIndexOfType = CursorUtils.getColumnIndexSafe(_cursor, "type");
          final int _cursorIndexOfContentType = CursorUtils.getColumnIndexSafe(_cursor, "contentType");
          final int _cursorIndexOfView = CursorUtils.getColumnIndexSafe(_cursor, "view");
          final int _cursorIndexOfFaviconUrl = CursorUtils.getColumnIndexSafe(_cursor, "faviconUrl");
          final int _cursorIndexOfSponsored = CursorUtils.getColumnIndexSafe(_cursor, "sponsored");
          final int _cursorIndexOfSponsoredBy = CursorUtils.getColumnIndexSafe(_cursor, "sponsoredBy");
          final int _cursorIndexOfIdPartner = CursorUtils.getColumnIndexSafe(_cursor, "idPartner");
          final int _cursorIndexOfCpc = CursorUtils.getColumnIndexSafe(_cursor, "cpc");
          final int _cursorIndexOfCategory = CursorUtils.getColumnIndexSafe(_cursor, "category");
          final int _cursorIndexOfDirectLink = CursorUtils.getColumnIndexSafe(_cursor, "directLink");
          final int _cursorIndexOfPrice = CursorUtils.getColumnIndexSafe(_cursor, "price");
          // The list is presized to the row count. An empty table yields an empty list, never
          // null.
          final List<SponsoredContentArticle> _result = new ArrayList<SponsoredContentArticle>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SponsoredContentArticle _item;
            _item = new SponsoredContentArticle();
            _item.affiliate = _cursor.getString(_cursorIndexOfAffiliate);
            _item.slot = _cursor.getLong(_cursorIndexOfSlot);
            _item.headline = _cursor.getString(_cursorIndexOfHeadline);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.image = _cursor.getString(_cursorIndexOfImage);
            _item.link = _cursor.getString(_cursorIndexOfLink);
            _item.uid = _cursor.getString(_cursorIndexOfUid);
            _item.brand = _cursor.getString(_cursorIndexOfBrand);
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.contentType = _cursor.getString(_cursorIndexOfContentType);
            _item.view = _cursor.getString(_cursorIndexOfView);
            _item.faviconUrl = _cursor.getString(_cursorIndexOfFaviconUrl);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSponsored);
            // For example, a stored 1 gives true and a stored 0 gives false.
            _item.sponsored = _tmp != 0;
            _item.sponsoredBy = _cursor.getString(_cursorIndexOfSponsoredBy);
            _item.idPartner = _cursor.getLong(_cursorIndexOfIdPartner);
            _item.cpc = _cursor.getDouble(_cursorIndexOfCpc);
            _item.category = _cursor.getString(_cursorIndexOfCategory);
            _item.directLink = _cursor.getString(_cursorIndexOfDirectLink);
            _item.price = _cursor.getString(_cursorIndexOfPrice);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every rerun of call shares the one acquired statement, so it is released only when this
        // callable is finalized, not after each query.
        _statement.release();
      }
    });
  }

  @Override
  public void setArticles(final List<SponsoredContentArticle> articles) {
    // Room throws here on the main thread unless the database was built to allow main-thread
    // queries.
    __db.assertNotMainThread();
    // The whole list goes in under one transaction. If any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back every row from this call. An empty list commits
    // nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSponsoredContentArticle.insert(articles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotMainThread();
    // The statement is acquired before the transaction and released in finally, after
    // endTransaction, so it is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __deleteAdapter.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is returned but not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAdapter.release(_stmt);
    }
  }
}
