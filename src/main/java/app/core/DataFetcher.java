/*
 * Contract for an asynchronous loader that delivers one value of type T through a callback,
 * reports failure as an exception and exposes the data class and source.
 */
package app.core;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

public interface DataFetcher<T> {
	void loadData(Priority priority, DataCallback<? super T> callback);
	void cleanup();
	void cancel();

	Class<T> getDataClass();
	DataSource getDataSource();

	interface DataCallback<T> {
		void onDataReady(T data);
		void onLoadFailed(Exception e);
	}
}
