/*
 * Contract for storing a whole prediction response and observing the stored one for a zodiac.
 */
package com.belmerix.launcher3.api;

import androidx.lifecycle.LiveData;

import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;

public interface SunSignDao {
    void savePrediction(SunSignPredictionResponse predictionResponse);

    LiveData<SunSignPredictionResponse> getPrediction(String zodiac);
}
