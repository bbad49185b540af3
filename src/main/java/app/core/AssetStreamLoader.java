/*
 * Lets Glide load a file from the app's assets as an InputStream. loadResource opens the named
 * asset through the AssetManager, close releases that stream, and getDataClass reports InputStream
 * as the type this fetcher produces.
 */
package app.core;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * AssetPathFetcher for loading InputStream
 */
public class AssetStreamLoader extends AssetPathFetcher<InputStream> {

	public AssetStreamLoader(AssetManager assets, String filename) {
		super(assets, filename);
	}

	@Override
	protected InputStream loadResource(AssetManager assets, String filename)
			throws IOException {
		return assets.open(filename);
	}

	@Override
	protected void close(InputStream stream) throws IOException {
		stream.close();
	}

	@Override
	public Class<InputStream> getDataClass() {
		return InputStream.class;
	}

}
