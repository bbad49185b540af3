/*
 * Checks the custom-tabs fallback. With no browser offering custom tabs in the test environment,
 * launchUrl hands the link to CustomTabFallback, which starts WebViewActivity. That activity loads
 * the same URL and titles its action bar after the page.
 */
package com.belmerix.launcher3.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.home.horoscope.libra.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With no custom-tabs browser the link opens in WebViewActivity, whose title follows the page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void noCustomTabsProviderFallsBackToTheWebViewPage() {
        String url = "https://horoscopes.launcher.example/libra";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTabsLauncher.launchUrl(caller, new CustomTabsIntent.Builder().build(), Uri.parse(url), new CustomTabFallback());
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the test calls the client's onPageFinished
        // itself; the action bar then takes the page title and shows the URL as its subtitle.
        web.getWebViewClient().onPageFinished(web, url);
        assertEquals(web.getTitle(), page.getSupportActionBar().getTitle());
        assertEquals(url, page.getSupportActionBar().getSubtitle());
    }
}
