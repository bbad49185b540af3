/*
 * Custom header bar that inflates a layout holding a back image, a title and a subtitle, and fills
 * them from XML attributes at construction. The shorter constructors chain into the three-argument
 * one, which finds the child views the setters later update. Each text setter keeps the string in
 * a field and pushes it to its TextView, and setBackEnabled switches the back image between
 * VISIBLE and GONE.
 */
package com.belmerix.tarot.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belmerix.tarot.lib.R;

public class TarotHeaderView extends ConstraintLayout {

    private final ImageView mBackImage;
    private String mSubtitle;
    private final TextView mSubtitleText;
    private String mTitle;
    private final TextView mTitleText;

    public TarotHeaderView(Context context) {
        this(context,null);
    }

    private boolean mBackEnabled;

    public String getSubtitle() {
        return mSubtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isBackEnabled() {
        return mBackEnabled;
    }

    public TarotHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public void setBackEnabled(boolean backEnabled) {
        mBackEnabled = backEnabled;
        mBackImage.setVisibility(mBackEnabled?VISIBLE:GONE);
    }

    public void setOnBackClickListener(final OnClickListener listener) {
        mBackImage.setOnClickListener(listener);
    }

    public void setSubtitle(final String subTitle) {
        mSubtitle        = subTitle;
        mSubtitleText.setText(subTitle);
    }

    public void setTitle(String title) {
        mTitle = title;
        mTitleText.setText(title);
    }

    public TarotHeaderView(Context context, AttributeSet attrs, final int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // Inflation must come before findViewById, because the child views exist only once the
        // layout is attached to this view.
        inflate(context, R.layout.tarot_header_view,this);

        mBackImage   = findViewById(R.id.back);
        mTitleText   = findViewById(R.id.title);
        mSubtitleText= findViewById(R.id.subtitle);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TarotHeader,0,0);

        setTitle(    a.getString(R.styleable.TarotHeader_android_title   ));
        setSubtitle( a.getString(R.styleable.TarotHeader_android_subtitle));
        // showBack defaults to false, so the back image stays hidden unless the XML asks for it.
        setBackEnabled(a.getBoolean(R.styleable.TarotHeader_showBack, false));

        // The TypedArray is released here, so no attribute may be read from it after this line.
        a.recycle();

    }

}
