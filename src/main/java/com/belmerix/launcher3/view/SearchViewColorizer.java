package com.belmerix.launcher3.view;

import android.annotation.SuppressLint;
import com.home.horoscope.libra.theme.R;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import java.lang.reflect.Field;

/**
 * A helper class for changing colors of SearchView elements
 */
@SuppressLint("PrivateApi")
public class SearchViewColorizer {

    /**
     * Views are looked up by framework ids, which is why android.R is imported rather than the
     * app's R.
     */
    private final SearchView searchView;

    /**
     * Cached views of SearchView
     */
    private final SparseArray<View> viewCache = new SparseArray<>();

    private SearchViewColorizer(@NonNull SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Creates SearchViewColorizer for specified SearchView
     * @param searchView SearchView, which colors must be changed
     * @return Instance of SearchViewColorizer
     */
    @NonNull
    public static SearchViewColorizer create(@NonNull  SearchView searchView) {
        return new SearchViewColorizer(searchView);
    }

    /**
     * Change the close button color
     * @param color New color
     */
    @SuppressWarnings("UnusedReturnValue")
    public SearchViewColorizer setCloseButtonColor(@ColorInt int color) {
        ImageView view = findCachedView(R.id.search_close_btn);
        if (view != null) {
            view.setColorFilter(color);
        }
        return this;
    }

    /**
     * Chage the cursor color
     * @param color New color
     */
    @SuppressWarnings("UnusedReturnValue")
    public SearchViewColorizer setCursorColor(@ColorInt int color) {
        AutoCompleteTextView view = findCachedView(R.id.search_src_text);
        if (view != null) {
            try {
                // These private field names can vary by platform version; any failure is swallowed
                // and the cursor keeps its color.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                int mCursorDrawableResValue = mCursorDrawableRes.getInt(view);
                Field mEditor = TextView.class.getDeclaredField("mEditor");
                mEditor.setAccessible(true);
                Object editor = mEditor.get(view);
                Field mCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
                mCursorDrawable.setAccessible(true);
                // Two copies of the cursor drawable are set, each tinted with the same color.
                Drawable[] drawables = new Drawable[2];
                drawables[0] = view.getContext().getResources().getDrawable(mCursorDrawableResValue);
                drawables[1] = view.getContext().getResources().getDrawable(mCursorDrawableResValue);
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mCursorDrawable.set(editor, drawables);
            } catch (Throwable ignored) {
            }
        }
        return this;
    }

    /**
     * Change the hint color
     * @param color New color
     */
    @SuppressWarnings("UnusedReturnValue")
    public SearchViewColorizer setHintColor(@ColorInt int color) {
        AutoCompleteTextView view = findCachedView(R.id.search_src_text);
        if (view != null) {
            view.setHintTextColor(color);
        }
        return this;
    }

    /**
     * Change the search button color
     * @param color New color
     */
    @SuppressWarnings("UnusedReturnValue")
    public SearchViewColorizer setSearchIconColor(@ColorInt int color) {
        ImageView view = findCachedView(R.id.search_button);
        if (view != null) {
            view.setColorFilter(color);
        }
        return this;
    }

    /**
     * Chage the magnifier icon color
     * @param color New color
     */
    @SuppressWarnings("UnusedReturnValue")
    public SearchViewColorizer setMagnifierColor(@ColorInt int color) {
        ImageView view = findCachedView(R.id.search_mag_icon);
        if (view != null) {
            view.setColorFilter(color);
        }
        return this;
    }

    /**
     * Chage the underline color
     * @param color New color
     */
    @SuppressWarnings("UnusedReturnValue")
    public SearchViewColorizer setPlateColor(@ColorInt int color) {
        View view = findCachedView(R.id.search_plate);
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                tintDrawable(background, color);
            }
        }
        return this;
    }

    /**
     * Change the text color
     * @param color New color
     */
    @SuppressWarnings("UnusedReturnValue")
    public SearchViewColorizer setTextColor(@ColorInt int color) {
        AutoCompleteTextView view = findCachedView(R.id.search_src_text);
        if (view != null) {
            view.setTextColor(color);
        }
        return this;
    }

    /**
     * Perform tint for provided drawable
     * @param drawable Drawable, which must be tinted
     * @param color New color
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private static void tintDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        // On older platforms a color filter stands in for setTint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(color);
        } else {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Find view, which is a part of SearchView
     * @param id The view's identifier to search for
     *
     * @return The view that has the given id in the hierarchy or null
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends View> T findCachedView(@IdRes int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = searchView.findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return (T) view;
    }
}
