/*
 * Maps a numeric weather condition code and an icon string to a drawable resource id. It tests
 * code ranges in order, and refines some of them with an exact code or icon match.
 */
package com.belmerix.launcher3.weather;

import com.home.horoscope.libra.theme.R;

public class WeatherIcons {
  public static int getIconResId(int weatherId, String weatherIcon) {
    if (weatherId >= 200 && weatherId < 300) { // thunderstorms
      return R.drawable.ic_cc_storms_1;
    } else if (weatherId >= 300 && weatherId < 400) { // drizzle
      return R.drawable.ic_cc_rain;
    } else if (weatherId >= 500 && weatherId < 600) { // rain
      // Within the 500s only an icon of exactly "13d" selects sleet; any other icon, including
      // null, gives rain.
      return "13d".equals(weatherIcon) ? R.drawable.ic_cc_sleet : R.drawable.ic_cc_rain;
    } else if (weatherId >= 600 && weatherId < 700) { // snow
      return weatherId == 611 ? R.drawable.ic_cc_sleet : R.drawable.ic_cc_snowing;
    } else if (weatherId >= 700 && weatherId < 800) { // atmosphere
      return weatherId == 781 ? R.drawable.ic_cc_storm : R.drawable.ic_cc_hazy;
    } else if (weatherId == 800) {
      // 800 with icon "01d" shows the sun; any other icon for 800 shows the moon.
      return "01d".equals(weatherIcon) ? R.drawable.ic_cc_sunny_1 : R.drawable.ic_cc_moon;
    } else if (weatherId == 801) {
      return "02d".equals(weatherIcon) ? R.drawable.ic_cc_cloudy_2 : R.drawable.ic_cc_cloudy;
    } else if (weatherId == 802) {
      return R.drawable.ic_cc_cloudy_1;
    } else if (weatherId == 803) {
      return R.drawable.ic_cc_cloudy_1;
    } else if (weatherId == 804) {
      return R.drawable.ic_cc_cloudy_1;
    } else {
      return R.drawable.ic_cc_sunny_1;
    }
  }
}
