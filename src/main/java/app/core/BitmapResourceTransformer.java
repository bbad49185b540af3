/*
 * Glide decoder that takes a Bitmap that is already decoded and wraps it as a resource without
 * changing it. The requested width and height are ignored, and handles accepts every source.
 */
package app.core;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

public final class BitmapResourceTransformer
	implements ResourceDecoder<Bitmap, Bitmap> {

	@Override
	public Resource<Bitmap> decode(Bitmap toTransform,
	                                   int outWidth, int outHeight, Options options) {
		return new BitmapResource(toTransform);
	}

	@Override
	public boolean handles(Bitmap source, Options options) {
		return true;
	}

	private static final class BitmapResource implements Resource<Bitmap> {

		private final Bitmap bitmap;

		BitmapResource(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		public Class<Bitmap> getResourceClass() {
			return Bitmap.class;
		}

		@Override
		public Bitmap get() {
			return bitmap;
		}

		@Override
		public int getSize() {
			// Reports the bitmap's byte size, so Glide's memory accounting sees this resource's
			// real cost.
			return Util.getBitmapByteSize(bitmap);
		}

		@Override
		public void recycle() { }

	}

}
