package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.home.horoscope.libra.theme.R;

/**
 * Builds the row that holds one banner in an AdAdapterBuilder list: inflates the layout named by
 * getLayoutResId and puts the banner into its view with id ad_container (or into the row itself
 * when it has none). A view with id ad_loading, if the layout has one, shows until the banner has
 * loaded.
 */
public abstract class LayoutViewBinder {

    protected final LayoutInflater inflater;

    public LayoutViewBinder(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public abstract int getLayoutResId();

    public ViewGroup createWrapper(ViewGroup parent) {
        return (ViewGroup) inflater.inflate(getLayoutResId(), parent, false);
    }

    public void bindAdView(ViewGroup wrapper, View adView, boolean loaded) {
        ViewGroup container = wrapper.findViewById(R.id.ad_container);
        if (container == null) {
            container = wrapper;
        }
        if (adView.getParent() != container) {
            // A banner can sit in one row only: it leaves the row it was shown in before.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.removeAllViews();
            container.addView(adView);
        }
        setLoaded(wrapper, loaded);
    }

    public void setLoaded(ViewGroup wrapper, boolean loaded) {
        View loading = wrapper.findViewById(R.id.ad_loading);
        if (loading != null) {
            loading.setVisibility(loaded ? View.GONE : View.VISIBLE);
        }
    }
}
