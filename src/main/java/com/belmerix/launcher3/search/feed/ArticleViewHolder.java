/*
 * Fills one article row. Headline and description are rendered from HTML, while the sponsor line
 * and the image are hidden when their text is empty or made only of word characters. The four
 * views are looked up once in the constructor by platform ids, so the row layout must use those
 * ids.
 */
package com.belmerix.launcher3.search.feed;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.network.ServerUrls;

class ArticleViewHolder extends ArticleAdapter.BaseViewHolder {

    private final NetworkImageView image;
    private final TextView headline;
    private final TextView sponsor;
    private final TextView description;

    ArticleViewHolder(@NonNull View itemView) {
        super(itemView);

        image = itemView.findViewById(android.R.id.icon);
        headline = itemView.findViewById(android.R.id.title);
        sponsor = itemView.findViewById(android.R.id.text1);
        description = itemView.findViewById(android.R.id.summary);
    }

    public void clear() {

    }

    public void bind(int position, @NonNull SponsoredContentArticle article, ImageLoader imageLoader) {
        String headlineText = article.headline;
        headline.setText(Html.fromHtml(headlineText));

        String sponsoredBy = article.sponsoredBy;
        // "\\w*" must match the whole string, so a sponsor of "Acme" (letters only) is hidden,
        // while "Acme Inc" is shown because it contains a space.
        if (TextUtils.isEmpty(sponsoredBy) || sponsoredBy.matches("\\w*")) {
            sponsor.setVisibility(View.GONE);
        } else {
            sponsor.setText(sponsoredBy);
            sponsor.setVisibility(View.VISIBLE);
        }

        String descriptionText = article.description;
        // Rows at positions 0 and 1 never show a description. At position 2, "Best deals today" is
        // shown, but "Deals" is hidden by the word-character rule.
        if (position <= 1 || TextUtils.isEmpty(descriptionText) || descriptionText.matches("\\w*")) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(Html.fromHtml(descriptionText));
            description.setVisibility(View.VISIBLE);
        }

        String url = article.image;
        // protocol-relative URL
        if (url != null && url.startsWith("//")) {
            url = "https:" + url;
        }
        // The URL is handed to the image view before the visibility check below.
        image.setImageUrl(ServerUrls.of(url), imageLoader);

        // This check runs on the URL after any "https:" prefix was added.
        if (TextUtils.isEmpty(url) || url.matches("\\w*")) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
        }
    }
}
