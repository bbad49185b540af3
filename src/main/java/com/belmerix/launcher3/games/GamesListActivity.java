/*
 * Screen that groups the game catalogue by category and shows each category as a row with up to
 * three randomly chosen games. Games come from the view model's LiveData; each emission is
 * filtered by rating and bucketed into gamesByCategory. The sorted category names become the
 * adapter's items, and the row binder reads the game lists back from that same map. Reloads happen
 * on create, on retry, on pull-to-refresh after 15 minutes and on later resumes after 4 hours. All
 * three time checks use a timestamp saved whenever games are shown. Favorites are fetched
 * separately on each resume for the favorites button.
 */
package com.belmerix.launcher3.games;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.launcher3.Utilities;
import com.google.gson.Gson;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.view.ItemListAdapter;
import com.belmerix.launcher3.view.SpaceItemDecoration2;
import com.belmerix.utilities.ads.view.HubAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.LocaleContextWrapper;
import com.bumptech.glide.request.RequestOptions;

@SuppressLint("ApplySharedPref")
public class GamesListActivity extends AnalyticsActivity{
	private RecyclerView recyclerView;
	private GamesViewModel viewModel;
	private GamesRepository repository;
	private GamesAdapter adapter;
	/**
	 * Filled asynchronously by the repository callback in onResume; it is null until that first
	 * fetch completes.
	 */
	private ArrayList<Game>favorites;
	/**
	 * Maps each category name to every game in it, so a game with several categories appears in
	 * several lists; rebuilt on every showGames call.
	 */
	private HashMap<String, ArrayList<Game>>gamesByCategory=new HashMap<>();
	/**
	 * Sorted keys of gamesByCategory, handed to the adapter as its row items.
	 */
	private ArrayList<String>categories=new ArrayList<>();
	private SwipeRefreshLayout swipeRefreshLayout;
	private ConstraintLayout errorLayout;
	/**
	 * Keeps the first onResume, which follows the load in onCreate, from starting a second load.
	 */
	private boolean firstResume=true;
	private Game selectedGame;
	
	private SharedPreferences prefs;
	// games rated above this are left out of the list
	private int maxRating;
	
	public GamesListActivity(){
		new Gson();
	}
	
	private void startGame(final Game game){
		final Intent intent=new Intent(this, GameStartActivity.class);
		intent.putExtra("from", "main");
		intent.putExtra("game_item", game);
		startActivity(intent);
	}
	
	@Override
	protected void attachBaseContext(final Context base){
		super.attachBaseContext(LocaleContextWrapper.wrap(base));
		
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		viewModel=ViewModelProviders.of(this).get(GamesViewModel.class);
		setContentView(R.layout.activity_games_list);
		LinearLayout favoritesButton=findViewById(R.id.favorites_button);
		recyclerView=findViewById(R.id.game_cat_recycler_view);
		errorLayout=findViewById(R.id.network_error_layout);
		final Button retryButton=findViewById(R.id.retry_button);
		swipeRefreshLayout=findViewById(R.id.swipe_refresh_layout);
		final HubAdView adView=findViewById(R.id.ad_view);
		adView.setAdUnitId(getResources().getString(R.string.banner_games_list));
		adView.setScreenName("games_list");
		
		final Intent intent=getIntent();
		if(intent!=null&&intent.hasExtra("from")) {
			// The launch source, when given, is attached to the open event.
			onEvent("games_app_opened", Collections.singletonMap("from",intent.getStringExtra("from")));
		}else {
			onEvent("games_app_opened");
		}
		repository=new GamesRepository(HubApplication.getInstance());
		favoritesButton.setOnClickListener(view->openFavorites(favorites));
		adapter=new GamesAdapter(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		adView.loadAd();
		recyclerView.addItemDecoration(new SpaceItemDecoration2(Utilities.pxFromDp(8)));
		recyclerView.setPadding(8, 8, 8, 8);
		recyclerView.setAdapter(adapter);
		prefs=Utilities.getPrefs(this);
		// refresh at most every 15 minutes
		swipeRefreshLayout.setOnRefreshListener(()->{
			// The default of -1 makes the elapsed time huge when no refresh was ever recorded, so
			// the first pull always loads. A pull 10 minutes after the last showGames only stops
			// the spinner.
			if(System.currentTimeMillis()-prefs.getLong("games.last_refresh", -1)>=TimeUnit.MINUTES.toMillis(15))
				loadGames();
			else swipeRefreshLayout.setRefreshing(false);
		
			});

		retryButton.setOnClickListener(view->loadGames());
		// With 0, only games whose rating is 0 or less pass the filter in showGames.
		maxRating=0;
		loadGames();
	}
	
	@Override
	protected void onDestroy(){
		clearCaches();
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Uses the same timestamp rule as pull-to-refresh but with a 4-hour window, and is skipped
		// on the first resume.
		if(System.currentTimeMillis()-prefs.getLong("games.last_refresh", -1)>=TimeUnit.HOURS.toMillis(4)&&! firstResume) loadGames();

		// The callback runs on a background executor thread and replaces the list that the
		// favorites button passes on.
		repository.fetchGames(games->favorites=games);
		firstResume=false;
		
	}
	
	private void openFavorites(final ArrayList<Game> games){
		final Intent intent=new Intent(this, GamesCategoryActivity.class);
		intent.putExtra("game_category", "Favorites");
		intent.putParcelableArrayListExtra("GAMES", games);
		startActivity(intent);
	}
	
	private void clearCaches(){
		categories.clear();
		gamesByCategory.clear();
	}
	
	private void loadGames(){
		// The observer is tied to this activity's lifecycle, so it stops receiving updates once
		// the activity is destroyed.
		viewModel.getGames().observe(this, resource->{
			// A null resource shows the error layout, while a resource with null data leaves the
			// current views unchanged; either way the spinner stops.
			if(resource!=null) {
				if(resource.data!=null) {
					showGames(resource.data);
					showError(false);
				}
			}else showError(true);
			swipeRefreshLayout.setRefreshing(false);
		});
	}
	
	void showGames(final List<Game> games){
		clearCaches();
		for(final Game game : games) {
			if(game.rating>maxRating) continue;
			// Category strings are used exactly as given, so names that differ only in case or
			// spacing form separate rows.
			for(final String category : game.categories) {
				if(gamesByCategory.containsKey(category))gamesByCategory.get(category).add(game);
				else {
					gamesByCategory.put(category, new ArrayList<>());
					gamesByCategory.get(category).add(game);
				}
			}
		}
		// Replaces the field with a new map that holds the same list objects.
		gamesByCategory=new HashMap<>(gamesByCategory);
		
		categories.addAll(gamesByCategory.keySet());
		// Case-insensitive order puts, for example, "arcade" before "Puzzle".
		Collections.sort(categories, String.CASE_INSENSITIVE_ORDER);
		adapter.setItems(categories);
		// commit() writes synchronously, so the timestamp is stored before this method returns.
		prefs.edit().putLong("games.last_refresh", System.currentTimeMillis()).commit();
	}
	
	private void openCategory(final String category, final ArrayList<Game> games){
		final Intent intent=new Intent(this, GamesCategoryActivity.class);
		intent.putExtra("game_category", category);
		intent.putParcelableArrayListExtra("GAMES", games);
		startActivity(intent);
	}
	
	private void showError(final boolean error){
		if(error) {
			recyclerView.setVisibility(View.INVISIBLE);
			errorLayout.setVisibility(View.VISIBLE);
		}else {
			recyclerView.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	class GamesAdapter extends ItemListAdapter<String, GamesAdapter.CategoryViewHolder>{
		/**
		 * Built once and reused for all three images of every row.
		 */
		private RequestOptions requestOptions=new RequestOptions().fallback(R.drawable.ic_image_off_24dp).dontAnimate().dontTransform();
		
		GamesAdapter(final Context context){
			super(context, null);
		}
		
		@Override
		protected void bindItem(final CategoryViewHolder holder, final String category, final int position){
			// Every list in the map holds at least one game, because a list is only created when a
			// game is added to it; this means sample.get(0) always exists.
			final ArrayList<Game> games=gamesByCategory.get(category);
			final int size=games.size();
			// pickRandom shuffles the map's own list in place, so the order later passed to
			// openCategory changes with each bind.
			final ArrayList<Game> sample=GameSampler.pickRandom(games);
			holder.categoryTitle.setText(category.trim());
			// The list is looked up again at click time instead of being captured, so a click
			// after showGames rebuilt the map opens the current list.
			holder.categoryTitle.setOnClickListener(view->openCategory(category, gamesByCategory.get(category)));
			holder.viewMore.setOnClickListener(view->openCategory(category, gamesByCategory.get(category)));
			holder.game0.setOnClickListener(view->{
				selectedGame=sample.get(0);
				startGame(selectedGame);
			});
			ImageLoader2.with(holder.gameImage0).applyDefaultRequestOptions(requestOptions).load(sample.get(0).imageUrl).into(holder.gameImage0);
			holder.title0.setText(sample.get(0).title);
			// A category with 2 games fills slots 0 and 1; slot 2 is bound only when the category
			// has 3 or more games.
			if(size>1) {
				holder.game1.setVisibility(View.VISIBLE);
				holder.gameImage1.setVisibility(View.VISIBLE);
				holder.title1.setVisibility(View.VISIBLE);
				holder.game1.setOnClickListener(view->{
					selectedGame=sample.get(1);
					startGame(selectedGame);
				});
				ImageLoader2.with(holder.gameImage1).applyDefaultRequestOptions(requestOptions).load(sample.get(1).imageUrl).into(holder.gameImage1);
				holder.title1.setText(sample.get(1).title);
				if(size>2) {
					holder.game2.setVisibility(View.VISIBLE);
					holder.gameImage2.setVisibility(View.VISIBLE);
					holder.title2.setVisibility(View.VISIBLE);
					holder.game2.setOnClickListener(view->{
						selectedGame=sample.get(2);
						startGame(selectedGame);
					});
					ImageLoader2.with(holder.gameImage2).applyDefaultRequestOptions(requestOptions).load(sample.get(2).imageUrl).into(holder.gameImage2);
					holder.title2.setText(sample.get(2).title);
				}else hideSlot(holder.game2, holder.gameImage2, holder.title2);
			}else {
				hideSlot(holder.game1, holder.gameImage1, holder.title1);
				hideSlot(holder.game2, holder.gameImage2, holder.title2);
			}
		}
		
		private void hideSlot(final View game, final ImageView image, final TextView title){
			game.setOnClickListener(null);
			game.setVisibility(View.INVISIBLE);
			image.setVisibility(View.INVISIBLE);
			title.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public CategoryViewHolder onCreateViewHolder(final LayoutInflater inflater, final ViewGroup parent, final int viewType){
			// Inflates with the activity's getLayoutInflater() and does not use the inflater
			// argument.
			return new CategoryViewHolder(getLayoutInflater().inflate(R.layout.game_cat_item, parent, false));
		}
		
		/**
		 * Holds the title, the view-more control and three game slots, each with a clickable
		 * container, an image and a title.
		 */
		class CategoryViewHolder extends RecyclerView.ViewHolder{
			private final TextView categoryTitle;
			private final ImageView viewMore;
			private final View game0;
			private final ImageView gameImage0;
			private final TextView title0;
			private final View game1;
			private final ImageView gameImage1;
			private final TextView title1;
			private final View game2;
			private final ImageView gameImage2;
			private final TextView title2;
			
			CategoryViewHolder(final View itemView){
				super(itemView);
				categoryTitle=itemView.findViewById(R.id.category_title);
				viewMore=itemView.findViewById(R.id.view_more);
				game0=itemView.findViewById(R.id.game_0);
				gameImage0=itemView.findViewById(R.id.game_image_0);
				title0=itemView.findViewById(R.id.title_0);
				game1=itemView.findViewById(R.id.game_1);
				gameImage1=itemView.findViewById(R.id.game_image_1);
				title1=itemView.findViewById(R.id.title_1);
				game2=itemView.findViewById(R.id.game_2);
				gameImage2=itemView.findViewById(R.id.game_image_2);
				title2=itemView.findViewById(R.id.title_2);
			}
		}
	}
}
