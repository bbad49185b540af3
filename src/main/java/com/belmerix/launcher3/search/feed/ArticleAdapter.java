/*
 * Turns a list of sponsored articles into RecyclerView rows, each built from one article layout
 * and filled in by ArticleViewHolder. The context and item click listener go to the
 * ItemListAdapter superclass, and the image loader is kept here to hand to each bind. For each
 * position bindItem gets the item, which may be null, and then either binds the row or clears it.
 */
package com.belmerix.launcher3.search.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.api.sponsored.model.SponsoredContentArticle;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.launcher3.view.ItemListAdapter;

public class ArticleAdapter extends ItemListAdapter<SponsoredContentArticle, ArticleAdapter.BaseViewHolder> {

    /**
     * The hosting screen implements this to get the tapped row's view together with its article.
     */
    public interface ArticleClickListener {
        void onArticleClick(View view, SponsoredContentArticle article);
    }

    private final ImageLoader imageLoader;

    ArticleAdapter(Context context,
                   ItemClickListener<SponsoredContentArticle> onClickListener,
                   ImageLoader imageLoader) {
        super(context, onClickListener);
        this.imageLoader = imageLoader;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, SponsoredContentArticle item, int position) {
        // onCreateViewHolder only ever returns ArticleViewHolder, so this check only matters for
        // other BaseViewHolder subclasses.
        if (holder instanceof ArticleViewHolder) {
            if (item != null) {
                ((ArticleViewHolder) holder).bind(position, item, imageLoader);
            } else {
                ((ArticleViewHolder) holder).clear();
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The row is not attached to the parent here because RecyclerView adds it itself.
        return new ArticleViewHolder(inflater.inflate(R.layout.fragment_search_feed_item_article, parent, false));
    }

    /**
     * A shared base type, so the adapter's generic holder parameter is not tied to one row kind.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
