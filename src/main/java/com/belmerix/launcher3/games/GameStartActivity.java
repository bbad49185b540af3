/*
 * Shows a game's detail page with its icon, title, description, favorite toggle and start button,
 * then launches the game in an activity matching its orientation. If an interstitial ad is loaded
 * when Start is tapped, the ad is shown first and pendingGame remembers the game. When this
 * activity resumes after the ad, onPostResume launches the game and finishes. onPause finishes the
 * page whenever no game is pending, so leaving for anything else, including the game itself,
 * closes it. The time of the last ad shown is kept in shared preferences to space out the ad
 * offered on entry.
 */
package com.belmerix.launcher3.games;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.HubApplication;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.HubAdView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.LocaleContextWrapper;
import app.core.Logger;

@SuppressLint("ApplySharedPref")
public class GameStartActivity extends AnalyticsActivity
{

    private Game game;
    private String from;
    private ImageView favoriteIcon;
    private GamesRepository favoritesStore;
    private SharedPreferences prefs;
    /**
     * Non-null only between showing the ad and returning from it; onPause and onPostResume both
     * branch on it.
     */
    private Game pendingGame;

    private void launchGame()
    {
        if (HubInterstitialActivity.isAdLoaded())
        {
            // commit writes synchronously, which is why the lint warning is suppressed on the
            // class.
            prefs.edit().putLong("games.last_interstitial", System.currentTimeMillis()).commit();
            pendingGame = game;
            HubInterstitialActivity.launch(GameStartActivity.this);
        }
        else
        {
            pendingGame = null;
            try
            {
                Intent gameIntent;
                // Exact, case-sensitive match: any other value, including empty, picks the
                // portrait activity. A null orientation throws here and lands in the catch.
                if (game.orientation.equals("Horizontal"))
                {
                    gameIntent = new Intent(GameStartActivity.this, GameActivityLandscape.class);
                }
                else
                {
                    gameIntent = new Intent(GameStartActivity.this, GameActivityPortrait.class);
                }
                gameIntent.putExtra("from", from);
                gameIntent.putExtra("game_item", game);
                startActivity(gameIntent);
            }
            catch(Exception e)
            {
                // Falls back to opening the game's URL in whatever app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.url)));
            }
        }
    }

    private void loadInterstitial()
    {
        long now = System.currentTimeMillis();
        long lastInterstitialTime = prefs.getLong("games.last_interstitial", -1);
        long delta = now - lastInterstitialTime;
        // With no stored time, the default of -1 makes delta huge, so the first visit always
        // qualifies. An ad 3 minutes ago gives 180000 ms, under the 300000 ms threshold, so no ad
        // is shown.
        if (delta >= TimeUnit.MINUTES.toMillis(5))
        {
            HubInterstitialActivity.showAd(this, getString(R.string.interstitial_games_start), "games_start", null);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Only when opened with from "main" is the games list started before this page closes;
        // other callers just return to what lies beneath.
        if("main".equals(from)) {
            startActivity(new Intent(this, GamesListActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");
        // A missing extra leaves game null, and the page closes right away.
        game = getIntent().getParcelableExtra("game_item");

        if (game == null)
        {
            Logger.log("onCreate: must provide game model as an intent extra");
            finish();
            return;
        }

        Map<String, String> params = new HashMap<>();
        // from may be null if the caller set no extra; HashMap still accepts it.
        params.put("from", from);
        params.put("game", game.title);
        onEvent("game_start_opened", params);

        setContentView(R.layout.activity_game_start);
        final ImageView close = findViewById(R.id.close_button);
        ImageView iconImageView = findViewById(R.id.icon);
        TextView title = findViewById(R.id.title);
        Button startButton = findViewById(R.id.start_button);
        LinearLayout favoriteButton = findViewById(R.id.favorite_button);
        favoriteIcon = findViewById(R.id.favorite_icon);
        TextView description = findViewById(R.id.description);
        HubAdView adView = findViewById(R.id.ad_view);
        adView.loadAd();

        favoritesStore = new GamesRepository(HubApplication.getInstance());
        // Only the favorite state changes the icon here; otherwise the layout's own image stays.
        if(game.favorite) {
            Drawable favoriteDrawable = getResources().getDrawable(R.drawable.ic_favorite_24dp);
            favoriteIcon.setImageDrawable(favoriteDrawable);
        }
        ImageLoader2.with(this).load(game.imageUrl).into(iconImageView);
        title.setText(game.title);
        startButton.setOnClickListener(v -> {
            launchGame();
        });

        favoriteButton.setOnClickListener(v -> {
            toggleFavorite();
        });

        description.setText(game.description);

        close.setOnClickListener(v ->
        {
            onBackPressed();
        });
        // prefs must be set before loadInterstitial runs and before any Start tap, since both read
        // it.
        prefs = Utilities.getPrefs(this);
        loadInterstitial();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Finishing on every pause without a pending game means this page never stays behind the
        // game or anything else it opens.
        if (pendingGame == null)
        {
            finish();
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Reached when returning from the interstitial; the game is started and this page is
        // closed.
        if (pendingGame != null)
        {
            launchGame();
            finish();
        }
    }

    /**
     * Flips the flag on this page's Game object and saves it through the repository, then updates
     * the icon, toast and analytics event to match.
     */
    private void toggleFavorite() {
        Map<String, String> params = new HashMap<>();
        params.put("game", game.title);
        if(game.favorite) {
            game.favorite = false;
            favoritesStore.saveGame(game);
            Drawable favoriteDrawable = getResources().getDrawable(R.drawable.ic_favorite_empty_24dp);
            favoriteIcon.setImageDrawable(favoriteDrawable);
            Toast.makeText(this, String.format("%s removed from favorites!", game.title), Toast.LENGTH_SHORT).show();
            onEvent("game_unfavorited", params);
        } else {
            game.favorite = true;
            favoritesStore.saveGame(game);
            Drawable favoriteDrawable = getResources().getDrawable(R.drawable.ic_favorite_24dp);
            favoriteIcon.setImageDrawable(favoriteDrawable);
            Toast.makeText(this, String.format("%s marked as favorite!", game.title), Toast.LENGTH_SHORT).show();
            onEvent("game_favorited", params);
        }
    }
}
