package core;

/**
 * Answer of StreamResolver.resolve, called on a background thread.
 */
public interface StreamCallback {
    void onSuccess(StreamInfo stream);

    void onFailure(Throwable error);
}
