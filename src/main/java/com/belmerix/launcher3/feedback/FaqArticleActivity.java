/*
 * Shows one FAQ article passed in as a parcelable extra, with its subject, its HTML body and one
 * button per article action. Tapping a button sends that action's key to performAction.
 * performAction matches the key against fixed strings and then does one of three things: opens a
 * system settings screen, deletes launcher database rows and forces a model reload, or turns off a
 * preference and offers a restart. Every tap, matched or not, is then logged as a "faq_action"
 * event. The article is read from saved state first so it survives recreation, and the activity
 * finishes at once if neither saved state nor the intent supplies one.
 */
package com.belmerix.launcher3.feedback;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.Utilities;
import com.google.android.material.snackbar.Snackbar;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.settings.PrefsManager;
import com.belmerix.launcher3.util.BaseActivity;
import com.belmerix.launcher3.util.DefaultLauncherChecker;

import java.util.Collections;

import app.core.DialogHelper;
import app.core.LocaleContextWrapper;

public class FaqArticleActivity extends BaseActivity
{
    private FaqArticle article;

    /**
     * Static entry point; the article travels under the "article" key that onCreate reads back.
     */
    public static void start(Context context, FaqArticle faqArticle)
    {
        Intent intent = new Intent(context, FaqArticleActivity.class);
        intent.putExtra("article", faqArticle);
        context.startActivity(intent);
    }

    /**
     * Unknown action keys fall through every branch and do nothing, but they are still logged
     * below. A missing settings screen shows the "activity not found" message, and any other
     * exception shows the generic error message.
     */
    private void performAction(String action)
    {
        try
        {
            if ("clear_default_launcher".equals(action))
            {
                DefaultLauncherChecker.promptDefault(this);
                showSnackbar("Tap HOME to select a default launcher");
            }
            else if ("launch_app_settings".equals(action))
            {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
            else if ("launch_default_apps_settings".equals(action))
            {
                startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
            }
            else if ("remove_additive_applications".equals(action))
            {
                // Wildcards on both sides match any favorites row whose intent string contains the
                // package name anywhere; a package "a.b" becomes the pattern "%a.b%".
                String[] selectionArgs = { "%" + getPackageName() + "%" };
                getContentResolver().delete(LauncherSettings.Favorites.CONTENT_URI, "intent LIKE ?", selectionArgs);
                showSnackbar("Removed all app feature shortcuts");

                // Forces the launcher model to reload after rows were removed directly through the
                // content resolver.
                LauncherAppState.getInstance(this).getModel().forceReload();
            }
            else if ("remove_custom_content".equals(action))
            {
                PrefsManager prefsManager = PrefsManager.getInstance(this);
                // The flag is written before the dialog appears, so it stays off even if the user
                // declines the restart.
                prefsManager.setBoolean("launcher.custom_content_enabled", false);
                DialogHelper.createDialog(this, null, "Restart launcher now?", (dialog, which) -> {
                    Utilities.forceRestartLauncher(this);
                }).show();
            }
            else if ("remove_screen_one".equals(action))
            {
                Launcher launcher = Launcher.getLauncher(this);
                // Page index 0 is the first workspace page; the tables are keyed by its screen id,
                // not by the index.
                long id = launcher.getWorkspace().getScreenIdForPageIndex(0);
                String[] selectionArgs = { String.valueOf(id) };
                // Items on that screen are deleted first, then the screen row itself, both matched
                // by the same id.
                getContentResolver().delete(LauncherSettings.Favorites.CONTENT_URI, "screen = ?", selectionArgs);
                getContentResolver().delete(LauncherSettings.WorkspaceScreens.CONTENT_URI, "_id = ?", selectionArgs);
                Launcher.getLauncher(this).getModel().forceReload();
            }
        }
        catch (ActivityNotFoundException e)
        {
            showSnackbar(getString(R.string.toast_activity_not_found));
        }
        catch (Exception e)
        {
            showSnackbar(getString(R.string.toast_an_error_occurred));
        }

        // This runs after either catch as well, so failed actions are logged the same way as
        // successful ones.
        onEvent("faq_action", Collections.singletonMap("key", action));
    }

    private void showSnackbar(String message)
    {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated activity keeps the article it
        // already had.
        if (savedInstanceState != null)
        {
            article = savedInstanceState.getParcelable("article");
        }
        else if (getIntent() != null && getIntent().hasExtra("article"))
        {
            article = getIntent().getParcelableExtra("article");
        }

        // Finishing before setContentView means no UI is built for a missing article.
        if (article == null)
        {
            finish();
            return;
        }

        setContentView(R.layout.activity_faq_article);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toolbar title gets the raw subject string, while the subject view below gets it
            // parsed as HTML.
            actionBar.setTitle(article.getSubject());
        }

        ((TextView) findViewById(R.id.subject)).setText(Html.fromHtml(article.getSubject()));
        ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(article.getText()));

        ViewGroup actions = findViewById(R.id.actions);
        // Clearing first makes the action list match the article exactly: one view per action, in
        // list order.
        actions.removeAllViews();
        for (FaqArticle.Action action : article.getActions())
        {
            actions.addView(createActionView(action));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in onCreate behaves like Back.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Pairs with the saved-state restore in onCreate.
        outState.putParcelable("article", article);
    }

    private View createActionView(FaqArticle.Action action)
    {
        View actionView = View.inflate(this, R.layout.activity_faq_article_item_action, null);

        ((TextView) actionView.findViewById(R.id.text)).setText(action.getText());

        // The listener captures this action's key, so each inflated row triggers only its own
        // action.
        actionView.findViewById(R.id.action).setOnClickListener(v -> performAction(action.getAction()));

        return actionView;
    }
}
