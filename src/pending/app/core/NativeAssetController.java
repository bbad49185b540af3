package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller to download and maintain Native Component assets.
 */
@SuppressLint("DefaultLocale")
public class NativeAssetController {

    private static final String TAG = NativeAssetController.class.getName();

    private static final Logger2 LOG = Logger2.getInstance(NativeAssetController.class);
    /**
     * All messages run in order on one background looper, so the controller's mutable fields are
     * touched only from that thread, apart from the public getters.
     */
    private final Handler handler;
    private final ExecutorService executor;
    private JSONObject manifest;
    private LoadRequest activeRequest;
    private Map<String, PostEventHandle> postEventHandles;
    private File assetsDir;

    public NativeAssetController() {
        HandlerThread loadAssetsThread = new HandlerThread(TAG);
        loadAssetsThread.start();
        handler = new Handler(loadAssetsThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg == null) {
                    return true;
                }

                // Message codes: 0 start load, 1 timeout, 2 one resource result, 3 abort, 4 load
                // complete, 5 release.
                switch (msg.what) {
                    case 0:
                        processLoadRequest((LoadRequest) msg.obj);
                        break;
                    case 1:
                        onLoadTimeout((LoadRequest) msg.obj);
                        break;
                    case 2:
                        onLoadResponse((LoadResult) msg.obj);
                        break;
                    case 3:
                        abortActiveLoad();
                        break;
                    case 4:
                        onLoadComplete((LoadRequest) msg.obj);
                        break;
                    case 5:
                        releaseAssets();
                        break;
                    default:
                        LOG.warn(
                                String.format("Received unexpected message with what = %d", msg.what)
                        );
                        break;
                }
                return true;
            }
        });
        // Up to three downloads or experience preparations run at once; their results come back as
        // handler messages.
        executor = Executors.newFixedThreadPool(3);
        postEventHandles = new HashMap<String, PostEventHandle>();
    }

    /**
     * Checks for archive expiration and deletes assets if expired.
     */
    private static void deleteExpiredAssets() {
        File assetsRoot = getAssetsRoot();
        if (assetsRoot == null) {
            // No root implies no assets subdirectories
            return;
        }

        try {
            File[] dirs = assetsRoot.listFiles();
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir.isDirectory()) {
                        // A directory left untouched for more than 12 hours is removed, whichever
                        // controller created it.
                        if (isExpired(dir)) {
                            if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
                                LOG.debug(
                                        String.format("Assets directory has expired -- deleting: %s", dir)
                                );
                            }
                            deleteAssetsDir(dir);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the scan is logged and ignored, so a load goes on even if cleanup
            // fails.
            LOG.error(
                    String.format("Error occurred deleting expired assets: %s", assetsRoot), e
            );
        }
    }

    /**
     * Delete the given assets directory.
     * Does not check for expiration.
     */
    private static void deleteAssetsDir(File dir) {
        if (dir == null) {
            return;
        }

        try {
            // Only plain files are deleted, so a directory holding subdirectories will fail to
            // delete and only a warning is logged.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (!file.delete()) {
                            LOG.warn(String.format("Failed to delete asset file: %s", file));
                        } else {
                            if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
                                LOG.debug(String.format("Deleted asset file: %s", file));
                            }
                        }
                    }
                }
            }
            if (!dir.delete()) {
                LOG.warn(String.format("Failed to delete assets directory: %s", dir));
            } else {
                if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
                    LOG.debug(String.format("Deleted assets directory: %s", dir));
                }
            }
        } catch (Exception e) {
            LOG.error(
                    String.format("Error occurred deleting assets directory: %s", dir), e
            );
        }
    }

    /**
     * Checks if the given assets directory has expired.
     */
    private static boolean isExpired(File dir) {
        long lastModified = dir.lastModified();
        long now = System.currentTimeMillis();
        // Assets expire after 12 hours
        return (now - lastModified > 43200000L);
    }

    /**
     * Creates an Assets Directory. The path will be the App's external files folder
     * plus /com.verizon.ads/VerizonNativeController/assets.
     *
     * @return The created directory, or null.
     */
    static File createAssetsDir() {
        File root = getAssetsRoot();
        if (root == null) {
            return null;
        }

        // A random UUID gives every load its own directory, so concurrent or earlier loads never
        // share files.
        File dir = new File(root, UUID.randomUUID().toString() + "/");
        if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
            LOG.debug(
                    String.format("Creating assets directory: %s", dir.getAbsolutePath())
            );
        }
        // mkdirs also returns false when the directory already exists; that case is treated as an
        // error as well.
        if (!dir.mkdirs()) {
            LOG.error(String.format("Error creating assets directory: %s", dir.getAbsolutePath()));
            return null;
        }
        return dir;
    }

    static File getAssetsRoot() {
        final Context context = Sdk.applicationContext;

        if (context == null) {
            LOG.error("Unable to download assets. Application context is null");
            return null;
        }
        // Returns null when external storage is not mounted; callers then skip the download work.
        File externalDir = context.getExternalFilesDir(null);

        if (externalDir == null) {
            LOG.error("Unable to download assets. External storage is not available");
            return null;
        }

        String assetsPath = new StringBuilder()
                .append(externalDir)
                .append("/com.verizon.ads/VerizonNativeController")
                .append("/assets").toString();

        return new File(assetsPath);
    }

    /**
     * Abort a loading operation if active.
     */
    private void abortActiveLoad() {
        if (activeRequest == null) {
            // An abort is still allowed to catch cancels prior to resources being loaded
            LOG.debug("No active load to abort");
            return;
        }

        // The error is set on the request object so that downloads still running see it and skip
        // work, and any later results are ignored.
        activeRequest.error = new ComponentResult(
                TAG,
                "Load resources aborted",
                -8
        );
        notifyListener(activeRequest);

        activeRequest = null;

        // Clean-up pending timeout request
        handler.removeMessages(1);
    }

    /**
     * Used to clean-up and released loaded assets.
     */
    private void releaseAssets() {
        LOG.debug("Releasing native assets");
        // When a load is active, assets are not deleted here; onLoadComplete deletes them once the
        // aborted load finishes with its error.
        if (manifest == null) {
            // If no manifest, then nothing was initialized
            return;
        } else if (activeRequest != null) {
            // Abort active load, will clean-up assets on completion
            abortActiveLoad();
        } else {
            // Not loading so clean-up now
            deleteAssetsDir(assetsDir);
            releasePostEvents();
        }

        // The manifest is cleared in both cases, so later loads fail with code -5 until assets are
        // prepared again.
        manifest = null;
    }

    private void releasePostEvents() {
        LOG.debug("Releasing loaded post event experiences.");
        for (Map.Entry<String, PostEventHandle> postEventHandle : postEventHandles.entrySet()) {
            postEventHandle.getValue().release();
        }

        postEventHandles.clear();
    }

    /**
     * @return A Set containing reference names for all components that are marked as
     * 'required' in the metadata. An empty set if no such components exist, or the
     * manifest object has not been created.
     */
    public Set<String> getRequiredComponents() {
        if (manifest == null) {
            return Collections.emptySet();
        }

        try {
            return toStringSet(manifest.getJSONArray("requiredComponents"));
        } catch (Exception e) {
            LOG.error("Missing or invalid JSON structure for 'requiredComponents'");
            return Collections.emptySet();
        }
    }

    /**
     * An attempt is made to obtain an active lock.
     *
     * @param request The active request; required
     * @return The success of starting the load request.
     */
    private boolean tryStartLoad(LoadRequest request) {
        // Only one load may run at a time; a second request is rejected with -4 at once and never
        // becomes active.
        if (activeRequest != null) {
            request.error = new ComponentResult(
                    TAG,
                    "Only one active load request allowed at a time",
                    -4
            );
            notifyListener(request);
            return false;
        } else {
            activeRequest = request;
            return true;
        }
    }

    public static boolean releaseIfNotNull(ComponentState state) {
        if (state != null) {
            state.getContent();
            throw null;
        } else {
            return false;
        }
    }

    /**
     * @return A Set containing experiences for all entries in `postEventExperiences`
     * in the metadata. An empty set if no such entries exist, or the manifest object has
     * not been created.
     */
    Set<JsonRecord> getPostEventExperiences() {
        final Set<JsonRecord> result = new HashSet<JsonRecord>();
        if (manifest == null) {
            return result;
        }

        JSONArray expJson = manifest.optJSONArray("postEventExperiences");

        if (expJson != null) {
            for (int i = 0; i < expJson.length(); i++) {
                try {
                    final JSONObject json = expJson.getJSONObject(i);
                    final JsonRecord experience = new JsonRecord();
                    experience.name = json.getString("id");
                    experience.enabled = json.getBoolean("cacheable");
                    experience.url = json.getString("contentType");
                    // The secret flag is read but its value is not used; an entry missing it still
                    // throws and is skipped.
                    json.getBoolean("secret");
                    experience.payload = json.optJSONObject("data");
                    // A malformed entry is logged and skipped, and the other experiences still
                    // load.
                    result.add(experience);
                } catch (JSONException e) {
                    LOG.error("Error occurred processing Experience json.", e);
                }
            }
        }

        return result;
    }

    /**
     * Prepares the assets from the given state.
     *
     * @param state A ComponentState. Required.
     * @return The error that occurred reading the state.
     */
    public ComponentResult prepareAssets(final ComponentState state) {


        try {
            state.getContent();

        } catch (Exception e) {
            ComponentResult result = new ComponentResult(
                    TAG,
                    "Error creating assets",
                    -1
                    );
            // After a failure the manifest is cleared, so later loads get the not-created error.
            manifest = null;
            LOG.error(String.format("Failed to prepare controller: %s",
                    result.toString()));

            return result;
        }
        throw null;
    }

    /**
     * @return The manifest object, or null.
     */
    public JSONObject getManifest() {
        return manifest;
    }

    /**
     * Processes a load request.
     *
     * @param request The load request. Required.
     */
    private void processLoadRequest(final LoadRequest request) {
        // Ensure manifest object has been created
        if (manifest == null) {
            request.error = new ComponentResult(
                    TAG,
                    "Native JSON object has not been created",
                    -5
            );
            notifyListener(request);
            return;
        }

        if (!tryStartLoad(request)) {
            return;
        }

        // Expired directories from earlier sessions are cleared before a new one is created.
        deleteExpiredAssets();
        Map<String, AssetFile> assetUrls = new HashMap<String, AssetFile>();

        if (!request.skipDownload) {
            // Create the assets directory
            assetsDir = createAssetsDir();
            // Here the request already holds the active slot, so a failure releases it and notifies
            // the listener.
            if (assetsDir == null) {
                request.error = new ComponentResult(
                        TAG,
                        "Unable to create assets directory",
                        -5
                );
                activeRequest = null;
                notifyListener(request);
                return;
            }

            queueAssets(
                    manifest.optJSONObject("components"),
                    assetUrls,
                    getRequiredComponents()
            );
        }

        final Set<JsonRecord> experiences = getPostEventExperiences();

        // The number of results to expect is fixed here; onLoadResponse sends completion when the
        // response count reaches it.
        request.resourceCount = assetUrls.size() + experiences.size();
        if (request.resourceCount == 0) {
            // Nothing to load or download
            LOG.debug("No resources to load");
            // Completion goes through the handler instead of a direct call, so it runs after this
            // message.
            handler.sendMessage(
                    handler.obtainMessage(4, request)
            );
            return;
        }

        if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
            LOG.debug(
                    String.format("Requesting load of %d resources", request.resourceCount)
            );
        }

        // Set-up timeout
        if (request.timeoutMs > 0) {
            // A timeout of zero or less means no timeout message is scheduled.
            handler.sendMessageDelayed(
                    handler.obtainMessage(1, request),
                    request.timeoutMs
            );
        }

        // Trigger asset downloads
        for (Map.Entry<String, AssetFile> entry : assetUrls.entrySet()) {
            downloadAsset(entry.getKey(), entry.getValue(), request);
        }

        // Load post event experiences.
        for (JsonRecord experience : experiences) {
            preparePostEvent(experience, request);
        }
    }

    /**
     * Called after a timeout delay message is processed. If the request is still active,
     * then the request is treated as timed out.
     *
     * @param request The load request.
     */
    private void onLoadTimeout(LoadRequest request) {
        // A timeout for a request that is no longer active is ignored, for example after
        // completion or abort.
        if (activeRequest != request) {
            // Request already completed
            LOG.debug("Asset load request timed out but is no longer the active request");
            return;
        }
        request.error = new ComponentResult(
                TAG,
                "Load resources timed out",
                -3
        );

        // Clearing the active request here means the later onLoadComplete cleans up but does not
        // notify the listener a second time.
        activeRequest = null;

        notifyListener(request);
    }

    /**
     * Return a variant configuration object referenced by it's id.
     *
     * @param variantID String id. If null, the component itself is returned.
     * @return JSON object containing the variant configuration, otherwise null.
     */
    public JSONObject getComponentVariant(JSONObject currentComponent, String componentRefName, String variantID) {
        if (manifest == null) {
            return null;
        }
        // A null current component means the lookup starts from the top level of the manifest.
        JSONObject placements = (currentComponent == null) ? manifest : currentComponent;

        //Get components json
        JSONObject component = null;
        try {
            component = placements.getJSONObject("components");
        } catch (Exception e) {
            LOG.warn("Bundle does not contain components");
            return null;
        }

        //Get component json
        JSONObject compJson = null;
        try {
            compJson = component.getJSONObject(componentRefName);
        } catch (Exception e) {
            LOG.warn(String.format("Component '%s' does not exist in bundle", componentRefName));
            return null;
        }

        //Get variant json
        JSONObject varJson = null;
        try {
            // A null variantID returns the whole component instead of one of its variants.
            varJson = (variantID == null || compJson == null) ? compJson : compJson.getJSONObject("variants").getJSONObject(variantID);
        } catch (Exception e) {
            LOG.warn(String.format("Variant '%s' does not exist for component id '%s'", variantID, componentRefName));
            return null;
        }

        return varJson;
    }

    /**
     * Called by all load operations when completed, triggering any registered listeners.
     * Assets will be deleted if the load result was not successful.
     *
     * @param request The load request.
     */
    private void onLoadComplete(LoadRequest request) {
        if (activeRequest != null && activeRequest != request) {
            // A newer load holds the active slot, so its state is left untouched
            return;
        }
        if (request.error == null) {
            LOG.debug("Resource loading completed successfully");
            // Keep assets
        } else {
            // Clean-up assets
            deleteAssetsDir(assetsDir);
            //Release ready PEX
            releasePostEvents();
        }

        // The listener is called only if the request is still active; a timeout or abort has
        // already notified it or cleared it.
        if (activeRequest == request) {
            // Request is still active and so the listener is notified
            notifyListener(request);
        }

        // Clean-up request
        activeRequest = null;
        // This drops only the unsent timeout of this request.
        handler.removeMessages(1, request);
    }

    public PostEventHandle getPostEventHandle(final String name) {
        return postEventHandles.get(name);
    }

    /**
     * Loads the metadata assets. When the load process has completed or is aborted,
     * the listener will be called and any error notified.
     * An error will be returned if a load attempt is already in progress.
     *
     * @param listener LoadResourcesListener. If null, an error is logged and nothing is done.
     */
    public void loadResources(final boolean skipDownload, final int timeoutMs, final LoadResourcesListener listener) {
        if (listener == null) {
            LOG.error("LoadResourcesListener cannot be null");
        } else {
            // The request is queued to the handler thread; its checks and listener call happen
            // there, not on the caller's thread.
            handler.sendMessage(
                    handler.obtainMessage(0, new LoadRequest(skipDownload, timeoutMs, listener))
            );
        }
    }

    /**
     * Downloads an asset referenced by the given URL.
     *
     * @param url  URL of the asset to download. Ignored if null.
     * @param file The destination file for the asset. Required.
     */
    private void downloadAsset(final String url, final AssetFile file, final LoadRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ComponentResult result = null;

                if (url == null) {
                    LOG.warn("url is null -- skipping asset download");
                } else if (request.error != null) {
                    LOG.debug("Asset loading encountered an error -- skipping asset download");
                } else {
                    UrlTracker.TrackerResult trackerResult = UrlTracker.download(
                            url,
                            file.file,
                            request.timeoutMs
                    );

                    // A failed optional asset still sends a result with a null error, so the
                    // response count stays correct.
                    if (trackerResult.content == null) {
                        if (file.required) {
                            result = new ComponentResult(
                                    TAG,
                                    String.format(
                                            "File download failed for required asset with code %d: %s",
                                            trackerResult.responseCode, url
                                    ),
                                    -2
                            );

                            // Required asset failed to download
                            LOG.warn(result.toString());
                        } else {
                            // Optional asset failed to download --> no error
                            LOG.warn(
                                    String.format(
                                            "File download failed for optional asset with code %d: %s",
                                            trackerResult.responseCode, url
                                    )
                            );
                        }
                    }
                }

                // A result is sent on every path, including skipped downloads, because completion
                // depends on counting every response.
                handler.sendMessage(
                        handler.obtainMessage(2, new LoadResult(request, result))
                );
            }
        });
    }

    /**
     * Iterates the given components object and queues the asset URL
     * for downloading. Both <code>variants</code> and <code>components</code>
     * keys are traversed.
     *
     * @param components The components object.
     * @param assetUrls  A container containing the queued asset URLs and their file destination.
     */
    void queueAssets(JSONObject components, Map<String, AssetFile> assetUrls, Set<String> requiredTags) {
        if (components == null) {
            return;
        }

        Iterator<String> keys = components.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            JSONObject component = null;
            try {
                component = components.getJSONObject(key);
            } catch (Exception e) {
                LOG.error(
                        String.format("Component definition for key '%s' is not valid - skipping", key));
                continue;
            }

            // A component with a url is a leaf; variants and nested components are only looked at
            // when no url exists.
            if (component.has("url")) {
                // Component definition has asset to download
                String url = component.optString("url", null);
                if (!StringUtils.isBlank(url)) {
                    try {
                        // Required-ness matches only top-level keys and variant keys; nested
                        // components always receive null.
                        boolean required = requiredTags != null && requiredTags.contains(key);
                        File assetFile = queueAsset(url, assetUrls, required);

                        if (assetFile != null) {
                            // Set asset property
                            component.put("asset", assetFile.getAbsolutePath());
                        }

                    } catch (Exception e) {
                        LOG.warn("Error adding asset to queue");
                    }
                }
            } else if (component.has("variants")) {
                // Iterate variants
                queueAssets(
                        component.optJSONObject("variants"),
                        assetUrls,
                        requiredTags
                );
            } else if (component.has("components")) {
                // Iterate nested components
                queueAssets(
                        component.optJSONObject("components"),
                        assetUrls,
                        null // no further required nested tags
                );
            }
        }
    }

    /**
     * Called by download operation to determine to handle the given asset based
     * on whether it has already been queued for processing.
     *
     * @param url       URL of the asset to download. Required.
     * @param assetUrls Map of the queued asset URL keyed by the URL. Required.
     * @param required  Determines if the resource is required (true) or optional (false).
     *                  An already queued asset can only be changed from optional to required.
     * @return The destination asset file object for queued assets, or null. This will be null to indicate
     * an error.
     */
    private File queueAsset(String url, Map<String, AssetFile> assetUrls, final boolean required) {
        AssetFile asset;
        if (assetUrls.containsKey(url)) {
            // Check that we don't toggle requirement from required to optional
            if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
                LOG.debug(String.format("Asset already queued for downloading: %s", url));
            }

            asset = assetUrls.get(url);

            if (asset == null) {
                // No file was created earlier
                return null;
            }

            // A duplicate URL can move an asset from optional to required but never from required
            // to optional.
            if (required) {
                asset.required = true;
            }

            return asset.file;
        }

        if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
            LOG.debug(String.format("Queuing asset for downloading: %s", url));
        }
        // Names come from the map size, for example the third distinct URL becomes asset-3.tmp;
        // duplicate URLs reuse their file.
        String filename = String.format("asset-%d.tmp", assetUrls.size() + 1);

        asset = new AssetFile(new File(assetsDir, filename), required);
        assetUrls.put(url, asset);

        return asset.file;
    }

    /**
     * Called when a load resource response has been processed. Once all expected
     * responses have been processed, a complete message (4) is handled
     *
     * @param result The load resource result
     */
    private void onLoadResponse(LoadResult result) {
        LoadRequest request = result.request;
        // Every result counts, even ones ignored after an error, so completion still arrives.
        request.responseCount++;

        if (request.error != null) {
            // An error has occurred and result can be ignored
            LOG.debug(
                    String.format("Load resource response %d ignored after error", request.responseCount)
            );
        } else if (result.error != null) {
            // An error has occurred
            if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
                LOG.debug(
                        String.format("Load resource response %d failed with error %s", request.responseCount, result.error.toString()));
            }

            // The first error is kept; later errors are only logged.
            request.error = result.error;
        } else {
            if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
                LOG.debug(
                        String.format("Load resource response %d succeeded", request.responseCount)
                );
            }
        }

        if (request.responseCount == request.resourceCount) {
            // All expected responses have been received
            handler.sendMessage(
                    handler.obtainMessage(4, request)
            );
        }
    }

    /**
     * Message (3) to halt loading assets externally.
     * Does not immediately abort; active downloads still continue.
     */
    public void cancelLoad() {
        handler.sendMessage(
                handler.obtainMessage(3)
        );
    }

    /**
     * Method to initiate the download of PostEvent Experience.
     *
     * @param experience post event experience. Required
     * @param request    controller load request. Required
     */
    private void preparePostEvent(final JsonRecord experience, final LoadRequest request) {
        final PexActionHandler pexHandler = PexRegistry.getHandler(experience.url);
        if (pexHandler == null) {
            // A missing handler is reported as a result message instead of directly, so it counts
            // toward resourceCount like any other response.
            final ComponentResult error = new ComponentResult(
                    TAG,
                    String.format("No PEX registered for content type: <%s> registered.", experience.url),
                    -6
            );
            handler.sendMessage(
                    handler.obtainMessage(2, new LoadResult(request, error))
            );

            return;
        }

        // Update our post event handles
        postEventHandles.put(experience.name, new PostEventHandle(experience, pexHandler));
        if (Logger2.isLogLevelEnabled(Log.DEBUG)) {
            LOG.debug(String.format("Preparing post event experience id: %s", experience.name));
        }

        runOnExecutor(new Runnable() {
            @Override
            public void run() {
                pexHandler.prepare(new PexActionHandler.PexCallback() {

                    @Override
                    public void onResult(ComponentResult result) {
                        // Reuse message to send as a callback.
                        handler.sendMessage(handler.obtainMessage(2, new LoadResult(request, result)));
                    }
                }, experience.enabled, experience.payload);
            }
        });
    }

    void runOnExecutor(Runnable command) {
        executor.execute(command);
    }

    /**
     * Calls the load resources listener if registered.
     *
     * @param request The load request.
     */
    private void notifyListener(LoadRequest request) {
        if (request.error != null) {
            LOG.error(String.format("Resource loading completed with error: %s", request.error.toString()));
        }

        if (request.listener != null) {
            request.listener.onComplete(request.error);
        }
    }

    /**
     * Converts the JSONArray to a set of strings.
     *
     * @param json The JSON array containing string values
     * @return The set of String objects. Always non-null.
     */
    private static Set<String> toStringSet(JSONArray json) {
        // If any element is not a string, the whole set is thrown away and an empty one is
        // returned.
        Set<String> strings = new HashSet<String>(json.length());
        try {
            for (int i = 0; i < json.length(); i++) {
                strings.add(
                        json.getString(i)
                );
            }
        } catch (Exception e) {
            return Collections.emptySet();
        }

        return strings;
    }

    /**
     * The callback to notify consumers that controller has finished loading metadata
     * resources.
     */
    public static interface LoadResourcesListener {

        /**
         * Called when loading has finished. Error will be null if the load resources
         * operation completed successfully.
         *
         * @param result The error encountered loading resources, otherwise null.
         */
        void onComplete(ComponentResult result);
    }

    /**
     * The required flag can only change from false to true, in queueAsset.
     */
    static class AssetFile {
        final File file;
        boolean required;

        AssetFile(File file, boolean required) {
            this.file = file;
            this.required = required;
        }
    }

    static class LoadRequest {
        final boolean skipDownload;
        final int timeoutMs;
        final LoadResourcesListener listener;
        /**
         * Volatile because executor threads read it to skip work after the handler thread sets an
         * error.
         */
        volatile ComponentResult error;
        int resourceCount;
        int responseCount;

        LoadRequest(final boolean skipDownload, final int timeoutMs, final LoadResourcesListener listener) {
            this.skipDownload = skipDownload;
            this.timeoutMs = timeoutMs;
            this.listener = listener;

            resourceCount = 0;
            responseCount = 0;
        }
    }

    static class LoadResult {
        final LoadRequest request;
        final ComponentResult error;

        LoadResult(LoadRequest request, ComponentResult error) {
            this.request = request;
            this.error = error;
        }
    }

    public static class PostEventHandle {
        final PexActionHandler handler;


        PostEventHandle(JsonRecord experience, PexActionHandler pexHandler) {
            this.handler = pexHandler;
        }

        public void execute(final Context context, final PexActionHandler.PexHandlerListener pexHandlerListener, JSONObject userData) {
            if (pexHandlerListener == null) {
                NativeAssetController.LOG.error("pexHandlerListener cannot be null.");
                return;
            }
            if (context == null) {
                NativeAssetController.LOG.error("context cannot be null.");
                return;
            }
            handler.execute(context, pexHandlerListener, userData);
        }

        void release() {
            if (handler != null) {
                NativeAssetController.LOG.debug("Releasing PEX Handler instance.");
                handler.release();
            }
        }
    }
}
