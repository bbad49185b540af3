/*
 * Exposes the FAQ sections as an Observable taken from the FAQ API that the application provides.
 * The application must be a HubApplication, or the cast in the constructor throws
 * ClassCastException.
 */
package com.belmerix.launcher3.feedback;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.api.FaqApi;

import io.reactivex.Observable;

public class FaqViewModel extends AndroidViewModel {
    private final FaqApi repository;

    public FaqViewModel(final Application application) {
        super(application);
        this.repository = ((HubApplication) application).getHoroscopeApi();
    }

    public Observable<FaqSections> getFaqs() {
        return repository.getFaqs();
    }
}
