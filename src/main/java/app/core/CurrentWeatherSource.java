package app.core;

import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.network.ServerUrls;
import com.home.horoscope.libra.theme.R;

import net.aksingh.owmjapis.core.OWM;
import net.aksingh.owmjapis.model.CurrentWeather;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Current weather from OpenWeatherMap for a position, fetched when subscribed to. The API key is
 * the owm_api_key string resource.
 */
public final class CurrentWeatherSource {

    private CurrentWeatherSource() {
    }

    public static ObservableSource<CurrentWeather> byCoords(double latitude, double longitude, OWM.Unit units) {
        return Observable.fromCallable(() -> {
            // OWM's base URL is only given through its protected constructor, hence the subclass.
            OWM owm = new OWM(HubApplication.getInstance().getString(R.string.owm_api_key),
                    ServerUrls.of("https://api.openweathermap.org/data/2.5/")) {
            };
            owm.setUnit(units);
            return owm.currentWeatherByCoords(latitude, longitude);
        });
    }
}
