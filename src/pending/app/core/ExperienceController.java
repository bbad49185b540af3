/*
 * Adapts a NativeAssetController to the ExperienceApi interface, covering resource loading, asset
 * preparation, component JSON lookup and running event actions. Component lookups go through
 * getComponentData, getComponentJson and getComponentsJson, which pick either a bundle's own JSON
 * or the loader manifest. Actions are read from JSON under "events" or "defaultEvents", keyed by
 * event name. Each action runs on the main thread and either executes a loaded post-event handle
 * ("pex"), forwarding its callbacks to the listener, or requests tracker URLs on a background
 * thread. currentState is set only by load.
 */
package app.core;

import android.content.Context;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperienceController implements ExperienceApi {

    private static final Logger2 logger = Logger2.getLogger(ExperienceController.class);

    /**
     * Holds whatever state was last passed to load; it stays null until then and reset does not
     * clear it.
     */
    private ComponentState currentState;
    private ExperienceApi.Listener listener;
    private NativeAssetController loader = new NativeAssetController();

    @Override
    public void reset() {
        // Only the loader's load is cancelled; currentState and the listener are kept.
        loader.cancelLoad();
    }

    @Override
    public Set<String> getIds() {
        return this.loader.getRequiredComponents();
    }

    @Override
    public ComponentState getCurrentState() {
        return currentState;
    }

    @Override
    public void setListener(ExperienceApi.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void executeDefaultActions(final Context context) {
        try {
            JSONObject manifest = loader.getManifest();
            // A null bundle makes getActions read "defaultEvents" from the manifest and gives it
            // no parent to fall back to.
            final JSONArray actions = getActions(null, manifest, "tap");
            if (actions == null) {
                logger.info("No default actions specified for event tap.");
                return;
            }

            // Each action is only queued for the main thread, so this loop returns before any
            // action runs; a JSONException here is caught below and skips the remaining actions.
            for (int i = 0; i < actions.length(); i++)
                handleEventAction(context, actions.getJSONObject(i));
        } catch (final Exception e) {
            logger.error("Could not determine the default action due to an exception.", e);
        }
    }

    @Override
    public void dispose() {
    }

    JSONObject getComponentJson(NativeComponentBundle componentBundle, String componentId) {
        final JSONObject componentsJson = this.getComponentsJson(componentBundle);
        final JSONObject variant = this.loader.getComponentVariant(componentsJson, componentId, null);
        return variant;
    }

    @Override
    public void loadComponents(final boolean force, final int timeoutMS, final ComponentsListener loadListener) {
        // Without a listener no load is started at all, since the result would have nowhere to go.
        if (loadListener == null) {
            logger.error("loadComponentsListener must not be null.");
            return;
        }
        this.loader.loadResources(force, timeoutMS, new NativeAssetController.LoadResourcesListener() {
            @Override
            public void onComplete(ComponentResult result) {
                loadListener.onComplete(result);
            }
        });
    }

    @Override
    public JSONObject getComponentCopy(NativeComponentBundle nativeComponentBundle, String componentId) {
        // Null is returned for a null bundle, a blank id or a missing variant.
        JSONObject jo = getComponentData(nativeComponentBundle, componentId);
        if (jo == null)
            return null;
        try {
            // Serializing and reparsing builds a separate object, so edits to the returned JSON do
            // not change the bundle's JSON or the manifest.
            return new JSONObject(jo.toString());
        } catch (final Exception ex) {
            logger.error(String.format("Error creating copy of JSON for component Id <%s>", componentId), ex);
            return null;
        }
    }

    @Override
    public ComponentResult load(ComponentState state) {
        // The state is recorded before preparing, so it is kept even if prepareAssets reports a
        // failure.
        this.currentState = state;
        return this.loader.prepareAssets(state);
    }

    JSONObject getComponentData(NativeComponentBundle nativeComponentBundle, String componentId) {
        if (nativeComponentBundle == null) {
            logger.error("nativeComponentBundle cannot be null.");
            return null;
        }

        if (StringUtils.isBlank(componentId)) {
            logger.error("componentId cannot be null or empty string.");
            return null;
        }

        return getComponentJson(nativeComponentBundle, componentId);
    }

    JSONObject getComponentsJson(NativeComponentBundle nativeComponentBundle) {
        // Only NativeComponentBundleImpl carries its own JSON; any other bundle, and also null,
        // falls back to the loader manifest.
        if (nativeComponentBundle instanceof NativeComponentBundleImpl) {
            NativeComponentBundleImpl impl = ((NativeComponentBundleImpl) nativeComponentBundle);
            return impl.json;
        }
        return loader.getManifest();
    }

    void handleEventAction(final Context context, final JSONObject action) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing "type" throws and is logged at the outer catch; types other than
                    // "pex" and "trackers" are ignored.
                    final String type = action.getString("type");
                    if ("pex".equalsIgnoreCase(type)) {
                        final String id = action.getString("id");
                        final NativeAssetController.PostEventHandle experience = getExperience(id);
                        if (experience != null) {
                            try {
                                experience.execute(context, new PexActionHandler.PexCallback() {
                                    @Override
                                    public void onEvent(final String eventName, final Map<String, Object> data) {
                                        // The listener is read when the event fires, not when the
                                        // action started, so events are dropped if it is null at
                                        // that moment.
                                        if (listener != null) {
                                            // "adLeftApplication" goes only to its own callback;
                                            // any other name is prefixed, so "close" reaches
                                            // onEvent as "PEX_close".
                                            if ("adLeftApplication".equals(eventName)) {
                                                listener.onAdLeftApplication();
                                                return;
                                            }
                                            listener.onEvent(id, "PEX_" + eventName, data);
                                        }
                                    }
                                }, action.optJSONObject("args"));
                            } catch (Throwable t) {
                                logger.error(String.format("An error occurred executing pex with id = <%s>", id));
                            }
                        } else
                            logger.error(String.format("No loaded experience exists with id <%s>.", id));
                    } else if ("trackers".equalsIgnoreCase(type)) {
                        final JSONArray jsonArray = action.getJSONArray("urls");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // URL requests run off the main thread, and each URL is read
                            // separately, so one bad entry is logged and the rest are still
                            // tracked.
                            runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            trackUrl(jsonArray.getString(i));
                                        } catch (JSONException e) {
                                            logger.error("Exception while retrieving tracker url.", e);
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    logger.error("An exception occurred processing event action json.", e);
                }
            }
        });
    }

    void trackUrl(String url) {
        UrlTracker.track(url);
    }

    NativeAssetController.PostEventHandle getExperience(String id) {
        return loader.getPostEventHandle(id);
    }

    void runInBackground(Runnable r) {
        ThreadUtils.runInBackground(r);
    }

    /**
     * Searches for a non-empty "actions" array for the event, climbing bundle parents when none is
     * found. A non-null bundle reads "events" and a null one reads "defaultEvents". Example:
     * bundle B with parent P whose parent is null: B's events are checked, then P's, then
     * getActions(null, manifest) reads the manifest's "defaultEvents" and, failing that, returns
     * null. Recursion stops once the bundle is null.
     */
    JSONArray getActions(NativeComponentBundle nativeComponentBundle, JSONObject json, String event) {
        JSONObject events = null;
        if (json != null) {
            final String eventArrayProperty = nativeComponentBundle != null ? "events" : "defaultEvents";
            events = json.optJSONObject(eventArrayProperty);
        }

        if (events != null) {
            JSONObject eventObj = events.optJSONObject(event);
            if (eventObj != null) {
                try {
                    final JSONArray actions = eventObj.getJSONArray("actions");
                    // An empty array counts as no actions and falls through to the parent.
                    if (actions.length() > 0)
                        return actions;
                } catch (final JSONException e) {
                    logger.error(String.format("No actions specified for event <%s>", event), e);
                }
            }
        }
        // Fall back to the parent bundle's actions for this event
        if (nativeComponentBundle != null)
            return getActions(nativeComponentBundle.getParent(), getComponentsJson(nativeComponentBundle.getParent()), event);
        return null;
    }

    void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }
}
