package app.core;

import android.graphics.drawable.Animatable;

/**
 * Interface for animation rendering with {@link android.graphics.drawable.Drawable}s
 */
@SuppressWarnings("WeakerAccess")
public interface AnimatedImage extends Animatable {
}
