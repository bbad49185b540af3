/*
 * Writes a BitmapDrawable resource to a file by reusing an encoder for plain Bitmaps: the
 * drawable's bitmap is wrapped in a BitmapResource tied to the given pool, and both the encode
 * call and the encode strategy are delegated to that one encoder.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.File;

public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {

  private final BitmapPool bitmapPool;
  private final ResourceEncoder<Bitmap> encoder;

  public BitmapDrawableEncoder(BitmapPool bitmapPool, ResourceEncoder<Bitmap> encoder) {
    this.bitmapPool = bitmapPool;
    this.encoder = encoder;
  }

  @Override
  public boolean encode(Resource<BitmapDrawable> data, File file, Options options) {
    // The wrapper is made for each call and only passed to the encoder; nothing here recycles it
    // or the bitmap.
    return this.encoder.encode(new BitmapResource(data.get().getBitmap(), this.bitmapPool), file, options);
  }

  @Override
  public EncodeStrategy getEncodeStrategy(Options options) {
    return this.encoder.getEncodeStrategy(options);
  }
}
