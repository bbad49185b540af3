package app.core;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * AsyncResourceLoader for loading InputStream
 */
public class AssetStreamLoader extends AsyncResourceLoader<InputStream> {

	/**
	 * Loads the named file from the app's assets as a raw stream.
	 */
	public AssetStreamLoader(AssetManager assets, String filename) {
		super(assets, filename);
	}

	@Override
	protected InputStream openStream(AssetManager assets, String filename)
			throws IOException {
		return assets.open(filename);
	}

	@Override
	protected void closeStream(InputStream stream) throws IOException {
		// The loader closes the stream itself through this hook.
		stream.close();
	}

	@Override
	public Class<InputStream> getDataClass() {
		return InputStream.class;
	}

}
