/*
 * Holds the selected sign and turns it into a LiveData of prediction resources from a
 * SunSignRepository, built from the app's executors, FaqApi and user agent. Each value placed in
 * signQuery makes switchMap drop the previous source and observe a new repository query for that
 * sign.
 */
package com.belmerix.launcher3.custom;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.belmerix.launcher3.AppExecutors;
import com.belmerix.launcher3.HubLauncherApp;
import com.belmerix.launcher3.api.FaqApi;
import com.belmerix.launcher3.api.SunSignDao;
import com.belmerix.launcher3.api.SunSignRepository;
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;

import java.util.Objects;

import app.core.EmptyLiveData;
import app.core.Resource;

public class HoroscopeViewModel extends AndroidViewModel {

    private final LiveData<Resource<SunSignPredictionResponse>> predictions;

    private final MutableLiveData<String> signQuery = new MutableLiveData<>();
    private final SunSignRepository repository;

    public HoroscopeViewModel(Application application) {
        super(application);

        HubLauncherApp app = (HubLauncherApp) application;
        AppExecutors appExecutors = app.getExecutors();
        FaqApi faqApi = app.getHoroscopeApi();
        SunSignDao sunSignDao = app.getUserAgent();
        repository = new SunSignRepository(appExecutors, faqApi, sunSignDao);

        // An empty sign yields EmptyLiveData instead of a query, and the repository always
        // receives the sign in lower case.
        predictions = Transformations.switchMap(signQuery, sign -> {
            if (TextUtils.isEmpty(sign)) {
                return EmptyLiveData.create();
            }

            return repository.getSunSignPrediction(sign.toLowerCase());
        });
    }

    public void setSign(String sign) {
        // Identical values are ignored, so repeated calls with the same sign start no new query.
        if (Objects.equals(signQuery.getValue(), sign)) return;
        signQuery.setValue(sign);
    }

    public void refresh() {
        // Only reload when a sign is set
        if (!TextUtils.isEmpty(signQuery.getValue())) {
            // Reload the data
            signQuery.setValue(signQuery.getValue());
        }
    }

    public LiveData<Resource<SunSignPredictionResponse>> getPredictions() {
        return predictions;
    }
}
