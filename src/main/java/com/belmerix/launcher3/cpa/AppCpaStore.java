package com.belmerix.launcher3.cpa;

import androidx.lifecycle.LiveData;

import java.util.List;

/**
 * This is the public definition of our store for apps-cpa content.
 *
 */
public interface AppCpaStore {

    /**
     * Storage for offers; getAll and observeByCategory return LiveData, so observers receive
     * updates after writes.
     */
    void insertAll(List<AppCpa> apps);

    void clearAll();

    void removeByPackage(String packageName);

    List<AppCpa> getByPackage(String packageName);

    LiveData<List<AppCpa>> getAll();

    LiveData<List<AppCpa>> observeByCategory(String category);

    /**
     * Returns the category stored for a package, such as CATEGORY_GAME or CATEGORY_APP.
     */
    String resolveCategory(String packageName);

}
