/*
 * Deletes every stored offer on a background thread, and does nothing if the application instance
 * is unavailable.
 */
package com.belmerix.launcher3.cpa.service;

import android.os.AsyncTask;

import com.belmerix.launcher3.HubApplication;

class CpaOffersClearTask extends AsyncTask<Void,Void,Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        HubApplication app = HubApplication.getInstance();
        if (app != null) {
            app.getCpaDao().clearAll();
        }
        return null;
    }
}
