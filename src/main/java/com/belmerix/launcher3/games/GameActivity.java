/*
 * Base screen that plays a game page full screen in a WebView built in code. The game arrives as a
 * Parcelable intent extra. The page can call back through a JavaScript bridge to close the screen
 * or to report game over. Game over may launch an interstitial, limited by a timestamp in shared
 * preferences. Leaving the screen finishes it unless an interstitial is on top, and destruction
 * tears the WebView down.
 */
package com.belmerix.launcher3.games;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.util.ConfirmDialog;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.Logger;

@SuppressLint({"ApplySharedPref", "SetJavaScriptEnabled"})
public abstract class GameActivity extends AnalyticsActivity{
	private SharedPreferences prefs;
	
	// Exposed to page scripts as `Android`; only methods marked @JavascriptInterface can be called
	// from them.
	public class JsBridge{
		public JsBridge(final Context context){
		}
		
		@JavascriptInterface
		public void closeWindow(){
			// Bridge methods run on a WebView background thread, so back handling is posted to the
			// UI thread.
			GameActivity.this.runOnUiThread(()->{
				onBackPressed();
			});
		}
		
		@JavascriptInterface
		public void onGameOver(){
			showInterstitial();
		}
	}
	
	// Set when an interstitial load fails, so that the next game over retries the load instead of
	// showing an ad.
	private boolean interstitialFailed;
	// Once an interstitial is launched this stays true, which keeps onPause from finishing the
	// activity.
	private boolean interstitialShowing=false;
	private String from;
	private WebView webView=null;
	private Game game;
	
	private void destroyWebView(){
		if(webView==null) return;
		webView.clearHistory();
		// Loads a blank page and pauses the view before destroying it.
		webView.loadUrl("about:blank");
		webView.onPause();
		webView.removeAllViews();
		webView.destroyDrawingCache();
		webView.destroy();
		webView=null;
	}
	
	// immersive sticky full screen
	private void hideSystemUi(){
		getWindow().getDecorView().setSystemUiVisibility(5894);
	}
	
	private void loadInterstitial(){
		HubInterstitialActivity.showAd(this,getString(R.string.interstitial_game),"game", new AdListener2(){
			@Override
			public void onAdClosed(){
				// Requests the next interstitial as soon as the current one is closed.
				GameActivity.this.loadInterstitial();
			}
			@Override
			public void onAdFailedToLoad(final int errorCode){
				interstitialFailed=true;
			}
		});
	}
	
	// shows at most one interstitial every 5 minutes, reloads after a failed load
	private void showInterstitial(){
		long lastShown=prefs.getLong("games.last_interstitial",-1);
		// The default of -1 lets the first game over pass the 5-minute check. Later ones must come
		// at least 5 minutes after the saved time, and an ad must also be loaded.
		if(System.currentTimeMillis()-lastShown>=TimeUnit.MINUTES.toMillis(5)&&HubInterstitialActivity.isAdLoaded()) {
			prefs.edit().putLong("games.last_interstitial", System.currentTimeMillis()).commit();
			interstitialShowing=true;
			HubInterstitialActivity.launch(this);
		}else if(interstitialFailed) {
			interstitialFailed=false;
			loadInterstitial();
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back first walks the page history, and the dialog appears only when there is no history
		// left.
		if(webView.canGoBack()) webView.goBack();
		else {
			final GameActivity activity=this;
			ConfirmDialog.create(this, true, null, "Exit game?",()->
		{
			// Games launched from the list screen return to a new list activity.
			if("main".equals(from)) {
				final Intent intent=new Intent(this, GamesListActivity.class);
				startActivity(intent);
				finish();
			}else{
				super.onBackPressed();
				finish();
			}
			
		}
			,()->activity.hideSystemUi()).show();
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		from=getIntent().getStringExtra("from");
		game=getIntent().getParcelableExtra("game_item");
		// Without a game there is nothing to load, so the screen closes at once.
		if(game==null) {
			Logger.log("onCreate: must provide game model as an intent extra");
			finish();
			return;
		}
		final Map<String, String> params=new HashMap<>();
		params.put("start_from", from);
		params.put("title", game.title);
		onEvent("game_clicked", params);
		webView=new WebView(this);
		final WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setAppCacheEnabled(true);
		settings.setAppCachePath(getCacheDir().getPath());
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.addJavascriptInterface(new JsBridge(this), "Android");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(final WebView view, final String url){
				super.onPageFinished(view, url);
				// Pages whose URL contains the fixed host string drop their history, so back from
				// there goes straight to the exit dialog.
				if(url.contains("gamesite.example")) view.clearHistory();
			}
		});
		setContentView(webView);
		loadGame(game);
		// prefs is set after loadGame; its only reader, showInterstitial, runs only after the page
		// reports game over.
		prefs=Utilities.getPrefs(this);
		loadInterstitial();
	}
	
	@Override
	protected void onDestroy(){
		destroyWebView();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		final Game newGame=intent.getParcelableExtra("game_item");
		// Only a different title reloads; the same game delivered again keeps the current page.
		if( ! game.title.equals(newGame.title)) {
			from=intent.getStringExtra("from");
			game=intent.getParcelableExtra("game_item");
			loadGame(newGame);
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if(webView!=null) webView.onPause();
		// Any pause other than one caused by the interstitial ends the game screen.
		if( ! interstitialShowing) finish();
	}
	
	@Override
	protected void onPostResume(){
		super.onPostResume();
		// The full-screen flags are reapplied after every resume.
		hideSystemUi();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(webView!=null) webView.onResume();
	}
	
	private void loadGame(final Game game){
		webView.loadUrl(game.url);
	}
}
