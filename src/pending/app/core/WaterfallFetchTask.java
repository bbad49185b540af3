package app.core;

import android.os.Handler;
import android.util.Log;

/**
 * Task that walks the waterfall items of the source and prepares an ad adapter for the
 * first usable one. Sends a message with the result back to the Handler.
 *
 */
final class WaterfallFetchTask implements Runnable {
    private static final Logger2 logger = Logger2.getInstance(WaterfallFetchTask.class);
    private static final String tag = WaterfallFetchTask.class.getSimpleName();
    private final Handler handler; // The Handler on the request's thread.
    private final WaterfallTracker itemLoader;
    private final AdRequest request;
    private final Waterfall source;

    WaterfallFetchTask(final AdRequest request, final Waterfall source,
                       final Handler handler) {

        this.request = request;
        this.source = source;
        this.handler = handler;
        // One tracker serves the whole run; reportError feeds the same tracker.
        itemLoader = new WaterfallTracker(source, request.options);
    }

    /**
     * Reports an error to the waterfall tracker.
     *
     * @param error The ComponentResult.
     */
    void reportError(final ComponentResult error) {
        itemLoader.reportError(error);
    }

    /**
     * Runs this task. Items are fetched in order until an adapter has been prepared
     * or the tracker stops the waterfall.
     */
    @Override
    public void run() {
        AdapterCreative adapterCreative = null;
        Waterfall.WaterfallItem[] items;

        // With a null source or null items, the loop is skipped and a result with a null adapter
        // is still sent.
        if (source != null && (items = source.getItems()) != null) {
            for (Waterfall.WaterfallItem item : items) {
                // This local shadows the Handler field inside the loop; after the loop, handler
                // again means the Handler.
                WaterfallTracker.ItemTracker handler = itemLoader.startItem(item);

                ComponentResult itemError = null;
                Waterfall.WaterfallItem.Response result = null;
                try {
                    result = item.fetch();
                    // A null response counts as no fill, code -1.
                    if (result == null) {
                        itemError = new ComponentResult(tag, "No fill", -1);
                    }
                    else if (result.adContent == null) {
                        itemError = result.error != null ? result.error :
                                new ComponentResult(tag, "No fill",
                                        -1) ;
                    }
                    // result.adContent is set when the item loaded OK
                }
                catch (final Throwable t) {
                    // Any Throwable from one item becomes error -3 for that item, so a single bad
                    // item does not abort the task by itself.
                    logger.error("Unexpected Throwable from WaterfallItem.fetch().",t);
                    itemError = new ComponentResult(tag, "Error fetching data", -3);
                }

                if (itemError == null) {
                    // Item was valid, now get an adapter
                    AdAdapter factory = AdAdapterRegistry
                            .getAdapter(request.adClass, result.adContent);
                    if (factory == null) {
                        if (Logger2.isLoggable(Log.DEBUG)) {
                            logger.debug(String.format("Could not find an ad adapter for class [%s] and content:\n%s",
                                    request.adClass, result.adContent));
                        }
                        itemError = new ComponentResult(tag, "Could not find an ad adapter",-3);
                    } else {
                        // prepare returns null on success. A non-null error is logged and then
                        // replaced by a generic -3 result, so its detail appears only in the log.
                        itemError = factory.prepare(result.adContent);
                        if (itemError != null) {
                            logger.error(String.format("Error occurred while preparing ad adapter: %s",itemError));
                            itemError = new ComponentResult(tag, "Error preparing adapter", -3);
                        }
                        else {
                            adapterCreative = new AdapterCreative(factory, source.getMetadata(), item.getMetadata());
                        }
                    }
                }

                // The tracker returns false when the waterfall should stop
                if (!handler.finish(itemError) || adapterCreative != null) {
                    break;
                }
            }
        }

        // Send a message with the result and the task back to the handler on the request thread.
        handler.sendMessage(handler.obtainMessage(3,
                new FetchResult(request, adapterCreative, this)));
    }

    /**
     * Holds the result of a fetch task, along with the task itself.
     */
    static final class FetchResult {
        final AdapterCreative adapter; // The result, or null
        final AdRequest request;
        final WaterfallFetchTask fetcher;

        FetchResult(final AdRequest request,
                    final AdapterCreative adapter,
                    final WaterfallFetchTask fetcher) {
            this.request = request;
            this.adapter = adapter;
            this.fetcher = fetcher;
        }
    }

}
