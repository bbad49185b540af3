/*
 * Room database base type that exposes a single prediction DAO.
 */
package com.belmerix.launcher3.api;

import androidx.room.RoomDatabase;

public abstract class HoroscopeDatabase extends RoomDatabase {
    public abstract SunSignDao sunSignDao();
}
