package app.core;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {

	/**
	 * Length of the fixed prefix that is cut from each asset URI in buildLoadData.
	 */
	private static final int PREFIX_LENGTH =
		"file:///android_asset/".length();
	private final AssetManager assetManager;
	private final AssetFetcherFactory<Data> factory;

	public interface AssetFetcherFactory<Data> {

		DataFetcher<Data> build(AssetManager assetManager, String path);

	}

	public AssetUriLoader(AssetManager assetManager,
	                      AssetFetcherFactory<Data> factory) {
		this.assetManager = assetManager;
		this.factory = factory;
	}

	@Override
	public LoadData<Data> buildLoadData(Uri model,
	                                                   int width, int height, Options options) {
		String assetPath = model.toString().substring(PREFIX_LENGTH);
		// The cache key is built from the whole URI, not the stripped path.
		return new LoadData<>(new UriKey(model),
			factory.build(assetManager, assetPath));
	}

	@Override
	public boolean canHandle(Uri model) {
		// The isEmpty check guards get(0) against URIs with no path segments.
		return "file".equals(model.getScheme())
			&& !model.getPathSegments().isEmpty()
			&& "android_asset".equals(model.getPathSegments().get(0));
	}

	public static class FileDescriptorFactory
		implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
		AssetFetcherFactory<ParcelFileDescriptor> {

		private final AssetManager assetManager;

		public FileDescriptorFactory(AssetManager assetManager) {
			this.assetManager = assetManager;
		}

		@Override
		public ModelLoader<Uri, ParcelFileDescriptor> build(
			ModelLoaderRegistry registry) {
			// Passes itself as the fetcher factory, so loaders built here open assets as file
			// descriptors.
			return new AssetUriLoader<>(assetManager, this);
		}

		@Override
		public DataFetcher<ParcelFileDescriptor> build(
			AssetManager assetManager, String path) {
			// Uses the AssetManager passed in by the loader, not this factory's own field.
			return new AssetFdFetcher(assetManager, path);
		}

	}

	public static class StreamFactory
		implements ModelLoaderFactory<Uri, InputStream>, AssetFetcherFactory<InputStream> {

		private final AssetManager assetManager;

		public StreamFactory(AssetManager assetManager) {
			this.assetManager = assetManager;
		}

		@Override
		public ModelLoader<Uri, InputStream> build(
			ModelLoaderRegistry registry) {
			// Passes itself as the fetcher factory, so loaders built here open assets as input
			// streams.
			return new AssetUriLoader<>(assetManager, this);
		}

		@Override
		public DataFetcher<InputStream> build(
			AssetManager assetManager, String path) {
			return new AssetStreamLoader(assetManager, path);
		}

	}

}
