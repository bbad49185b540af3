package app.core;

import android.view.LayoutInflater;

public class LoadingViewBinder extends LayoutViewBinder {


    public LoadingViewBinder(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public int getLayoutResId() {
        // Always inflates the medium rectangle ad wrapper layout.
        return AdLayouts.ad_wrapper_medium_rectangle;
    }

}
