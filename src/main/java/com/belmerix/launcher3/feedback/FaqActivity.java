/*
 * Lists FAQ articles grouped into sections with a search field, and opens an article, or a
 * feedback screen, on tap. Sections are requested from a view model on an I/O thread and delivered
 * on the main thread. If that result is missing, empty or fails, the sections are read from a
 * bundled JSON asset instead; if that also fails, the activity shows a toast and closes.
 * FaqAdapter keeps every loaded section plus a filtered copy for display, and the search view
 * refilters that copy on each keystroke.
 */
package com.belmerix.launcher3.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.home.horoscope.libra.theme.R;
import com.webianks.easy_feedback.FeedbackActivity;
import com.belmerix.launcher3.util.BaseActivity;
import com.belmerix.launcher3.view.ItemClickListener;

import org.zakariya.stickyheaders.SectioningAdapter;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.core.LocaleContextWrapper;
import app.core.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FaqActivity extends BaseActivity implements ItemClickListener<FaqArticle> {
    private FaqAdapter adapter;
    /**
     * Holds the FAQ subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ProgressBar progressBar;

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wraps the base context before any resources are read, so strings and layouts follow the
        // locale chosen by LocaleContextWrapper.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new FaqAdapter(this, this);

        setContentView(R.layout.activity_faq);
        setSupportActionBar(findViewById(R.id.toolbar));

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(com.belmerix.tarot.lib.R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        progressBar = findViewById(R.id.progress_bar);

        // The button's id comes from a library's R class; tapping it opens the feedback form.
        final View buttonFeedback = findViewById(com.belmerix.videoplayer.lib.R.id.button);
        buttonFeedback.setOnClickListener(v -> {
            final Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        });

        // Called last, after progressBar is assigned, because both result paths hide it.
        loadFaq();
    }

    private void loadFaq() {
        // ViewModelProviders returns the same FaqViewModel for this activity across recreation.
        final FaqViewModel viewModel = ViewModelProviders.of(this).get(FaqViewModel.class);
        disposables.add(viewModel.getFaqs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(faqSections -> {
                    // A result is shown only if it is non-null and has at least one section; an
                    // empty map falls through to the bundled asset.
                    if (faqSections != null) {
                        final Map<String, List<FaqArticle>> sections = faqSections.getSections();
                        if (sections != null && sections.size() > 0) {
                            progressBar.setVisibility(View.GONE);
                            // Copies the entries into a list so sections keep the map's iteration
                            // order and can be indexed by position.
                            adapter.setItems(new ArrayList<>(sections.entrySet()));
                            return;
                        }
                    }

                    loadFaqFromAssets();
                }, error -> {
                    Logger.log("loadFaq: error loading faq, %s", error.getMessage());
                    loadFaqFromAssets();
                }));
    }

    @Override protected void onDestroy() {
        // clear() disposes the pending subscription, so neither callback runs after the activity
        // is gone.
        disposables.clear();
        super.onDestroy();
    }

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_faq, menu);
        // Both callbacks filter, so results update while typing and again on submit; returning
        // true marks the event as handled.
        final SearchView searchView = (SearchView) menu.findItem(R.id.item_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextChange(final String query) {
                adapter.filter(query);
                return true;
            }

            @Override public boolean onQueryTextSubmit(final String newText) {
                adapter.filter(newText);
                return true;
            }
        });
        return true;
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onItemClick(final View view, final FaqArticle article, final int position) {
        FaqArticleActivity.start(this, article);
    }

    private void loadFaqFromAssets() {
        // try-with-resources closes the reader on every path. Any exception, including one from a
        // null getSections() result, lands in the catch, which ends the activity because no other
        // source remains.
        try (final InputStreamReader reader = new InputStreamReader(getAssets().open("launcher_faq.json"))) {
            final FaqSections faqSections = new Gson().fromJson(reader, FaqSections.class);
            progressBar.setVisibility(View.GONE);
            adapter.setItems(new ArrayList<>(faqSections.getSections().entrySet()));
        } catch (Exception e) {
            Logger.log("loadFaqFromAssets: error loading faq from assets, %s", e.getMessage());
            Toast.makeText(this, R.string.toast_an_error_occurred, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Sectioned adapter from the sticky-headers library. sections holds everything loaded, while
     * visibleSections is what getNumberOfSections and the bind methods index into; filter rebuilds
     * visibleSections from sections.
     */
    class FaqAdapter extends SectioningAdapter {
        private final List<Map.Entry<String, List<FaqArticle>>> sections = new ArrayList<>();
        private final List<Map.Entry<String, List<FaqArticle>>> visibleSections = new ArrayList<>();
        private final LayoutInflater inflater;
        private final ItemClickListener<FaqArticle> listener;

        FaqAdapter(final Context context, final ItemClickListener<FaqArticle> listener) {
            inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        @Override public SectioningAdapter.HeaderViewHolder onCreateHeaderViewHolder(final ViewGroup parent, final int viewType) {
            final View itemView = inflater.inflate(R.layout.activity_faq_item_section, parent, false);
            return new SectionViewHolder(itemView);
        }

        @Override public SectioningAdapter.ItemViewHolder onCreateItemViewHolder(final ViewGroup parent, final int viewType) {
            final View itemView = inflater.inflate(R.layout.activity_faq_item_article, parent, false);
            return new ArticleViewHolder(itemView);
        }

        @Override public void onBindHeaderViewHolder(final SectioningAdapter.HeaderViewHolder holder,
                final int sectionIndex, final int headerType) {
            final String sectionTitle = getSectionTitle(sectionIndex);
            final SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            sectionHolder.bindTitle(sectionTitle);
        }

        @Override public void onBindItemViewHolder(final SectioningAdapter.ItemViewHolder holder,
                final int sectionIndex, final int itemIndex, final int itemType) {
            final FaqArticle article = getArticle(sectionIndex, itemIndex);
            final ArticleViewHolder articleHolder = (ArticleViewHolder) holder;
            articleHolder.bindArticle(article);
            articleHolder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // getAdapterPosition() is read at click time, so it gives the holder's current
                    // position, not the one it had at bind time.
                    listener.onItemClick(v, article, holder.getAdapterPosition());
                }
            });
        }

        @Override public int getNumberOfSections() {
            return visibleSections.size();
        }

        @Override public int getNumberOfItemsInSection(final int section) {
            return visibleSections.get(section).getValue().size();
        }

        @Override public boolean doesSectionHaveHeader(final int section) {
            // Every section shows a title header and none shows a footer.
            return true;
        }

        @Override public boolean doesSectionHaveFooter(final int section) {
            return false;
        }

        private String getSectionTitle(final int section) {
            return visibleSections.get(section).getKey();
        }

        private FaqArticle getArticle(final int section, final int position) {
            return visibleSections.get(section).getValue().get(position);
        }

        /**
         * Matches the query as a case-insensitive substring of an article's subject or text; an
         * empty or null query restores all sections. Sections without a match are dropped, and
         * matching sections keep only their matching articles. Example: the query "Wall" matches
         * the subject "Set a wallpaper", so that section is kept with just that article.
         */
        private void filter(final String query) {
            visibleSections.clear();
            if (TextUtils.isEmpty(query)) {
                visibleSections.addAll(sections);
            } else {
                for (final Map.Entry<String, List<FaqArticle>> section : sections) {
                    final String title = section.getKey();
                    final List<FaqArticle> articles = section.getValue();
                    final List<FaqArticle> filteredArticles = new ArrayList<>();
                    for (final FaqArticle article : articles) {
                        if (article.getSubject().toLowerCase().contains(query.toLowerCase()) ||
                            article.getText().toLowerCase().contains(query.toLowerCase())) {
                            filteredArticles.add(article);
                        }
                    }
                    if (filteredArticles.size() > 0) {
                        // singletonMap yields a Map.Entry of the title and the filtered list, so
                        // kept sections have the same entry type as those in sections.
                        visibleSections.addAll(Collections.singletonMap(title, filteredArticles).entrySet());
                    }
                }
            }

            // Refreshes all sections, since both the number and the contents of sections may have
            // changed.
            notifyAllSectionsDataSetChanged();
        }

        /**
         * Appends to both lists, so the full list and the visible list start out equal and filter
         * can later derive one from the other.
         */
        private void setItems(final List<Map.Entry<String, List<FaqArticle>>> items) {
            sections.addAll(items);
            visibleSections.addAll(items);
            notifyAllSectionsDataSetChanged();
        }

        class SectionViewHolder extends SectioningAdapter.HeaderViewHolder {
            private final TextView titleView;

            SectionViewHolder(final View itemView) {
                super(itemView);

                this.titleView = itemView.findViewById(android.R.id.text1);
            }

            public void bindTitle(final String title) {
                this.titleView.setText(title);
            }
        }

        class ArticleViewHolder extends SectioningAdapter.ItemViewHolder {
            private final TextView titleView;

            ArticleViewHolder(final View itemView) {
                super(itemView);

                this.titleView = itemView.findViewById(android.R.id.text1);
            }

            /**
             * Only the subject is shown in the list; the text is used only when searching.
             */
            public void bindArticle(final FaqArticle article) {
                this.titleView.setText(article.getSubject());
            }
        }
    }
}
