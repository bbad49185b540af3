/*
 * Lets the user pick one icon from an installed icon pack and returns the choice as an activity
 * result. onCreate rejects a missing or unrecognised pack. loadIconPack then fetches the pack,
 * sets the toolbar title and chains into loadIconList, whose categories drive showIconPacks to
 * build one tab and one pager page per category. Expanding search hides the tabs and pager and
 * shows a results grid that filterIcons fills; collapsing restores them. Taps on a category page
 * and taps in the results grid both end in onIconPicked, which sets RESULT_OK and finishes.
 */
package com.belmerix.launcher3.personalize.icons.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.google.android.material.tabs.TabLayout;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.IconPack;
import com.belmerix.launcher3.util.IconPackUtils;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.launcher3.view.ItemListAdapter;
import com.belmerix.launcher3.view.SearchViewColorizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.core.LocaleContextWrapper;
import app.core.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Activity for picking an icon from an icon pack
 *
 */
public class EditIconSelectActivity extends SafeAppCompatActivity
		implements IconPackFragment.IconPickListener {

	// Intent extra holding the icon pack's package name
	private static final String EXT_PACK_PACKAGE = "package_name";

	/**
	 * Collects the subscriptions made by loadIconPack and loadIconList so that onDestroy can
	 * dispose all of them at once.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();
	private final Scheduler scheduler = Schedulers.io();

	private CoordinatorLayout coordinator;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private IconPack iconPack;
	/**
	 * Categories of the loaded pack in tab order. This stays null until showIconPacks runs, which
	 * is why PackPagerAdapter.getCount reports 0 before then.
	 */
	private List<IconPack.IconCategory> packs;
	private PackPagerAdapter pagerAdapter;
	private ResultsAdapter resultsAdapter;
	private MenuItem searchItem;
	/**
	 * Null while search is collapsed, "" right after it expands, then the typed text. filterIcons
	 * reads this together with searching.
	 */
	private String query;
	private boolean searching;
	private RecyclerView resultsRecycler;

	/**
	 * Flipped by the invert menu item. It also sets the placeholder text colour in the results
	 * grid.
	 */
	private boolean inverted;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Every resource lookup in this activity goes through the context returned by
		// LocaleContextWrapper.wrap.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an open search, and the collapse listener then clears the query and
		// restores the tabs. Only a second press leaves the screen. searchItem is assigned in
		// onCreateOptionsMenu.
		if (searchItem.isActionViewExpanded()) {
			searchItem.collapseActionView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String packName = getIntent().getStringExtra(EXT_PACK_PACKAGE);
		// An empty extra, or a package that CustomIconUtils.isPackProvider rejects, ends the
		// activity with RESULT_CANCELED before any view exists, so the rest of onCreate never
		// runs.
		if (TextUtils.isEmpty(packName) || !CustomIconUtils.isPackProvider(this, packName)) {
			Toast.makeText(this, "Invalid icon pack", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		pagerAdapter = new PackPagerAdapter(getSupportFragmentManager());
		// The EmptyItem placeholder also reaches this listener, so only IconItem taps are turned
		// into a pick.
		resultsAdapter = new ResultsAdapter(this, (view, item, position) -> {
			if (item instanceof ResultsAdapter.IconItem) {
				onIconPicked(((ResultsAdapter.IconItem) item).item);
			}
		});

		setContentView(R.layout.activity_edit_icon_select);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		coordinator = findViewById(com.belmerix.tarot.lib.R.id.coordinator);

		viewPager = findViewById(R.id.view_pager);
		// Keeps the tabs in step with swipes: selecting a page selects the matching tab. The tab
		// listener added below does the reverse.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (tabLayout != null) {
					TabLayout.Tab tab = tabLayout.getTabAt(position);
					if (tab != null) {
						tab.select();
					}
				}
			}
		});
		viewPager.setAdapter(pagerAdapter);
		tabLayout = findViewById(R.id.tab_layout);
		tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

		resultsRecycler = findViewById(R.id.results_recycler_view);
		resultsRecycler.setAdapter(resultsAdapter);

		// The span lookup lets the placeholder row fill the grid width. The cast requires the
		// layout to give the results recycler a GridLayoutManager.
		GridLayoutManager layoutManager = (GridLayoutManager) resultsRecycler.getLayoutManager();
		if (layoutManager != null) {
			layoutManager.setSpanSizeLookup(resultsAdapter.createSpanSizeLookup(layoutManager.getSpanCount()));
		}

		// Loading starts only after every view its callbacks touch (toolbar, tabs, pager) has been
		// found.
		loadIconPack(packName);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.activity_edit_icon_select, menu);

		searchItem = menu.findItem(R.id.item_search);
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				// The invert option is hidden while searching. An empty query with searching set
				// makes filterIcons show the results grid holding only the "Search Icons"
				// placeholder.
				menu.findItem(R.id.item_invert_background).setVisible(false);
				query = "";
				searching = true;
				filterIcons();
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				menu.findItem(R.id.item_invert_background).setVisible(true);
				// A null query with searching cleared makes filterIcons empty the results and
				// bring back the tabs and pager.
				query = null;
				searching = false;
				filterIcons();
				return true;
			}
		});

		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String query) {
				EditIconSelectActivity.this.query = query;
				filterIcons();
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				return true;
			}
		});

		// Every part of the search view is tinted white.
		SearchViewColorizer colorizer = SearchViewColorizer.create(searchView);
		colorizer.setCloseButtonColor(Color.WHITE);
		colorizer.setCursorColor(Color.WHITE);
		colorizer.setHintColor(Color.WHITE);
		colorizer.setSearchIconColor(Color.WHITE);
		colorizer.setMagnifierColor(Color.WHITE);
		colorizer.setPlateColor(Color.WHITE);
		colorizer.setTextColor(Color.WHITE);

		return true;
	}

	@Override
	protected void onDestroy() {
		// The pending loads are disposed before the activity itself is torn down.
		disposables.dispose();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar up arrow behaves like back, so it also collapses an open search first.
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.item_invert_background:
				inverted = !inverted;
				// Switches between an opaque backdrop and a fully transparent one. The results
				// placeholder picks up the matching text colour the next time it is bound.
				coordinator.setBackgroundColor(inverted ? Color.parseColor("#FF212122") : Color.parseColor("#00000000"));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * IconPackUtils.getIconPack runs inside map. When it yields null, nothing further happens, so
	 * the progress bar stays and no tabs appear.
	 */
	private void loadIconPack(final String packageName) {
		try {
			disposables.add(Observable.just(packageName)
					.subscribeOn(scheduler)
					.map(packageName1 -> IconPackUtils.getIconPack(this, packageName1))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(pack -> {
						// The pack is stored before loadIconList because the pager pages and the
						// results adapter both draw icons through this field.
						iconPack = pack;
						if (iconPack != null) {
							ActionBar actionBar = getSupportActionBar();
							if (actionBar != null) {
								actionBar.setTitle(iconPack.getLabel());
							}

							loadIconList(iconPack);
						}
					}, error -> Logger.log("loadIconList: error loading icon pack, %s", error.getMessage()))
			);

		} catch (final Exception error) {
			Logger.log("loadIconList: error loading icon pack, %s", error.getMessage());
		}
	}

	/**
	 * Maps the pack to its category list with IconPack::loadCategories and hands that list to
	 * showIconPacks.
	 */
	private void loadIconList(IconPack iconPack) {
		try {
			disposables.add(Observable.just(iconPack)
					.subscribeOn(scheduler)
					.map(IconPack::loadCategories)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::showIconPacks));

		} catch (final Exception error) {
			Logger.log("loadIconList: error loading icon list, %s", error.getMessage());
		}
	}

	/**
	 * Replaces packs and notifies the pager so getCount sees the new size, then rebuilds the tabs.
	 * Only index 0 is added as selected, so the first category starts active.
	 */
	private void showIconPacks(List<IconPack.IconCategory> categories) {
		View progress = findViewById(R.id.progress_bar);
		progress.setVisibility(View.GONE);

		packs = categories;
		pagerAdapter.notifyDataSetChanged();

		tabLayout.removeAllTabs();
		for (int i = 0; i < categories.size(); i++) {
			IconPack.IconCategory category = categories.get(i);
			TabLayout.Tab tab = tabLayout.newTab();
			tab.setCustomView(createTabView(category));
			tabLayout.addTab(tab, i == 0);
		}
	}

	private void filterIcons() {
		// Either condition means the normal layout. The results are reset to null, and the adapter
		// then shows its placeholder.
		if ((query == null) || !searching) {
			resultsAdapter.setItems(null);
			resultsRecycler.setVisibility(View.GONE);
			tabLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			return;
		}

		List<ResultsAdapter.Item> resultItems = new ArrayList<>();
		// An empty query leaves resultItems empty, so the grid shows only the "Search Icons"
		// placeholder. The match is a case-sensitive substring test: "cal" matches "calendar" but
		// not "Calendar".
		if (query.length() > 0 && packs != null) {
			// Only the first category is searched
			IconPack.IconCategory category = packs.get(0);
			for (int i = 0; i < category.getIconCount(); i++) {
				IconPack.IconEntry item = category.getIcon(i);
				if (item.getName().contains(query)) {
					resultItems.add(resultsAdapter.new IconItem(item));
				}
			}
		}
		tabLayout.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		resultsRecycler.setVisibility(View.VISIBLE);
		resultsAdapter.setItems(resultItems);
	}

	/**
	 * The caller receives requestCode back in onActivityResult, with the extras set in
	 * onIconPicked or with RESULT_CANCELED when the pack was rejected.
	 */
	public static void start(Activity context, String packPackage, int requestCode) {
		Intent intent = new Intent(context, EditIconSelectActivity.class)
				.putExtra(EXT_PACK_PACKAGE, packPackage);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onIconPicked(IconPack.IconEntry item) {
		Intent result = new Intent();
		result.putExtra("package_name", item.getPackageName());
		result.putExtra("resource_name", item.getName());
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Search-results grid with two view types: 0 for the placeholder text and 1 for an icon. It
	 * reads the outer query, inverted and iconPack while binding.
	 */
	class ResultsAdapter extends ItemListAdapter<ResultsAdapter.Item, ResultsAdapter.BaseViewHolder> {

		ResultsAdapter(Context context, ItemClickListener<Item> clickListener) {
			super(context, clickListener);
			// Starts with the placeholder so the grid is never blank before the first search.
			setItems(Collections.singletonList(new EmptyItem()));
		}

		GridLayoutManager.SpanSizeLookup createSpanSizeLookup(final int spanCount) {
			return new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// The placeholder spans every column and each icon takes one. With 5 spans,
					// the placeholder fills a row and icons sit five to a row.
					return (ResultsAdapter.this.getItemViewType(position) == 0) ? spanCount : 1;
				}
			};
		}

		@Override
		public int getItemViewType(int position) {
			return this.getItem(position).viewType;
		}

		@Override
		public void setItems(List<Item> items) {
			super.setItems(items);
			// Whenever the resulting list is empty, a single EmptyItem takes its place.
			if (getItemCount() == 0) {
				super.setItems(Collections.singletonList(new EmptyItem()));
			}
		}

		@Override
		public void bindItem(BaseViewHolder holder, Item item, int position) {

			if (holder instanceof EmptyViewHolder) {
				EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
				// The text follows the current query: null or "" gives "Search Icons", and any
				// typed text without hits gives "No Matches". The colour is white on the inverted
				// backdrop and dark gray otherwise.
				emptyViewHolder.emptyText.setText(TextUtils.isEmpty(query) ?
						"Search Icons" : "No Matches");

				emptyViewHolder.emptyText.setTextColor(ColorStateList.valueOf((inverted ? Color.WHITE : Color.DKGRAY)));

			} else if (holder instanceof IconViewHolder) {
				IconPack.IconEntry iconEntry = ((IconItem) item).item;
				if (iconEntry != null) {
					String iconName = iconEntry.getName();
					// The drawable is looked up by entry name in the outer iconPack on every bind.
					// The tooltip shows the same name.
					Drawable icon = iconPack.loadDrawableByName(iconName);
					((IconViewHolder) holder).icon.setImageDrawable(icon);
					TooltipCompat.setTooltipText(holder.itemView, iconName);
				}
			}
		}

		@Override
		public BaseViewHolder onCreateViewHolder(LayoutInflater inflater,
												 ViewGroup parent, int viewType) {
			// These numbers must match those set by EmptyItem (0) and IconItem (1). Any other
			// value throws.
			switch (viewType) {
				case 0:
					return new EmptyViewHolder(inflater.inflate(R.layout.activity_edit_icon_select_item_empty, parent, false));
				case 1:
					return new IconViewHolder(inflater.inflate(R.layout.activity_edit_icon_select_item, parent, false));
				default:
					throw new IllegalArgumentException("Unrecognized item view type, " + viewType);
			}
		}

		abstract class Item {
			/**
			 * Fixed by each subclass. getItemViewType and the span lookup both read it.
			 */
			private final int viewType;

			Item(int viewType) {
				this.viewType = viewType;
			}
		}

		class EmptyItem extends Item {
			EmptyItem() {
				super(0);
			}
		}

		class IconItem extends Item {
			private final IconPack.IconEntry item;

			IconItem(IconPack.IconEntry item) {
				super(1);
				this.item = item;
			}
		}

		class IconViewHolder extends BaseViewHolder {
			private final ImageView icon;

			IconViewHolder(View itemView) {
				super(itemView);
				icon = itemView.findViewById(android.R.id.icon);
			}
		}

		class EmptyViewHolder extends BaseViewHolder {
			private final TextView emptyText;

			EmptyViewHolder(View itemView) {
				super(itemView);
				emptyText = itemView.findViewById(R.id.empty_text);
			}
		}

		abstract class BaseViewHolder extends RecyclerView.ViewHolder {

			BaseViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * One page per category in packs. getItem builds a new IconPackFragment from the current
	 * iconPack and the category at that position.
	 */
	class PackPagerAdapter extends FragmentPagerAdapter {

		PackPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return (packs != null) ? packs.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return IconPackFragment.newInstance(iconPack, packs.get(position));
		}

		/**
		 * A page the system recreated after a configuration change or process restore is found
		 * by its tag rather than built by getItem, so it is handed its pack and category here.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			IconPackFragment fragment = (IconPackFragment) super.instantiateItem(container, position);
			fragment.setArguments(iconPack, packs.get(position));
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return packs.get(position).getTitle();
		}
	}

	@SuppressLint("DefaultLocale")
	private View createTabView(IconPack.IconCategory category) {
		View view = View.inflate(this, R.layout.activity_edit_icon_select_tab, null);
		((TextView) view.findViewById(android.R.id.title)).setText(category.getTitle());
		((TextView) view.findViewById(R.id.subtitle)).setText(
				String.format("(%d)", category.getIconCount()));
		return view;
	}
}
