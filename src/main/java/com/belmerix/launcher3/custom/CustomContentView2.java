/*
 * Builds a horoscope page: a toolbar with stored toggles and shortcuts to other activities, a
 * header that opens a sign picker, three day tabs, and a pull-to-refresh list of predictions.
 * Predictions flow from a HoroscopeViewModel obtained through the launcher activity into a
 * PredictionAdapter, and each adapter data change re-evaluates the empty-state message. The chosen
 * sign is kept under the "horoscope_sign" setting; picking a sign, or a change to that preference,
 * pushes it into the view model and redraws the header. Tapping a list item opens a full-width
 * dialog, held in a field so reset can dismiss it.
 */
package com.belmerix.launcher3.custom;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.api.horoscope.model.Prediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPrediction;
import com.belmerix.launcher3.crystalball.CrystalBallActivity;
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.belmerix.launcher3.util.DefaultLauncherChecker;
import com.belmerix.launcher3.util.IconResolver;
import com.belmerix.launcher3.welcome.DefaultLauncherActivity;

import app.core.LoadState;
import app.core.NetworkChecker;
import app.core.BioRhythm;

import org.apache.http.NameValuePair;

public class CustomContentView2 extends CustomContentView {
    private HoroscopeViewModel viewModel;

    /**
     * Sign names from the zodiacs array; element 0 is the fallback sign wherever no
     * "horoscope_sign" setting is stored.
     */
    private String[] zodiacs;
    private TextView headerTitle;
    private View buttonBar;
    private View emptyView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private ImageView headerIcon;
    private Toolbar toolbar;

    /**
     * Last status received from the view model, read by updateEmptyState so the empty view stays
     * hidden while loading. It stays null until the first non-null resource arrives.
     */
    private LoadState loadState;

    /**
     * Item dialog most recently created; replaced on each item tap, and dismissed and cleared by
     * reset.
     */
    private Dialog dialog;
    private PredictionAdapter adapter;

    public CustomContentView2(Context context) {
        this(context, null);
    }

    public CustomContentView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomContentView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read before anything else because the header display and the view model setup below fall
        // back to zodiacs[0].
        zodiacs = context.getResources().getStringArray(R.array.zodiacs);

        inflate(context, R.layout.custom_content, this);


        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.custom_content);

        // Both menu check marks mirror stored flags, each defaulting to true when never set.
        toolbar.getMenu().findItem(R.id.item_auto_update).setChecked(
                settings.getBoolean("pref_show_user_enticement_notification", true));
        toolbar.getMenu().findItem(R.id.item_lucky_numbers_notif).setChecked(
                settings.getBoolean("pref_show_user_lucky_numbers_enticement_nofitication", true));

        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_auto_update:
                    // Flips the check mark and persists the new value, so the menu and the setting
                    // stay in step.
                    boolean newState1 = !item.isChecked();
                    item.setChecked(newState1);
                    settings.setBoolean("pref_show_user_enticement_notification", newState1);
                    return true;
                case R.id.item_lucky_numbers_notif:
                    boolean newState = !item.isChecked();
                    item.setChecked(newState);
                    settings.setBoolean("pref_show_user_lucky_numbers_enticement_nofitication", newState);
                    break;
                case R.id.crystal_ball:
                    // A failed launch shows a toast and is logged to Crashlytics instead of
                    // escaping the click handler.
                    try {
                        Intent crystalBallIntent = new Intent(context, CrystalBallActivity.class);
                        context.startActivity(crystalBallIntent);
                    } catch (RuntimeException e) {
                        Toast.makeText(context, "An error occurred, try again", Toast.LENGTH_SHORT).show();
                        Crashlytics.logException(e);
                    }

                    return true;
                case R.id.lucky_numbers:
                    try {
                        Intent lnIntent = new Intent(context, LuckyMainActivity.class);
                        // Tells LuckyMainActivity that the launch came from this page.
                        lnIntent.putExtra("from", "custom_content_view");
                        context.startActivity(lnIntent);
                    } catch (RuntimeException e) {
                        Toast.makeText(context, "An error occurred, try again", Toast.LENGTH_SHORT).show();
                        Crashlytics.logException(e);
                    }

                    return true;
                case R.id.item_share:
                    shareHoroscope();
                    return true;
            }
            // Ids not handled above return false, leaving the click to default handling.
            return false;
        });

        findViewById(R.id.toolbar_header).setOnClickListener((v) -> showSignPicker());
        headerIcon = findViewById(R.id.toolbar_header_icon);
        headerTitle = findViewById(R.id.toolbar_header_title);
        // Must run after headerIcon and headerTitle are assigned, since it writes to both.
        refreshSignDisplay();

        buttonBar = findViewById(R.id.button_bar);
        // The bar only shows while this app is not the default launcher; show checks this again
        // each time the page appears.
        buttonBar.setVisibility(DefaultLauncherChecker.isDefaultLauncher(context) ? GONE : VISIBLE);
        buttonBar.setOnClickListener((v) -> DefaultLauncherActivity.start(context, "custom"));

        // Each tab carries its HoroscopeDay as a tag, which the listener casts back to tell the
        // adapter which period to show. Today is added selected before the listener is registered,
        // so that selection does not reach the adapter, which is only created further down.
        TabLayout tabLayout = findViewById(R.id.tabs);
        TabLayout.Tab yesterdayTab = tabLayout.newTab().setCustomView(R.layout.tab_custom_font_yesterday);
        yesterdayTab.setTag(HoroscopeDay.YESTERDAY);
        tabLayout.addTab(yesterdayTab, false);
        TabLayout.Tab todayTab = tabLayout.newTab().setCustomView(R.layout.tab_custom_font_today);
        todayTab.setTag(HoroscopeDay.TODAY);
        tabLayout.addTab(todayTab, true);
        TabLayout.Tab tomorrowTab = tabLayout.newTab().setCustomView(R.layout.tab_custom_font_tomorrow);
        tomorrowTab.setTag(HoroscopeDay.TOMORROW);
        tabLayout.addTab(tomorrowTab, false);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                adapter.setPeriod((HoroscopeDay) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab re-applies its period.
                onTabSelected(tab);
            }
        });


        refreshLayout = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.empty);
        emptyText = findViewById(R.id.empty_text);
        progressBar = findViewById(R.id.progress_bar);
        RecyclerView list = findViewById(R.id.custom_content_list);

        // Text items open an expanded dialog with the pair's name and value; trend items open a
        // biorhythm dialog for their BioRhythm.
        adapter = new PredictionAdapter(launcher, list, item -> {
            if (item instanceof PredictionAdapter.TextItem) {
                NameValuePair pair = ((PredictionAdapter.TextItem) item).pair;
                dialog = new HoroscopeExpandDialog(launcher, pair.getName(), pair.getValue());
            } else if (item instanceof PredictionAdapter.TrendsItem) {
                BioRhythm biorhythm = ((PredictionAdapter.TrendsItem) item).biorhythm;
                dialog = new BioRhythmDialog(launcher, biorhythm);
            }

            // Size and dim are prepared here but applied after show(), so the shown window ends up
            // full width, wrapping its content height, with what lies behind fully darkened
            // (dimAmount 1).
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 1;

            Window window = dialog.getWindow();
            // A transparent window background leaves the dialog's own layout to define its visible
            // shape.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            window.setAttributes(layoutParams);
        });

        // Data changes, insertions and removals all re-check whether the empty view should show.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        });
        list.setAdapter(adapter);
        viewModel = ViewModelProviders.of(launcher).get(HoroscopeViewModel.class);
        // Observed with the launcher as lifecycle owner, so updates arrive while it is active.
        viewModel.getPredictions().observe(launcher, resource -> {
            String message = "onChanged: resource = [" + resource + "]";
            // The refresh spinner stops on every emission, null included, because a
            // pull-to-refresh ends its cycle here.
            refreshLayout.setRefreshing(false);
            if (resource == null) {
                return;
            }
            // Stored before updateEmptyState runs so it sees the current status; with LOADING, the
            // empty view stays hidden even with zero items.
            loadState = resource.status;
            switch (loadState) {
                case LOADING:
                    progressBar.setVisibility(VISIBLE);
                    break;
                case SUCCESS:
                case ERROR:
                    progressBar.setVisibility(GONE);
                    break;
            }

            // Data is handed to the adapter for every status, not only SUCCESS.
            adapter.setResponse(resource.data);
            updateEmptyState();

        });
        // Starts loading for the stored sign, or zodiacs[0] when none is stored.
        viewModel.setSign(settings.getString("horoscope_sign", zodiacs[0]));


        refreshLayout.setColorSchemeColors(
                androidx.core.content.ContextCompat.getColor(launcher, com.belmerix.tarot.lib.R.color.colorAccent));
        // Pull-to-refresh asks the view model to reload; the spinner is cleared when the next
        // resource reaches the observer above.
        refreshLayout.setOnRefreshListener(viewModel::refresh);

    }

    /**
     * Shares the adapter's current prediction: it puts an HTML clip on the clipboard and opens a
     * share chooser with subject, styled text and raw HTML. With no prediction, or a sun sign
     * shorter than two characters, it only shows a toast.
     */
    private void shareHoroscope() {
        SunSignPrediction prediction = adapter.getPrediction();
        String subject;
        String html_text;
        String text;

        if (prediction == null) {
            Toast.makeText(getContext(), R.string.share_currently_unavailable, Toast.LENGTH_SHORT).show();
        } else {
            String sunSign = prediction.getSunSign();
            if (TextUtils.isEmpty(sunSign) || sunSign.length() <= 1) {
                Toast.makeText(getContext(), R.string.share_currently_unavailable, Toast.LENGTH_SHORT).show();
            } else {
                // Capitalises the first letter, e.g. "libra" becomes "Libra"; later the date is
                // appended, giving "Libra - " followed by the prediction date.
                subject = sunSign.substring(0, 1).toUpperCase() + sunSign.substring(1);
                Prediction p = prediction.getPrediction();
                // Six labelled sections, each followed by two HTML line breaks.
                text =
                        getResources().getString(R.string.emotions)
                                + " - " + p.getEmotions() + "<br><br>"
                                + getResources().getString(R.string.health)
                                + " - " + p.getHealth() + "<br><br>"
                                + getResources().getString(R.string.luck)
                                + " - " + p.getLuck() + "<br><br>"
                                + getResources().getString(R.string.personal_life)
                                + " - " + p.getPersonalLife() + "<br><br>"
                                + getResources().getString(R.string.profession)
                                + " - " + p.getProfession() + "<br><br>"
                                + getResources().getString(R.string.travel)
                                + " - " + p.getTravel() + "<br><br>";
                // The template gets the section text and the app name as its two format arguments.
                html_text = getContext().getString(R.string.share_horoscope_template, text,
                        getContext().getString(R.string.app_name));

                // The styled Spanned serves as the clip's text and the share text, while the raw
                // HTML goes alongside both.
                Spanned s = Html.fromHtml(html_text);
                final ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard copy is skipped when the service is unavailable; sharing still
                // goes ahead.
                if (clipboard != null) {
                    final ClipData clip = ClipData.newHtmlText(getContext().getString(R.string.daily_horoscopes), s, html_text);
                    clipboard.setPrimaryClip(clip);
                }

                // If no activity can handle the chooser, a toast is shown instead.
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    subject = subject + " - " + prediction.getPredictionDate();
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(Intent.EXTRA_TEXT, s);
                    share.putExtra(Intent.EXTRA_HTML_TEXT, html_text);
                    share.setType("text/plain");
                    String title = getContext().getString(R.string.share_horoscope_title);
                    Intent chooser = Intent.createChooser(share, title);
                    getContext().startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), R.string.share_activity_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Shows the empty view only when not loading and the adapter has no items. The message reads
     * server-unavailable when the network is up and network-unavailable otherwise; a null
     * loadState before the first resource counts as not loading.
     */
    private void updateEmptyState() {
        if (loadState != LoadState.LOADING && adapter.getItemCount() == 0) {
            boolean networkAvailable = NetworkChecker.isNetworkAvailable(launcher);
            emptyText.setText(
                    networkAvailable ? R.string.server_unavailable : com.belmerix.tarot.lib.R.string.network_unavailable);
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
    }


    private void showSignPicker() {
        FragmentManager fm = launcher.getSupportFragmentManager();
        // Showing a dialog fragment after state is saved throws, so the picker is skipped then.
        if (fm.isStateSaved()) {
            return;
        }
        ZodiacPickerFragment.newInstance((view, zodiac) -> {
            // The sign goes to the view model first, then into settings, and only then is the
            // header redrawn, since refreshSignDisplay reads the sign back from settings.
            viewModel.setSign(zodiac);
            setUserZodiacSign(zodiac);
            refreshSignDisplay();
        }).show(fm, ZodiacPickerFragment.TAG);
    }

    /**
     * Icon lookup uses the lower-cased sign and the title the upper-cased one, e.g. "Libra" gives
     * icon name "libra" and title "LIBRA".
     */
    private void refreshSignDisplay() {
        String sign =
                settings.getString("horoscope_sign", zodiacs[0]);
        headerIcon.setImageResource(IconResolver.getDrawableId(launcher, sign.toLowerCase()));
        headerTitle.setText(sign.toUpperCase());
    }

    private void setUserZodiacSign(String sign) {
        String spKey = "horoscope_sign";
        settings.setString(spKey, sign);
    }

    @Override
    public void reset() {
        // Besides the base reset, closes any open item dialog and drops the reference.
        super.reset();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;
        }
    }

    @Override
    public void show(boolean fromResume) {
        // Re-checks after 250 ms whether this app is now the default launcher and hides or shows
        // the button bar to match.
        super.show(fromResume);
        String msg = "onShow: fromResume = [" + fromResume + "]";
        // Refresh the default-launcher button after a short delay
        buttonBar.postDelayed(
                () -> buttonBar.setVisibility(DefaultLauncherChecker.isDefaultLauncher(launcher) ? GONE : VISIBLE),
                250);

        // Only on a fresh show, not a resume, do the two shortcut icons play the shake animation.
        if (!fromResume) {
            Animation a = AnimationUtils.loadAnimation(getContext(), com.belmerix.tarot.lib.R.anim.shake);
            toolbar.findViewById(R.id.lucky_numbers).startAnimation(a);
            toolbar.findViewById(R.id.crystal_ball).startAnimation(a);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the sign key is handled: a change from anywhere reloads the view model and updates
        // the header.
        if ("horoscope_sign".equals(key)) {
            String sign = settings.getString(key, zodiacs[0]);
            viewModel.setSign(sign);
            refreshSignDisplay();
        }
    }
}
