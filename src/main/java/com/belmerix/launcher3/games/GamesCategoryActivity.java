/*
 * Lists the games of one category handed in through the intent, lets the user sort them A-Z or
 * Z-A, and opens GameStartActivity for a tapped game. When the activity is reused with a new
 * intent, it swaps in the new games only if the category name changes. For the "Favorites"
 * category it toggles an empty-state view. On every resume after the first, it also refetches
 * favorites from GamesRepository so that games unfavorited on the start page disappear. Sorting
 * works in place on the games list, which the adapter is then given.
 */
package com.belmerix.launcher3.games;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.launcher3.view.ItemListAdapter;
import com.belmerix.utilities.ads.view.HubAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.RequestOptions;
import app.core.LocaleContextWrapper;

@SuppressLint("ApplySharedPref")
public class GamesCategoryActivity extends AnalyticsActivity
{
    private RecyclerView recyclerView;
    private ArrayList<Game> games;
    private Game selectedGame;
    private GamesCategoryActivity.GamesAdapter adapter;
    /**
     * Lets onResume skip the refetch on the first resume, when the intent's list is still current.
     */
    private boolean firstResume = true;
    private Spinner sortSpinner;
    private GamesRepository favoritesLoader;
    private TextView categoryTitle;
    private String from;
    private String category;
    private TextView noGamesView;

    /**
     * Case-insensitive, so "apple" sorts before "Banana"; the reverse comparator swaps its
     * arguments instead of negating the result.
     */
    private Comparator<Game> alphabeticComparator = (game, game1) -> String.CASE_INSENSITIVE_ORDER.compare(game.title, game1.title);
    private Comparator<Game> reverseComparator = (game, game1) -> String.CASE_INSENSITIVE_ORDER.compare(game1.title, game.title);

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if("main".equals(from)) {
            startActivity(new Intent(this, GamesListActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // games, category and from are read without checks, and category is trimmed and compared
        // later, so callers must supply it.
        games = getIntent().getParcelableArrayListExtra("GAMES");
        from = getIntent().getStringExtra("from");
        category = getIntent().getStringExtra("game_category");

        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("category", category);
        onEvent("game_category_opened", params);

        setContentView(R.layout.activity_games_category);
        recyclerView = findViewById(R.id.games_recycler_view);
        noGamesView = findViewById(R.id.no_games_view);
        HubAdView adView = findViewById(R.id.ad_view);
        categoryTitle = findViewById(R.id.category_title);
        ImageView backArrow = findViewById(R.id.back_arrow);
        sortSpinner = findViewById(R.id.spinner_sort);
        favoritesLoader = new GamesRepository(HubApplication.getInstance());
        backArrow.setOnClickListener(v -> {
            onBackPressed();
        });

        // The trim applies only to this first title; onNewIntent sets the new category text
        // exactly as given.
        categoryTitle.setText(category.trim());

        // A click stores the tapped game in a field so openGameStart can pass it along.
        adapter = new GamesCategoryActivity.GamesAdapter(this, (view, game, position) -> {
            selectedGame = game;
            openGameStart();
        });

        recyclerView.setAdapter(adapter);
        adView.loadAd();

        setupSortSpinner();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        ArrayList<Game> intentGames = intent.getParcelableArrayListExtra("GAMES");
        String newCategory = intent.getStringExtra("game_category");
        // An unchanged category leaves the shown list untouched, even if the new intent carries
        // different games.
        if (!category.equals(newCategory))
        {
            category = newCategory;
            games = intentGames;
            // Re-attaching the spinner adapter lets its selection callback sort the new list.
            setupSortSpinner();
            categoryTitle.setText(newCategory);
            adapter.setItems(intentGames);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(category.equals("Favorites")) {
            // This empty-state check uses the list as it stood before any refetch; the callback
            // below updates it.
            if (games.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                noGamesView.setVisibility(View.VISIBLE);
            } else {
                noGamesView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            if(!firstResume) {
                // Results are applied through runOnUiThread because views and the games field are
                // touched.
                favoritesLoader.fetchGames(games -> {
                    runOnUiThread(() -> {
                        this.games = games;
                        setupSortSpinner();
                        adapter.setItems(this.games);
                        adapter.notifyDataSetChanged();
                        // Visibility is updated here to match the refetched list.
                        if(this.games.isEmpty()) {
                            recyclerView.setVisibility(View.GONE);
                            noGamesView.setVisibility(View.VISIBLE);
                        } else {
                            noGamesView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    });
                });
            }
        } else {
            noGamesView.setVisibility(View.GONE);
        }

        // Cleared after the first pass so that later resumes refetch favorites.
        if (firstResume)
        {
            firstResume = false;
        }
    }

    private void setupSortSpinner()
    {
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is "A-Z " and position 1 is "Z-A ", matching the order the labels are
                // added below.
                if (position == 0)
                {
                    // Sorts the games field in place before handing it to the adapter.
                    Collections.sort(games, alphabeticComparator);

                    adapter.setItems(games);
                }
                else if (position == 1)
                {
                    Collections.sort(games, reverseComparator);
                    adapter.setItems(games);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                return;
            }
        });

        // The trailing spaces in the labels are part of the displayed text.
        List<String> list = new ArrayList<>();
        list.add("A-Z ");
        list.add("Z-A ");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(dataAdapter);
    }

    private void openGameStart()
    {
        Intent gameStartIntent = new Intent(GamesCategoryActivity.this, GameStartActivity.class);
        // Marks the origin as "category", so Back on the start page does not reopen the games
        // list.
        gameStartIntent.putExtra("from", "category");
        gameStartIntent.putExtra("game_item", selectedGame);
        startActivity(gameStartIntent);
    }

    class GamesAdapter extends ItemListAdapter<Game, GamesCategoryActivity.GamesAdapter.GameViewHolder>
    {
        /**
         * One option set is shared by all rows, showing a placeholder icon until each image loads.
         */
        private RequestOptions imageOptions = new RequestOptions().placeholder(R.drawable.ic_image_off_24dp).dontAnimate().dontTransform();

        GamesAdapter(Context context, ItemClickListener<Game> itemClickListener) {
            super(context, itemClickListener);
        }

        @Override
        protected void bindItem(GameViewHolder holder, Game item, int position)
        {
            ImageView icon = holder.icon;
            ImageLoader2.with(icon).applyDefaultRequestOptions(imageOptions).load(item.imageUrl).into(icon);
            holder.title.setText(item.title);
        }

        @Override
        public GameViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType)
        {
            // Inflates with the parent for layout params but without attaching; the inflater
            // argument is not used.
            View gameItemView = GamesCategoryActivity.this.getLayoutInflater().inflate(R.layout.game_item , container, false);
            return new GameViewHolder(gameItemView);
        }

        class GameViewHolder extends RecyclerView.ViewHolder
        {
            private final ImageView icon;
            private final TextView title;

            GameViewHolder(View itemView)
            {
                super(itemView);
                icon = itemView.findViewById(R.id.image);
                title = itemView.findViewById(R.id.title);
            }
        }
    }
}
