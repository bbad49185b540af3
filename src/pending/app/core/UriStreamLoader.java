/*
 * Glide model loader that turns supported URIs into input streams. canHandle defers to the URI
 * helper, and buildLoadData returns no load data when the requested size is not supported.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {

	private final Context context;

	public UriStreamLoader(Context context) {
		// Keeps the application context, so the loader does not keep a reference to the
		// shorter-lived context that was passed in.
		this.context = context.getApplicationContext();
	}

	@Override
	public LoadData<InputStream> buildLoadData(Uri model,
	                                           int width, int height, Options options) {
		if(!UriHelper.isSupportedSize(width, height)) {
			// Returning null here means this loader gives no load data for the requested size.
			return null;
		}

		return new LoadData<InputStream>(
			new UriKey(model), UriStreams.buildFetcher(context, model));
	}

	@Override
	public boolean canHandle(Uri model) {
		return UriHelper.isSupportedUri(model);
	}

	public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

		private final Context context;

		public Factory(Context context) {
			this.context = context;
		}

		@Override
		public ModelLoader<Uri, InputStream> build(
			ModelLoaderRegistry registry) {
			return new UriStreamLoader(context);
		}

	}

}
