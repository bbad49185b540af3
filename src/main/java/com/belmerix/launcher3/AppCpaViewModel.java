/*
 * Exposes the AppCpa rows to UI code as LiveData. The LiveData is fetched once from the store of
 * the running HubApplication, and the cast fails if the application object is any other class.
 */
package com.belmerix.launcher3;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.cpa.AppCpa;
import com.belmerix.launcher3.cpa.AppCpaStore;

import java.util.List;

public class AppCpaViewModel extends AndroidViewModel {

    private final LiveData<List<AppCpa>> appCpas;

    public AppCpaViewModel(Application application) {
        super(application);

        HubApplication app = (HubApplication) application;
        AppCpaStore dao = app.getCpaDao();

        appCpas = dao.getAll();
    }

    public LiveData<List<AppCpa>> getAppCpas() {
        return appCpas;
    }

}
