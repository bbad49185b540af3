/*
 * Supplies the medium-rectangle ad wrapper layout id to LayoutViewBinder for this loading view.
 */
package app.core;

import android.view.LayoutInflater;

import com.home.horoscope.libra.theme.R;

public class LoadingViewBinder extends LayoutViewBinder {


    public LoadingViewBinder(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ad_wrapper_medium_rectangle;
    }

}
