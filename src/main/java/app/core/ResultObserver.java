/*
 * Callbacks for a stream of results: each result, an error, and completion.
 */
package app.core;

public interface ResultObserver<T> {
    void onNext(T result);
    void onError(Throwable e);
    void onComplete();
}
