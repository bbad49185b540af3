/*
 * Ties a JavaScript-enabled WebView to lifecycle callbacks. onStart builds the view, hands it to
 * setWebView, then injects the script for url followed by each script source URL in list order.
 * onDestroy clears the field at once and destroys the old view two seconds later through a
 * Handler.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.WebView;

import java.util.List;

public class WebViewLoader extends BaseLifecycle {

    private final String url;
    private WebView webView;
    private List<ScriptSource> resources;

    public WebViewLoader(List<ScriptSource> resources, String url) {
        this.resources = resources;
        this.url = url;
    }

    @Override
    public void onStart() {
        super.onStart();
        createWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // new Handler() binds to the calling thread's Looper, so the destroy runs on that same
        // thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            // Keeps the current view so it can be destroyed after the delay, while the field is cleared right away
            private WebView view = webView;
            @Override
            public void run() {
                view.destroy();
            }
        }, 2000);
        // Cleared only after the Runnable was built, since its field initializer copied webView
        // when the object was constructed.
        webView = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    void createWebView() {
        webView = new WebView(AppContextProvider.getInstance().getContext());
        // JavaScript is enabled before setWebView and the injection calls, so they all receive a
        // view that already allows it.
        webView.getSettings().setJavaScriptEnabled(true);
        setWebView(webView);
        WebViewManager.getInstance().injectScript(webView, url);
        for (ScriptSource source : resources) {
            // toExternalForm turns each source URL into the string form the injection call takes.
            String externalForm = source.getUrl().toExternalForm();
            WebViewManager.getInstance().injectScriptUrl(webView, externalForm);
        }
    }
}
