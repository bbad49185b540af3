package app.core;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerHolder {

  /**
   * The three arguments are ignored, and nothing is stored.
   */
  public MainHandlerHolder(
      com.bumptech.glide.load.engine.cache.MemoryCache memoryCache,
      BitmapPool bitmapPool,
      com.bumptech.glide.load.DecodeFormat decodeFormat) {
    // A handler on the main looper is created but not kept.
    new Handler(Looper.getMainLooper());
  }
}
