/*
 * Room database implementation for a single `games` table. It lazily builds one shared DAO and
 * registers an invalidation tracker on the table, so LiveData queries refresh after writes. It
 * also supplies the open helper that creates, validates and drops the schema. That helper wraps a
 * RoomOpenHelper delegate for schema version 1, whose callbacks run as the file is opened: create
 * or migrate first, then validate, then open. On open, the database handle and tracker are wired
 * up before user callbacks run.
 */
package com.belmerix.launcher3.games;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class GamesDatabase_Impl extends GamesDatabase {
	/**
	 * Volatile so the double-checked lock in gamesDao() sees a fully built DAO from any thread; it
	 * stays null until the first request.
	 */
	private volatile GamesDao gamesDao;
	
	@Override
	public GamesDao favoritesDao() {
		if(gamesDao!=null) return(gamesDao);
		else {
			// The second null check under the lock stops two threads that both saw null from each
			// creating a DAO.
			synchronized(this) {
				if(gamesDao==null) {
					gamesDao=new GameDaoImpl(this);
				}
				return(gamesDao);
			}
		}
		
	}
	
	@Override
	protected InvalidationTracker createInvalidationTracker() {
		HashMap<String, String> shadowTables = new HashMap<>(0);
		HashMap<String, Set<String>> viewTables = new HashMap<>(0);
		// There are no shadow or view tables, so only writes to `games` notify observers.
		return new InvalidationTracker(this, shadowTables, viewTables,"games");
	}
	
	
	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
		final RoomOpenHelper openHelper=new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase db) {
				// `title` is the primary key, so two games with the same title share one row;
				// rating and favorite are NOT NULL integers.
				db.execSQL("CREATE TABLE IF NOT EXISTS `games` (`title` TEXT NOT NULL, `image_url` TEXT, `url` TEXT, `categories` TEXT, `rating` INTEGER NOT NULL, `orientation` TEXT, `hosted` TEXT, `description` TEXT, `license` TEXT, `source` TEXT, `favorite` INTEGER NOT NULL, PRIMARY KEY(`title`))");
				db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				// Stores the identity hash that Room compares on later opens to detect a schema
				// that no longer matches this code.
				db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '01be0222d5e605219479083c22d944a9')");
			}
			
			@Override
			public void dropAllTables(SupportSQLiteDatabase db) {
				db.execSQL("DROP TABLE IF EXISTS `games`");
				if(mCallbacks!=null) {
					int size=mCallbacks.size();
					// Callbacks are told that all data was dropped only after the table itself is
					// gone.
					for(int i=0;i<size;i++)mCallbacks.get(i).onDestructiveMigration(db);
				}
			}
			
			@Override
			protected void onCreate(SupportSQLiteDatabase db) {
				if(mCallbacks!=null) {
					int size=mCallbacks.size();
					for(int i=0;i<size;i++)mCallbacks.get(i).onCreate(db);
				}
			}
			
			@Override
			public void onOpen(SupportSQLiteDatabase db) {
				// The handle must be stored and the tracker initialised before user callbacks run,
				// because those callbacks may already query or observe the table.
				GamesDatabase_Impl.this.mDatabase=db;
				GamesDatabase_Impl.this.internalInitInvalidationTracker(db);
				if(mCallbacks!=null) {
					int size=mCallbacks.size();
					for(int i=0;i<size;i++)mCallbacks.get(i).onOpen(db);
				}
				
			}
			
			@Override
			public void onPostMigrate(SupportSQLiteDatabase db) {}
			
			@Override
			public void onPreMigrate(SupportSQLiteDatabase db) {
				DBUtil.dropFtsSyncTriggers(db);
			}
			
			@Override
			protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
				HashMap<String, TableInfo.Column> columns =new HashMap<>(11);
				// Column arguments are name, type, not-null, primary-key position and default;
				// only `title` has position 1, matching the CREATE statement.
				columns.put("title", new TableInfo.Column("title", "TEXT", true, 1, null, 1));
				columns.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, 1));
				columns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
				columns.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, 1));
				columns.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0, null, 1));
				columns.put("orientation", new TableInfo.Column("orientation", "TEXT", false, 0, null, 1));
				columns.put("hosted", new TableInfo.Column("hosted", "TEXT", false, 0, null, 1));
				columns.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
				columns.put("license", new TableInfo.Column("license", "TEXT", false, 0, null, 1));
				columns.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
				columns.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
				HashSet<TableInfo.ForeignKey> foreignKeys=new HashSet<>(0);
				HashSet<TableInfo.Index> indices=new HashSet<>(0);
				TableInfo expected=new TableInfo("games", columns, foreignKeys, indices);
				TableInfo found=TableInfo.read(db, "games");
				// Any difference in columns, keys or indices fails validation, and the message
				// prints both layouts for comparison.
				if(expected.equals(found)) return(new RoomOpenHelper.ValidationResult(true, null));
				else return(new RoomOpenHelper.ValidationResult(false,"games(com.belmerix.launcher3.games.Game).\n Expected:\n"+expected+"\n Found:\n"+found));	
			}
		}, "01be0222d5e605219479083c22d944a9", "1b9237269311205cb173b3e73125b14c");
		// The factory from the configuration opens the named file and routes its lifecycle through
		// the RoomOpenHelper above.
		final SupportSQLiteOpenHelper.Configuration.Builder builder=SupportSQLiteOpenHelper.Configuration.builder(config.context);
		builder.name(config.name);
		builder.callback(openHelper);
		final SupportSQLiteOpenHelper.Configuration sqliteConfig=builder.build();
		return(config.sqliteOpenHelperFactory.create(sqliteConfig));
	}
	

	@Override
	public void clearAllTables() {
		super.assertNotMainThread();
		final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
		try {
			super.beginTransaction();
			db.execSQL("DELETE FROM `games`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!db.inTransaction()) {
				db.execSQL("VACUUM");
			}
		}
	}
}
