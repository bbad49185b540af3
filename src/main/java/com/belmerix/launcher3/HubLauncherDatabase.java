/*
 * Abstract Room database with one accessor per DAO; HubLauncherDatabase_Impl supplies the
 * concrete, lazily created instances.
 */
package com.belmerix.launcher3;

import androidx.room.RoomDatabase;

import app.core.SponsoredArticleSource;
import app.core.ThemeDao;
import com.belmerix.launcher3.cpa.AppCpaStore;

public abstract class HubLauncherDatabase extends RoomDatabase {

    public abstract AppCpaStore getCpaDao();
    public abstract ThemeDao getThemeDao();
    public abstract SponsoredArticleSource getArticleDao();

}
