package app.core;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerHolder {

  /**
   * The three arguments are ignored, and nothing is stored.
   */
  public MainHandlerHolder(
      MemoryCache memoryCache,
      BitmapPool bitmapPool,
      com.bumptech.glide.load.Aux decodeFormat) {
    // A handler on the main looper is created but not kept.
    new Handler(Looper.getMainLooper());
  }
}
