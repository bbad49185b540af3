/*
 * Shows one web page in a WebView under a toolbar. The URL comes from the launching intent, and
 * the toolbar title and subtitle follow the navigation. Back and the toolbar's Up button both step
 * back through the WebView history before they close the activity.
 */
package com.belmerix.launcher3.tabs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.SafeAppCompatActivity;

public class WebViewActivity extends SafeAppCompatActivity {

    private WebView webView;
    private ActionBar actionBar;

    @Override
    public void onBackPressed() {
        // webView is set in onCreate, so back steps back through page history first and leaves the
        // activity only when no history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else super.onBackPressed();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra serves as the first toolbar title and is also the URL loaded below. If it is
        // missing, the title is null.
        String title = intent.getStringExtra("extra.url");
        setContentView(R.layout.activity_webview);
        setSupportActionBar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }

        webView = findViewById(R.id.web_view);
        // While a link is loading, the title shows the requested URL. When the page finishes, the
        // title switches to the page's own title and the URL moves to the subtitle.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url)
            {
                if(actionBar != null) {
                    actionBar.setTitle(view.getTitle());
                    actionBar.setSubtitle(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                if(actionBar != null) {
                    actionBar.setTitle(request.getUrl().toString());
                    actionBar.setSubtitle((CharSequence)null);
                }
                // Returning false lets the WebView load the link itself rather than passing it to
                // another app.
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up is treated like Back, so it also walks back through page history first.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        else return super.onOptionsItemSelected(item);
    }
}
