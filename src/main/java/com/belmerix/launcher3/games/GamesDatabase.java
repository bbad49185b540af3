/*
 * Room database base class exposing one DAO through favoritesDao.
 */
package com.belmerix.launcher3.games;

import androidx.room.RoomDatabase;

public abstract class GamesDatabase extends RoomDatabase
{
    public abstract GamesDao favoritesDao();
}
