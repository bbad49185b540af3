/*
 * Builds the about screen. It inflates a layout with a toolbar and a text view, and routes the
 * toolbar's back arrow to the hosting activity's back handling. It then fills the text view with
 * HTML from a string resource, with links that can be tapped.
 */
package com.dalriza.beleco.lib;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.home.horoscope.libra.theme.R;

import app.core.StringIds;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lwp_parallax_fragment_about, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.lwp_parallax_ic_action_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation goes to the activity, so whatever the activity does on back,
                // such as popping this fragment or finishing, applies here too.
                getActivity().onBackPressed();
            }
        });

        TextView textView = view.findViewById(R.id.textView);
        Spanned desc = Html.fromHtml(getResources().getString(StringIds.lwp_parallax_about));
        SpannableString descSS = new SpannableString(desc);
        textView.setText(descSS);
        // Without a link movement method, the URL spans made by Html.fromHtml are drawn but do not
        // respond to taps.
        textView.setMovementMethod(new LinkMovementMethod());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
