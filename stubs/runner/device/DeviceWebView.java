/*
 * Stand-in for the device's WebView engine, a Robolectric shadow that the runner installs (and tests
 * may): Robolectric's own WebView loads nothing. This one fetches each page it is asked to load over
 * HTTP, as a browser engine does, and tells the page's WebViewClient on the main thread: the request
 * (shouldInterceptRequest), each server redirect (shouldOverrideUrlLoading; the redirect is followed
 * unless the client takes it) and the loaded page (onPageFinished). No scripts run. Like the device's
 * network it reaches the servers through -Dlauncher.server when that is set
 * (https://host/path -> <launcher.server>/host/path), the one place a page's URL is mapped. What the
 * server answered is kept for the runner's line (outcome, failed), and a loaded page's <title> is the
 * view's title, as on a device. It adds no app behaviour.
 */
package device;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

    @RealObject
    private WebView view;

    /** What the last load came to ("HTTP 200", "no answer ...", a redirect the app took), null while it runs. */
    volatile String outcome;
    volatile boolean failed;
    private volatile String title;

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        outcome = null;
        failed = false;
        title = null;
        Thread loader = new Thread(() -> load(url), "device-webview");
        loader.setDaemon(true);
        loader.start();
    }

    private void load(String url) {
        boolean redirect = false;
        for (int hops = 0; url != null && hops < 10; hops++) {
            String current = url;
            boolean isRedirect = redirect;
            Boolean taken = onMain(() -> {
                WebViewClient client = getWebViewClient();
                if (client == null) {
                    return false;
                }
                if (isRedirect && client.shouldOverrideUrlLoading(view, request(current, true))) {
                    return true;
                }
                client.shouldInterceptRequest(view, request(current, isRedirect));
                return false;
            });
            if (taken == null || taken || !current.startsWith("http")) {
                outcome = isRedirect ? "redirect to " + current + (Boolean.TRUE.equals(taken) ? ", taken by the app" : "") : "not fetched";
                return;
            }
            url = fetch(current);
            redirect = true;
        }
    }

    /** Loads the page; gives the redirect's target, or null once a page (or an error) came. */
    private String fetch(String url) {
        try {
            String base = System.getProperty("launcher.server");
            URL target = new URL(url);
            if (base != null && !base.isEmpty()) {
                target = new URL(base.replaceAll("/+$", "") + "/" + target.getHost() + target.getFile());
            }
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code == 200) {
                Matcher page = Pattern.compile("<title>(.*?)</title>").matcher(new String(connection.getInputStream().readAllBytes(),
                        StandardCharsets.UTF_8));
                title = page.find() ? page.group(1) : null;
            }
            connection.disconnect();
            if (code / 100 == 3 && location != null) {
                return URI.create(url).resolve(location).toString();
            }
            failed = code >= 400;
            outcome = "HTTP " + code + (url.equals(getLastLoadedUrl()) ? "" : " from " + url);
        } catch (Exception e) {
            // no page: the engine stops here, as on a failed load
            failed = true;
            outcome = "no answer from " + url + " (" + e + ")";
        }
        onMain(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null) {
                client.onPageFinished(view, url);
            }
            return true;
        });
        return null;
    }

    @Override
    @Implementation
    protected String getTitle() {
        return title != null ? title : super.getTitle();
    }

    private static <T> T onMain(java.util.concurrent.Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            return task.get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    private static WebResourceRequest request(String url, boolean redirect) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return redirect;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
