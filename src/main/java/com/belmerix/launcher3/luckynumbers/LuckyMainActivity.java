/*
 * Hosts six lucky-result cards (number, combo, color, coin flip, die roll, hour), each an
 * EasyFlipView that flips over to reveal a generated answer. A tap on a card's front either opens
 * a dialog (number, combo) or generates at once. Each generator stores its result in a field, sets
 * pendingType and calls showInterstitial. That call either shows the result right away through
 * showResult or launches an interstitial and leaves showResult to onResume. Number, color, hour
 * and combo results are seeded from a per-install value in shared preferences mixed with today's
 * date, while coin and die use unseeded randomness. onStop dismisses dialogs and finishes the
 * activity unless an interstitial was launched or the banner ad reported opening.
 */
package com.belmerix.launcher3.luckynumbers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.crashlytics.android.Crashlytics;
import com.home.horoscope.libra.theme.R;
import com.wajahatkarim3.easyflipview.EasyFlipView;
import com.belmerix.launcher3.crystalball.CrystalBallActivity;
import com.belmerix.launcher3.custom.CustomContentActivity;
import com.belmerix.launcher3.util.AnalyticsActivity;
import com.belmerix.launcher3.util.IconResolver;
import com.belmerix.utilities.ads.ui.HubInterstitialActivity;
import com.belmerix.utilities.ads.view.AdListener2;
import com.belmerix.utilities.ads.view.HubAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.core.LocaleContextWrapper;

import org.joda.time.DateTime;

public class LuckyMainActivity extends AnalyticsActivity {

    private TextView numberAnswer;
    private TextView comboAnswer;
    private TextView colorAnswer;
    private ImageView flipAnswer;
    private ImageView rollAnswer;
    private TextView hourAnswer;

    private EasyFlipView ballsFlipView;
    private EasyFlipView flipCoinView;
    private EasyFlipView rollFlipView;
    private EasyFlipView colorFlipView;
    private EasyFlipView comboFlipView;
    private EasyFlipView hourFlipView;

    /**
     * Handler created with the activity on its thread; flipDelayed posts card flips to it.
     */
    private final Handler handler = new Handler();
    /**
     * The most recently built dialogs, kept so dismissDialogs can close them when the screen
     * stops.
     */
    private Dialog numberDialog;
    private Dialog comboDialog;

    /**
     * Last generated results. Each stays null until its card is first generated, and a copy tap
     * before then shows the error toast.
     */
    private String numberResult = null;
    private String comboResult = null;
    /**
     * Styled text built by generateCombo: main numbers, then special numbers in their own color.
     * It is used instead of comboResult while comboRangeMode is true.
     */
    private SpannableStringBuilder comboText;
    private String colorResult = null;
    private String flipResult = null;
    private String hourResult = null;

    /**
     * Die face index 0-5 from rollDie, or -1 before the first roll. It is displayed and copied as
     * index + 1.
     */
    private int rollResult = -1;

    /**
     * Daily seed computed in onCreate from the stored per-install value and today's date, and
     * shared by every seeded generator.
     */
    private int seed;

    /**
     * Set just before an interstitial is launched, so onResume shows the pending result and onStop
     * does not finish the activity meanwhile.
     */
    private boolean interstitialShown;
    /**
     * Set by the banner's onAdOpened callback so onStop keeps the activity alive; cleared on the
     * next resume.
     */
    private boolean adOpened;
    /**
     * Card index waiting for showResult: 0 number, 1 combo, 2 color, 3 flip, 4 roll, 5 hour. Each
     * generator sets it before calling showInterstitial.
     */
    private int pendingType = -1;
    /**
     * Counts showInterstitial calls. Only calls made while the count is even (the 1st, 3rd, 5th
     * and so on) may launch an ad.
     */
    private int interstitialCount = 0;
    /**
     * True while either dialog is up. Both dialog builders return early while it is set, so
     * repeated taps cannot stack dialogs.
     */
    private boolean dialogShowing = false;
    /**
     * Set by generateCombo (presets) so showResult and the copy button use the styled comboText.
     * The custom-range submit clears it so the plain comboResult is used.
     */
    private boolean comboRangeMode = false;


    /**
     * Writes the stored result for the given card into its answer view and flips that card to
     * reveal it. The number and combo cards flip after a 500 ms delay through flipDelayed; the
     * others flip immediately. A type of -1 (nothing pending) matches no case and does nothing.
     */
    private void showResult(int type) {
        switch (type) {
            case 0:
                numberAnswer.setText(numberResult);
                flipDelayed(ballsFlipView);
                break;
            case 1:
                if (comboRangeMode) {
                    // Text over 20 characters switches to 23sp. For example, "3, 17, 22, 41, 60,
                    // 12" is 21 characters. No other line sets the size, so it stays at 23sp for
                    // later results.
                    if (comboText.length() > 20) {
                        comboAnswer.setTextSize(23);
                    }
                    comboAnswer.setText(comboText);
                } else {
                    comboAnswer.setText(comboResult);
                }
                flipDelayed(comboFlipView);
                break;
            case 2:
                colorAnswer.setText(colorResult);
                colorFlipView.flipTheView();
                break;
            case 3:
                // coinFlip returns only "Heads" or "Tails". Any value other than "Heads" shows the
                // tails image.
                if (flipResult.equals("Heads")) {
                    flipAnswer.setImageResource(R.drawable.lucky_heads);
                } else {
                    flipAnswer.setImageResource(R.drawable.lucky_tails);
                }
                flipCoinView.flipTheView();
                break;
            case 4:
                int resourceId;
                switch (rollResult) {
                    // default shares the face-1 branch, so an out-of-range index such as the
                    // initial -1 shows face 1.
                    default:
                    case 0:
                        resourceId = R.drawable.lucky_roll_1;
                        break;
                    case 1:
                        resourceId = R.drawable.lucky_roll_2;
                        break;
                    case 2:
                        resourceId = R.drawable.lucky_roll_3;
                        break;
                    case 3:
                        resourceId = R.drawable.lucky_roll_4;
                        break;
                    case 4:
                        resourceId = R.drawable.lucky_roll_5;
                        break;
                    case 5:
                        resourceId = R.drawable.lucky_roll_6;
                        break;
                }
                rollAnswer.setImageResource(resourceId);
                rollFlipView.flipTheView();
                break;
            case 5:
                hourAnswer.setText(hourResult);
                hourFlipView.flipTheView();
        }
    }

    /**
     * Hands the interstitial unit id string and the "lucky" placement to
     * HubInterstitialActivity.showAd. It runs on every resume and whenever showInterstitial does
     * not launch an ad.
     */
    private void loadInterstitial() {
        HubInterstitialActivity.showAd(this, getResources().getString(R.string.interstitial_lucky_numbers), "lucky", null);
    }

    private void showInterstitial() {
        // The increment is postfix, so the test sees the count from before this call and the count
        // grows on every call. Calls with count 0, 2, 4 and so on launch an ad if one is loaded.
        // Otherwise the result shows immediately and another load is requested.
        if ((interstitialCount++) % 2 == 0 && HubInterstitialActivity.isAdLoaded()) {
            // Set before launching so onStop keeps this activity, and onResume later shows
            // pendingType when the ad closes.
            interstitialShown = true;
            HubInterstitialActivity.launch(this);
        } else {
            loadInterstitial();
            showResult(pendingType);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // LocaleContextWrapper.wrap.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics for the open event. Any exception is only logged to Crashlytics, so tracking
        // can never stop the screen from loading.
        try {
            Map<String, String> args = new HashMap<>(2);
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // start_from is the "from" extra when that extra is non-empty, and "icon" when the
            // extra is absent. A present but null or empty "from" adds no start_from at all.
            if (extras != null && extras.containsKey("from")) {
                String from = extras.getString("from");
                if (from != null && from.length() > 0) {
                    args.put("start_from", from);
                }
            } else {
                args.put("start_from", "icon");
            }
            args.put("screen", "lucky");
            args.put("ad_type", "interstitial");
            onEvent("lucky_open", args);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        setContentView(R.layout.activity_lucky_main);

        ScrollView buttonScroll = findViewById(R.id.button_scroll);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            buttonScroll.setVerticalFadingEdgeEnabled(true);
        }

        findViewById(R.id.crystal_icon).setOnClickListener(v ->
                startActivity(new Intent(this, CrystalBallActivity.class)));

        //Copy text
        findViewById(R.id.lucky_number_copy).setOnClickListener(v -> copyToClipboard(getString(R.string.lucky_number), numberResult));
        // In range mode the styled preset text is copied, otherwise the plain custom combo. A null
        // value leads to the error toast.
        findViewById(R.id.lucky_combo_copy).setOnClickListener(v -> copyToClipboard(getString(R.string.lucky_combo), comboRangeMode ? comboText : comboResult));
        findViewById(R.id.lucky_color_copy).setOnClickListener(v -> copyToClipboard(getString(R.string.lucky_color), colorResult));
        findViewById(R.id.lucky_flip_copy).setOnClickListener(v -> copyToClipboard(getString(R.string.lucky_flip), flipResult));
        // Copies the 1-based die face. Before any roll this copies "0", because rollResult is
        // still -1.
        findViewById(R.id.lucky_roll_copy).setOnClickListener(v -> copyToClipboard(getString(R.string.lucky_roll), Integer.toString(rollResult + 1)));
        findViewById(R.id.lucky_hour_copy).setOnClickListener(v -> copyToClipboard(getString(R.string.lucky_hour), hourResult));

        //Flip back
        findViewById(R.id.lucky_number_refresh).setOnClickListener(v -> ballsFlipView.flipTheView());
        // These lambdas read the flip-view fields only when tapped, so assigning those fields
        // further down is enough.
        findViewById(R.id.lucky_combo_refresh).setOnClickListener(v -> comboFlipView.flipTheView());
        findViewById(R.id.lucky_color_refresh).setOnClickListener(v -> colorFlipView.flipTheView());
        findViewById(R.id.lucky_flip_refresh).setOnClickListener(v -> flipCoinView.flipTheView());
        findViewById(R.id.lucky_roll_refresh).setOnClickListener(v -> rollFlipView.flipTheView());
        findViewById(R.id.lucky_hour_refresh).setOnClickListener(v -> hourFlipView.flipTheView());

        // ButtonCardViews
        ballsFlipView = findViewById(R.id.lucky_number_flip_view);
        comboFlipView = findViewById(R.id.lucky_combo_flip_view);
        colorFlipView = findViewById(R.id.lucky_color_flip_view);
        flipCoinView = findViewById(R.id.lucky_flip_flip_view);
        rollFlipView = findViewById(R.id.lucky_roll_flip_view);
        hourFlipView = findViewById(R.id.lucky_hour_flip_view);

        //TextViews and ImageViews for the answers wrapped in the cardviews
        numberAnswer = findViewById(R.id.lucky_number_answer);
        comboAnswer = findViewById(R.id.lucky_combo_answer);
        colorAnswer = findViewById(R.id.lucky_color_answer);
        flipAnswer = findViewById(R.id.lucky_flip_answer);
        rollAnswer = findViewById(R.id.lucky_roll_answer);
        hourAnswer = findViewById(R.id.lucky_hour_answer);

        // Set ButtonClick Listeners for buttons that will flip the card and generate the result
        ballsFlipView.setOnClickListener(v -> {
            // A card already showing its answer (back side) is flipped back to the front. A tap on
            // the front starts generation. All six cards follow this pattern.
            if (ballsFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
                ballsFlipView.flipTheView();
            } else {
                showNumberDialog();
            }
        });
        comboFlipView.setOnClickListener(v -> {
            if (comboFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
                comboFlipView.flipTheView();
            } else {
                showComboDialog();
            }
        });
        colorFlipView.setOnClickListener(v -> {
            if (colorFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
                colorFlipView.flipTheView();
            } else {
                generateColor();
            }
        });
        flipCoinView.setOnClickListener(v -> {
            if (flipCoinView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
                flipCoinView.flipTheView();
            } else {
                generateFlip();
            }
        });
        rollFlipView.setOnClickListener(v -> {
            if (rollFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
                rollFlipView.flipTheView();
            } else {
                generateRoll();
            }
        });
        hourFlipView.setOnClickListener(v -> {
            if (hourFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
                hourFlipView.flipTheView();
            } else {
                generateHour();
            }
        });

        //Generate a random number for the seed to be used as input for randomizer functions
        SharedPreferences prefs = Utilities.getPrefs(getApplicationContext());
        // -1 marks a missing seed. A stored seed comes from nextInt(1000000), which is 0..999999,
        // so it can never equal -1.
        int seedFromPrefs = prefs.getInt("pref_lucky_number_key", -1);

        // if missing, generate & save the seed number
        if (seedFromPrefs == -1) {
            int random = new Random().nextInt(1000000);
            // commit() writes synchronously, which is what the ApplySharedPref suppression on
            // onCreate allows.
            prefs.edit().putInt("pref_lucky_number_key", random).commit();
            seedFromPrefs = random;
        }

        // Integer division of the stored value by the day of year (1-366, never zero), plus the
        // year. For example, a stored 500000 on day 100 of year Y gives 5000 + Y. The seed changes
        // only with the date, so seeded results repeat for the whole day.
        seed = (seedFromPrefs / DateTime.now().getDayOfYear()) + DateTime.now().getYear();

        // Get the selected horoscope sign
        String preselectedSign = Utilities.getPrefs(this).getString("horoscope_sign", "Aquarius");
        ImageView horoscopeIcon = findViewById(R.id.horoscope_icon);
        horoscopeIcon.setImageResource(IconResolver.getDrawableId(this, preselectedSign + "_bw"));
        horoscopeIcon.setOnClickListener(v -> {
            startActivity(new Intent(this, CustomContentActivity.class));
        });

        final HubAdView hubAdView = findViewById(R.id.ad_view);
        // The layout may lack an ad view, hence the null check. Its listener only records that the
        // ad opened, which onStop reads, and the view is bound to this activity's lifecycle.
        if (hubAdView != null) {
            hubAdView.setAdListener(new AdListener2() {
                @Override
                public void onAdOpened() {
                    adOpened = true;
                }
            })
                    .bindLifecycle(getLifecycle());
        }

        // Broadcasts the TOOL_OPEN action with app=lucky each time the activity is created.
        final Intent intent = new Intent("com.belmerix.launcher3.action.TOOL_OPEN");
        intent.putExtra("app", "lucky");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a launched interstitial: show the result that was waiting in pendingType.
        if (interstitialShown) {
            interstitialShown = false;
            showResult(pendingType);
        }
        if (adOpened) {
            adOpened = false;
        }
        // Requests an interstitial on every resume, including the first one after onCreate.
        loadInterstitial();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs close whenever the screen stops being visible. The activity then finishes unless
        // an interstitial was launched or the banner ad opened, so leaving for anything else ends
        // it.
        dismissDialogs();
        if (!(interstitialShown || adOpened)) {
            finish();
        }
    }

    /**
     * Builds a new combo dialog on each call. It opens on a list of five presets. The last preset
     * switches the dialog to custom-range pickers, and the close button either dismisses the
     * dialog (list visible) or returns from the pickers to the list.
     */
    private void showComboDialog() {
        if (dialogShowing) {
            return;
        }
        comboDialog = new Dialog(this);
        comboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        comboDialog.setContentView(R.layout.dialog_generate_lucky_combo);
        comboDialog.setCanceledOnTouchOutside(true);
        comboDialog.setCancelable(true);

        // Pickers: count 1-6 (default 6), from 0-1 (default 1), to 10-100 (default 69), all with
        // wrapping wheels.
        NumberPicker numberPickerNumbers = comboDialog.findViewById(R.id.number_picker_numbers);
        numberPickerNumbers.setWrapSelectorWheel(true);
        numberPickerNumbers.setMaxValue(6);
        numberPickerNumbers.setMinValue(1);
        numberPickerNumbers.setValue(6);

        NumberPicker numberPickerFromRange = comboDialog.findViewById(R.id.number_picker_from_range);
        numberPickerFromRange.setWrapSelectorWheel(true);
        numberPickerFromRange.setMaxValue(1);
        numberPickerFromRange.setMinValue(0);
        numberPickerFromRange.setValue(1);

        NumberPicker numberPickerToRange = comboDialog.findViewById(R.id.number_picker_to_range);
        numberPickerToRange.setWrapSelectorWheel(true);
        numberPickerToRange.setMaxValue(100);
        numberPickerToRange.setMinValue(10);
        numberPickerToRange.setValue(69);

        // Any dismissal, including a tap outside or back, clears the guard so the dialog can be
        // opened again.
        comboDialog.setOnDismissListener(dialog -> dialogShowing = false);

        List<ComboItem> comboItemList = new ArrayList<>();
        comboItemList.add(new ComboItem(R.drawable.popular_combo_balls_1));
        comboItemList.add(new ComboItem(R.drawable.popular_combo_balls_2));
        comboItemList.add(new ComboItem(R.drawable.popular_combo_balls_3));
        comboItemList.add(new ComboItem(R.drawable.popular_combo_balls_4));
        comboItemList.add(new ComboItem(R.drawable.popular_combo_custom));
        RecyclerView popularComboRV = comboDialog.findViewById(R.id.popular_recycler_view);
        popularComboRV.setHasFixedSize(true);
        // The cast holds because the list was created as an ArrayList above.
        ComboAdapter comboAdapter = new ComboAdapter((ArrayList<ComboItem>) comboItemList);
        // Presets 0-3 call generateCombo(to, from, numbers): five main numbers from 1..to plus
        // `numbers` special numbers from 1..from. For example, preset 2 draws five from 1..50 and
        // two from 1..12. Position 4 generates nothing and swaps in the custom-range controls and
        // title.
        comboAdapter.setClickListener(position -> {
            pendingType = 1;
            String posClicked = String.valueOf(position);
            onEvent("lucky_item_generated", Collections.singletonMap("type", "combo"));

            switch (position) {
                case 0:
                    generateCombo(69, 26, 1);
                    comboDialog.dismiss();
                    dialogShowing = false;
                    showInterstitial();
                    break;
                case 1:
                    generateCombo(70, 25, 1);
                    comboDialog.dismiss();
                    dialogShowing = false;
                    showInterstitial();
                    break;
                case 2:
                    generateCombo(50, 12, 2);
                    comboDialog.dismiss();
                    dialogShowing = false;
                    showInterstitial();
                    break;
                case 3:
                    generateCombo(50, 10, 2);
                    comboDialog.dismiss();
                    dialogShowing = false;
                    showInterstitial();
                    break;
                case 4:
                    comboDialog.findViewById(R.id.popular_recycler_view).setVisibility(View.GONE);
                    comboDialog.findViewById(R.id.range_view).setBackgroundColor(getResources().getColor(android.R.color.white));
                    comboDialog.findViewById(R.id.number_picker_to_range).setVisibility(View.VISIBLE);
                    comboDialog.findViewById(R.id.to).setVisibility(View.VISIBLE);
                    comboDialog.findViewById(R.id.number_picker_from_range).setVisibility(View.VISIBLE);
                    comboDialog.findViewById(R.id.number_picker_numbers).setVisibility(View.VISIBLE);
                    comboDialog.findViewById(R.id.numbers_from).setVisibility(View.VISIBLE);
                    comboDialog.findViewById(R.id.submit_button).setVisibility(View.VISIBLE);
                    ((TextView) comboDialog.findViewById(R.id.toolbar).findViewById(android.R.id.title)).setText(getResources().getString(R.string.set_ranges_title));
                    break;
            }
        });
        popularComboRV.setLayoutManager(new LinearLayoutManager(this));
        popularComboRV.setAdapter(comboAdapter);

        comboDialog.findViewById(R.id.close).setOnClickListener(v -> {
            // Whether the preset list is visible tells which view the dialog is on: list (close
            // dismisses) or pickers (close goes back to the list, restoring its background and
            // title).
            if (comboDialog.findViewById(R.id.popular_recycler_view).getVisibility() == View.VISIBLE) {
                comboDialog.dismiss();
                dialogShowing = false;
            } else {
                comboDialog.findViewById(R.id.popular_recycler_view).setVisibility(View.VISIBLE);
                comboDialog.findViewById(R.id.number_picker_to_range).setVisibility(View.GONE);
                comboDialog.findViewById(R.id.to).setVisibility(View.GONE);
                comboDialog.findViewById(R.id.number_picker_from_range).setVisibility(View.GONE);
                comboDialog.findViewById(R.id.number_picker_numbers).setVisibility(View.GONE);
                comboDialog.findViewById(R.id.numbers_from).setVisibility(View.GONE);
                comboDialog.findViewById(R.id.submit_button).setVisibility(View.GONE);
                comboDialog.findViewById(R.id.range_view).setBackgroundColor(Color.parseColor("#aaaaaa"));
                ((TextView) comboDialog.findViewById(R.id.toolbar).findViewById(android.R.id.title)).setText(getResources().getString(R.string.popular_combos_title));
            }
        });

        // Custom range submit: clears comboRangeMode so showResult and copy use the plain
        // comboResult.
        comboDialog.findViewById(R.id.submit_button).setOnClickListener(v -> {
            comboRangeMode = false;
            pendingType = 1;
            Map<String, String> args = Collections.singletonMap("type", "combo");
            onEvent("lucky_item_generated", args);

            // get number, to-from
            final int number = numberPickerNumbers.getValue();
            int min = numberPickerFromRange.getValue();
            int max = numberPickerToRange.getValue();
            // Requires min < max and count <= max - min - 1. For example, from 1 to 10 allows up
            // to 8 numbers. With these picker bounds (min at most 1, max at least 10, count at
            // most 6) the check always passes. A failing check would show a toast and keep the
            // dialog open.
            if (min < max && number <= max - min - 1) {
                String message = "getLuckyCombo: generating number -- to:" + max + " from: " + min + " number: " + number + " to-from " + (max - min);
                // Draws `number` distinct values from min..max inclusive, sorted and seeded by the
                // daily seed, so the same choices give the same combo all day.
                ArrayList<Integer> combo = LuckyGenerator.uniqueNumbers(seed, number, min, max);
                // List.toString gives "[3, 17, 22]", and the substring below strips the brackets
                // to leave "3, 17, 22".
                comboResult = combo.toString();

                // remove "[]" brackets
                comboResult = comboResult.substring(1, comboResult.length() - 1);

                comboDialog.dismiss();
                dialogShowing = false;
                showInterstitial();
            } else {
                android.widget.Toast.makeText(this, "Please select a valid range!", android.widget.Toast.LENGTH_SHORT).show();
            }
        });
        // showDialog checks dialogShowing again and sets it once the dialog is shown.
        showDialog(comboDialog);
    }

    private void generateFlip() {
        Map<String, String> args = Collections.singletonMap("type", "flip");
        onEvent("lucky_item_generated", args);
        pendingType = 3;
        // Unseeded, so each tap may give a different side.
        flipResult = LuckyGenerator.coinFlip();
        showInterstitial();
    }

    /**
     * Builds a preset combo. comboResult holds the sorted five main numbers followed by ", ", and
     * comboText appends the special numbers in a separate color. It sets comboRangeMode so
     * showResult and copy use comboText. Only the preset list calls it.
     */
    public void generateCombo(int to, int from, int numbers) {
        String message = "getLuckyCombo: generating combo 5x: " + to + ", " + numbers + "x: 1-" + from;
        comboRangeMode = true;
        List<Integer> combo = LuckyGenerator.uniqueNumbers(seed, 5, 1, to);
        comboResult = combo.toString();

        // remove "[]" brackets
        comboResult = comboResult.substring(1, comboResult.length() - 1);
        comboResult = comboResult + ", ";
        comboText = new SpannableStringBuilder(comboResult);

        // Special numbers use the same daily seed but a different range and count, so their
        // shuffle differs from the main draw.
        List<Integer> specialNumbers = LuckyGenerator.uniqueNumbers(seed, numbers, 1, from);

        int i = 1;
        // check if at least one of the special numbers isn't already included in the first combo
        while (combo.containsAll(specialNumbers)) {
            specialNumbers = LuckyGenerator.uniqueNumbers(seed + i, numbers, 1, from);
            i++;
        }

        String specialNumbersText = specialNumbers.toString();
        // remove "[]" brackets
        specialNumbersText = specialNumbersText.substring(1, specialNumbersText.length() - 1);

        SpannableString spannableText = new SpannableString(specialNumbersText);
        // The color span covers the whole special-number segment and only that segment, because it
        // is set before appending.
        spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#0000e8")), 0, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        comboText.append(spannableText);
    }

    private void generateHour() {
        Map<String, String> args = Collections.singletonMap("type", "hour");
        onEvent("lucky_item_generated", args);
        pendingType = 5;
        // Seeded hour string from 1 to 11 with AM or PM, for example "7 PM", repeated for the
        // whole day.
        hourResult = LuckyGenerator.randomTime(seed);
        showInterstitial();
    }

    /**
     * Builds a new number dialog on each call, unless a dialog is already showing.
     */
    private void showNumberDialog() {
        if (dialogShowing) {
            return;
        }
        numberDialog = new Dialog(this);
        numberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        numberDialog.setContentView(R.layout.dialog_generate_lucky_number);
        numberDialog.setCanceledOnTouchOutside(true);
        numberDialog.setCancelable(true);

        String [] ranges = new String[] {"1-10", "1-100", "1-1000"};
        NumberPicker numberPicker = numberDialog.findViewById(R.id.number_picker);
        numberPicker.setWrapSelectorWheel(true);
        numberPicker.setMaxValue(3);
        numberPicker.setMinValue(1);
        numberPicker.setValue(2);
        // Picker values 1-3 display as "1-10", "1-100" and "1-1000", with 2 ("1-100") preselected.
        numberPicker.setDisplayedValues(ranges);

        numberDialog.findViewById(R.id.submit_button).setOnClickListener(v -> {
            pendingType = 0;
            Map<String, String> args = Collections.singletonMap("type", "number");
            onEvent("lucky_item_generated", args);

            // The picker value is used directly as the power. Value 2 gives randomNumber(seed, 2),
            // which is nextInt(101), an int from 0 to 100 inclusive.
            int numberPower = numberPicker.getValue();
            numberResult = String.valueOf(LuckyGenerator.randomNumber(seed, numberPower));
            numberDialog.dismiss();
            dialogShowing = false;
            showInterstitial();
        });
        showDialog(numberDialog);
    }

    private void generateRoll() {
        Map<String, String> args = Collections.singletonMap("type", "roll");
        onEvent("lucky_item_generated", args);
        pendingType = 4;
        // Unseeded face index 0-5; showResult and copy turn it into faces 1-6.
        rollResult = LuckyGenerator.rollDie();
        showInterstitial();
    }

    private void generateColor() {
        Map<String, String> args = Collections.singletonMap("type", "color");
        onEvent("lucky_item_generated", args);
        pendingType = 2;
        // Seeded by the daily seed, so the chosen color repeats all day.
        colorResult = LuckyGenerator.randomColor(seed);
        showInterstitial();
    }

    /**
     * Dismisses whichever dialog is still showing and clears the guard in every case, so the next
     * tap after returning can open a dialog.
     */
    private void dismissDialogs() {
        if (numberDialog != null && numberDialog.isShowing()) {
            numberDialog.dismiss();
        }
        dialogShowing = false;
        if (comboDialog != null && comboDialog.isShowing()) {
            comboDialog.dismiss();
        }
        dialogShowing = false;
    }

    private void copyToClipboard(String label, CharSequence text) {
        // A null text (result never generated) or a missing clipboard service shows the error
        // toast instead of copying.
        if (text != null) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(label, text);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                android.widget.Toast.makeText(this, "Copied to clipboard!", Toast.LENGTH_SHORT).show();
            } else {
                android.widget.Toast.makeText(this, "Error copying to clipboard", Toast.LENGTH_SHORT).show();
            }
        } else {
            android.widget.Toast.makeText(this, "Error copying to clipboard", Toast.LENGTH_SHORT).show();
        }
    }

    private void flipDelayed(EasyFlipView easyFlipView) {
        // Runs the flip 500 ms later on the activity's handler; the null check skips views that
        // were never found.
        handler.postDelayed(() -> {
            if (easyFlipView != null) {
                easyFlipView.flipTheView();
            }
        }, 500);
    }

    private void showDialog(Dialog dialog) {
        // Shows the dialog only when none is up and then sets the guard. Dismiss listeners and
        // explicit resets clear it again.
        if (!dialogShowing) {
            dialog.show();
            dialogShowing = true;
        }
    }
}
