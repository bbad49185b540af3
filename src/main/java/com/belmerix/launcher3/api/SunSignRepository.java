/*
 * Serves one zodiac sign's prediction as LiveData by combining the DAO cache with a remote call
 * through NetworkBoundResource. Each request builds a new resource whose hooks decide whether to
 * fetch, read the cached row, make the call and store the reply. The date format and the rate
 * limiter are shared by every resource this repository creates.
 */
package com.belmerix.launcher3.api;

import android.database.sqlite.SQLiteException;

import androidx.lifecycle.LiveData;

import com.crashlytics.android.Crashlytics;
import com.belmerix.launcher3.AppExecutors;
import com.belmerix.launcher3.api.horoscope.model.SunSignPrediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;
import com.belmerix.launcher3.network.RateLimiter;
import com.belmerix.launcher3.util.DayUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.core.ApiResponse;
import app.core.EmptyLiveData;
import app.core.Logger;
import app.core.NetworkBoundResource;
import app.core.Resource;

public class SunSignRepository {

    private final AppExecutors appExecutors;

    private final FaqApi remoteSource;
    private final SunSignDao dao;
    /**
     * Reads predictionDate strings as two-digit day, two-digit month and four-digit year,
     * separated by dashes, in the default locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    /**
     * Keyed by the zodiac string with a 20-second window, and shared across every call to
     * getSunSignPrediction.
     */
    private final RateLimiter<String> fetchLimiter = new RateLimiter<>(20, TimeUnit.SECONDS);

    public SunSignRepository(AppExecutors appExecutors,
                             FaqApi faqApi,
                             SunSignDao sunSignDao) {
        this.appExecutors = appExecutors;
        remoteSource = faqApi;
        dao = sunSignDao;
    }
    
    /**
     * Returns true only if date parses and DayUtils.isSameDay accepts its millis. Null or
     * unparsable input throws inside the try, is logged and yields false, which makes shouldFetch
     * fetch.
     */
    private boolean isToday(String date){
        try {
            long millis = dateFormat.parse(date).getTime();
            return DayUtils.isSameDay(millis);
        }catch (Exception e) {
            Logger.error(e, "isToday: error parsing prediction date: %s", date);
        }
        return false;
    }

    public LiveData<Resource<SunSignPredictionResponse>> getSunSignPrediction(final String zodiac){
        return new SunSignResource(appExecutors) {
            @Override
            protected boolean shouldFetch(SunSignPredictionResponse data) {
                String str = "shouldFetch: data = [" + data + "]";
                if(null == data) return true;
                // The short-circuit order matters. A missing today entry, or a date other than
                // today, fetches without touching fetchLimiter, so only a current prediction uses
                // up a tryAcquire. For example, a row cached on the previous day always refetches.
                SunSignPrediction today = data.getToday();
                // A cached prediction for today is only refetched when the rate limiter allows it
                return today == null ||
                        !isToday(today.getPredictionDate()) || fetchLimiter.tryAcquire(zodiac);
            }

            @Override
            protected LiveData<SunSignPredictionResponse> loadFromDb() {
                String str = "loadFromDb: zodiac = [" + zodiac + "]";
                try{
                    // A SQLiteException is sent to Crashlytics and replaced by
                    // EmptyLiveData.create(), so a broken cache returns that object instead of
                    // throwing.
                    return dao.getPrediction(zodiac);
                }catch (SQLiteException e){
                    Crashlytics.logException(e);
                    return EmptyLiveData.create();
                }
            }

            @Override
            protected LiveData<ApiResponse<SunSignPredictionResponse>> createCall() {
                return remoteSource.getHoroscope(zodiac);
            }

            @Override
            protected void saveCallResult(SunSignPredictionResponse item) {
                String str = "saveCallResult: item = [" + item + "]";
                // The write runs on the background executor, so this method returns before the row
                // is stored.
                appExecutors.getBackgroundExecutor().execute(() -> dao.savePrediction(item));
            }
        }.asLiveData();
    }

    /**
     * Both type parameters are the same type, so the network reply is saved unchanged.
     */
    abstract class SunSignResource extends NetworkBoundResource<SunSignPredictionResponse, SunSignPredictionResponse> {
        SunSignResource(AppExecutors appExecutors) {
            super(appExecutors);
        }
    }
}
