/*
 * Opens the first usable URI in a JSON list, either in a custom tab or through an ACTION_VIEW
 * intent, and reports the route that worked through the callback. openUri walks the "uris" array
 * in order; for each entry, tryLaunchIntent builds the intent with buildViewIntent and checks
 * resolveComponent before starting it. The stored context is used when no context is passed, and
 * it is always the one used for package-manager lookups. prepareListener reports success at once,
 * and release only logs.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentUriHandler implements PexActionHandler
{
    private static final Logger2 log;
    private Context context;
    
    IntentUriHandler(final Context context) {
        this.context = context;
    }
    
    @Override
    public void openUri(final Context context, final PexCallback pexCallback, final JSONObject jsonObject) {
        // Null arguments are logged and the call returns without any callback event.
        if (jsonObject == null) {
            IntentUriHandler.log.error("arguments cannot be null.");
            return;
        }
        Context targetContext;
        if (context == null) {
            IntentUriHandler.log.debug("No context provided.  Falling back to application context.");
            // If the constructor's context is also null, tryLaunchIntent rejects every entry.
            targetContext = this.context;
        }
        else {
            targetContext = context;
        }
        final JSONArray jsonArray;
        try {
            // A missing or non-array "uris" key throws here, which ends the call with only a log
            // entry.
            jsonArray = jsonObject.getJSONArray("uris");
        }
        catch (JSONException ex) {
            IntentUriHandler.log.error("An error occurred parsing the URI elements.", ex);
            return;
        }
        // Try each URI in order until one can be opened.
        for (int length = jsonArray.length(), i = 0; i < length; ++i) {
            try {
                final JSONObject uriElement = jsonArray.getJSONObject(i);
                final String uri = uriElement.getString("uri");
                // An entry takes the custom-tab route only when its type is "internalBrowser",
                // ignoring case, and launchCustomTab succeeds; if not, the same uri falls through
                // to an intent launch.
                if ("internalBrowser".equalsIgnoreCase(uriElement.optString("type", (String)null)) && ActivityLauncher.launchCustomTab(targetContext, uri)) {
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        IntentUriHandler.log.debug(String.format("Launched custom tab activity for uri = %s", uri));
                    }
                    final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("URI", uri);
                    // The event is named "customTabOpen" and the URI is stored under the key
                    // "URI"; returning here means later entries are never tried.
                    pexCallback.onEvent("customTabOpen", hashMap);
                    return;
                }
                final boolean launchIntent = this.tryLaunchIntent(targetContext, uri);
                if (launchIntent) {
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        IntentUriHandler.log.debug(String.format("Fired intent for uri = %s", uri));
                    }
                    final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("URI", uri);
                    // The "adLeftApplication" event marks the intent route, using the same "URI"
                    // key.
                    pexCallback.onEvent("adLeftApplication", hashMap);
                    return;
                }
            }
            catch (JSONException ex) {
                // A malformed entry, such as one without a "uri" string, is logged and skipped, so
                // later entries still get a chance.
                IntentUriHandler.log.error("An error occurred parsing a URI element.", ex);
            }
        }
        // Reached only after every entry has failed, and in that case the callback receives no
        // event.
        IntentUriHandler.log.debug("No uri could be used.");
    }
    
    /**
     * Returns true only once startActivity has been called; a blank uri, a null context or no
     * resolving component each return false.
     */
    boolean tryLaunchIntent(final Context context, final String uri) {
        if (StringUtils.isBlank(uri)) {
            IntentUriHandler.log.debug("Empty string passed for uri.");
            return false;
        }
        if (context == null) {
            IntentUriHandler.log.debug("context cannot be null");
            return false;
        }
        final Intent viewIntent = this.buildViewIntent(context, uri);
        // Checking for a handler first keeps startActivity from throwing ActivityNotFoundException
        // when nothing can open the URI.
        if (this.resolveComponent(viewIntent) == null) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                IntentUriHandler.log.debug(String.format("No component could be found to handle uri = %s", uri));
            }
            return false;
        }
        context.startActivity(viewIntent);
        return true;
    }
    
    @Override
    public void release() {
        IntentUriHandler.log.debug("release called.");
    }
    
    @Override
    public void prepareListener(final PrepareListener prepareListener, final boolean b, final JSONObject jsonObject) {
        if (prepareListener == null) {
            IntentUriHandler.log.error("PEXPrepareListener cannot be null.");
            return;
        }
        // Nothing needs preparing, so the listener is told at once with a null error, whatever the
        // flag and arguments are.
        prepareListener.onPrepared(null);
    }
    
    ComponentName resolveComponent(final Intent intent) {
        // Uses the stored context's package manager, not the context passed to openUri.
        return intent.resolveActivity(this.context.getPackageManager());
    }
    
    Intent buildViewIntent(final Context context, final String uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
    
    static {
        log = Logger2.getLogger(IntentUriHandler.class);
    }
}
