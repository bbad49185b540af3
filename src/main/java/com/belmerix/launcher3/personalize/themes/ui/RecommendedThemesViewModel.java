/*
 * Exposes the list of recommended themes to the UI as LiveData wrapped in Resource, delegating to
 * a single ThemesRepository built from the app and its analytics.
 */
package com.belmerix.launcher3.personalize.themes.ui;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.api.themes.model.RecommendedTheme;

import java.util.List;

import app.core.Analytics;
import app.core.Resource;
import core.ThemesRepository;

public class RecommendedThemesViewModel extends AndroidViewModel {
    private final ThemesRepository repository;

    public RecommendedThemesViewModel(Application application) {
        super(application);
        // The cast throws ClassCastException unless the application class is HubApplication.
        final HubApplication app = (HubApplication) application;
        final Analytics analytics = Analytics.getInstance(application);
        repository = new ThemesRepository(app, analytics);
    }

    public LiveData<Resource<List<RecommendedTheme>>> getRecommendedThemes() {
        return repository.getRecommendedThemes();
    }
}
