/*
 * Runs the weather service against a loopback HTTP server that serves a fixed body for each path.
 * The location permission is granted but the GPS and network providers are off, so the service
 * takes the IP location, looks up the city with its coordinates and stores the weather JSON. A
 * second run right after must not hit the weather path again.
 */
package com.belmerix.launcher3.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.LoopbackServer;
import com.belmerix.launcher3.Settle;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With no location provider on, the IP location gives the city whose weather is stored; a
 * second run within 15 minutes fetches nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {

    private static final String WEATHER = "/api.openweathermap.org/data/2.5/weather";
    private static final String CITIES = "/api.launcher.example/geocoding/v1/cities";

    @Test
    public void weatherOfTheIpLocationsCityIsStoredOnceIn15Minutes() throws Exception {
        try (LoopbackServer server = new LoopbackServer(Map.of(
                "/api.launcher.example/geolocation/v1/iplocate", "{\"name\":\"Berlin\",\"latitude\":52.52,\"longitude\":13.405}",
                CITIES, "[{\"name\":\"Berlin\",\"latitude\":52.52,\"longitude\":13.405}]",
                WEATHER, "{\"weather\":[{\"id\":600,\"description\":\"light snow\",\"icon\":\"13d\"}],"
                        + "\"main\":{\"temp\":50.9},\"name\":\"Berlin\",\"cod\":200}"))) {
            // Granting the permission while turning both providers off leaves the IP lookup as the
            // only source of a location.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            SharedPreferences prefs = Utilities.getPrefs(RuntimeEnvironment.getApplication());
            WeatherService service = Robolectric.buildService(WeatherService.class).create().get();
            Intent fetch = new Intent("com.belmerix.launcher3.action.FETCH_CURRENT_CONDITIONS");

            service.onHandleWork(fetch);
            // Waits for the stored weather before asserting, since the fetch need not finish on
            // the calling thread.
            assertTrue("weather stored", Settle.until(() -> prefs.contains("current_weather")));
            // The city query must carry the latitude from the IP answer; the query itself is the
            // failure message.
            assertTrue(server.query(CITIES), server.query(CITIES).contains("latitude=52.52"));
            assertTrue(prefs.getString("current_weather", ""), prefs.getString("current_weather", "").contains("light snow"));

            service.onHandleWork(fetch);
            // This wait is expected to run out: it gives a second weather request time to arrive,
            // and the hit count must then still be 1.
            Settle.until(() -> server.hits(WEATHER) > 1);
            assertEquals(1, server.hits(WEATHER));
        }
    }
}
