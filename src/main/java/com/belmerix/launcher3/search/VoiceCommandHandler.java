/*
 * Maps a spoken phrase to an Android intent and starts it, or shows a help dialog for the help
 * phrases. Most phrases must match in full, ignoring case. Directions, navigation and the wake
 * phrase match as prefixes, and the rest of the phrase becomes the target or query. An intent with
 * no package or component is given the default handler's package when one exists, then started in
 * a new task. handleVoiceCommand returns true when it shows the dialog or starts an activity, and
 * false when nothing matched or no activity handled the intent. The help dialog is a RecyclerView
 * driven by HelpAdapter over HelpItem entries.
 */
package com.belmerix.launcher3.search;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.util.PackageUtils;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.activity.TorchActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.Logger;

public abstract class VoiceCommandHandler {

    /**
     * Explicit calculator components, tried in the order listed when the calculator command is
     * heard.
     */
    private static final ComponentName googleCalculator = new ComponentName(
            "com.google.android.apps.calculator",
            "com.google.android.apps.calculator.Calculator");
    private static final ComponentName samsungCalculator = new ComponentName(
            "com.sec.android.app.popupcalculator",
            "com.sec.android.app.popupcalculator.Calculator");
    private static final ComponentName onePlusCalculator = new ComponentName(
            "com.oneplus.calculator",
            "com.oneplus.calculator.Calculator");

    /**
     * Used to show the dialog, query packages and start activities. The dialog needs a context
     * that can show windows, such as an activity.
     */
    protected final Context context;

    public VoiceCommandHandler(Context context) {
        this.context = context;
    }

    public boolean handleVoiceCommand(final String command) {

        // Help phrases are checked first, and return right after the dialog is shown.
        if (command.equalsIgnoreCase("what can i say") || command.equalsIgnoreCase("help")) {
            new AlertDialog.Builder(context, R.style.AppAlertDialogStyle)
                    .setTitle(R.string.voice_actions_title)
                    .setView(createHelpView(context))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
            return true;
        }

        Intent intent = null;

        final String commandLowercase = command.toLowerCase();
        if (commandLowercase.equalsIgnoreCase("send a message") ||
                commandLowercase.equalsIgnoreCase("send a text")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Shares plain text through the package of the default SMS app.
            intent.setPackage(Telephony.Sms.getDefaultSmsPackage(context));
        } else if (commandLowercase.equals("send an email") ||
                commandLowercase.equals("compose an email")) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        } else if (commandLowercase.equals("make a call") || commandLowercase.equals("place a call")) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        } else if (commandLowercase.startsWith("get directions to")) {
            // Strips the prefix and keeps the rest, leading space included, then URL-encodes it
            // into a geo query. For example, "Navigate to Main Street" becomes "navigate to main
            // street", then " main street", then geo:0,0?q=%20main%20street.
            String directionsAddress = commandLowercase.substring("get directions to".length());
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
                    + Uri.encode(directionsAddress)));
        } else if (commandLowercase.startsWith("navigate to")) {
            String navigateAddress = commandLowercase.substring("navigate to".length());
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="
                    + Uri.encode(navigateAddress)));
        } else if (command.equalsIgnoreCase("take a picture")) {
            intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        } else if (command.equalsIgnoreCase("record a video")) {
            intent = new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA);
        } else if (command.equalsIgnoreCase("turn on flashlight") ||
                command.equalsIgnoreCase("turn on torch") ||
                command.equalsIgnoreCase("start flashlight") ||
                command.equalsIgnoreCase("start torch") ||
                command.equalsIgnoreCase("lumos")) {
            // Opens the app's own torch screen with fast_toggle set to true.
            intent = new Intent(context, TorchActivity.class).putExtra("fast_toggle", true);
        } else if (command.equalsIgnoreCase("take a note") ||
                command.equalsIgnoreCase("note to self") ||
                command.equalsIgnoreCase("notes")) {
            // Note commands are sent as the literal phrase "take a note" in a web search intent to
            // a fixed search-app package.
            intent = new Intent(Intent.ACTION_WEB_SEARCH)
                    .setPackage("com.google.android.googlequicksearchbox")
                    .putExtra(SearchManager.QUERY, "take a note");
        } else if (command.toLowerCase().equals("contacts")) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CONTACTS);
        } else if (command.toLowerCase().equals("calendar")) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR);
        } else if (command.toLowerCase().equals("calculator")) {
            final PackageManager packageManager = context.getPackageManager();
            // Checks the three vendor calculator packages in order, and otherwise falls back to
            // the generic CATEGORY_APP_CALCULATOR intent.
            if (PackageUtils.isAppInstalled(packageManager, "com.google.android.apps.calculator")) {
                intent = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(googleCalculator);
            } else if (PackageUtils.isAppInstalled(packageManager, "com.sec.android.app.popupcalculator")) {
                intent = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(samsungCalculator);
            } else if (PackageUtils.isAppInstalled(packageManager, "com.oneplus.calculator")) {
                intent = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(onePlusCalculator);
            } else {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR);
            }
        } else if (command.toLowerCase().startsWith("ok google")) {
            final PackageManager packageManager = context.getPackageManager();
            // The intent is built only when the search app is installed. Otherwise intent stays
            // null and the method returns false.
            if (packageManager != null && PackageUtils.isAppInstalled(packageManager, "com.google.android.googlequicksearchbox")) {
                // Uses the lowercased text after the wake phrase as the query. For example, "OK
                // Google weather" gives " weather".
                String query = command.toLowerCase().substring("ok google".length());
                intent = new Intent(Intent.ACTION_WEB_SEARCH)
                        .setPackage("com.google.android.googlequicksearchbox")
                        .putExtra(SearchManager.QUERY, query);
            }
        }
        if (intent != null) {
            // Only intents with no package and no component get the default handler's package. If
            // there is no default, the intent stays implicit.
            if (TextUtils.isEmpty(intent.getPackage()) && intent.getComponent() == null) {
                final String packageName = PackageUtils.getDefaultPackageForIntent(context, intent);
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
            }
            try {
                // NEW_TASK is added because context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (final ActivityNotFoundException ex) {
                // Only ActivityNotFoundException is caught here. Logging it leads to the false
                // return below.
                Logger.error("onResults: no activity found for intent, %s", intent.toString());
            }
        }

        return false;
    }

    /**
     * Builds a vertical, fixed-size list of the help entries for use as the dialog's content view.
     */
    private View createHelpView(Context context) {
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        view.setAdapter(new HelpAdapter(context, getHelpItems()));
        view.setHasFixedSize(true);
        return view;
    }

    /**
     * Lists seven command groups, each as a title and the sample phrases for it.
     */
    private List<HelpItem> getHelpItems() {
        List<HelpItem> items = new ArrayList<>();
        items.add(new HelpItem("SMS", "'Send a text' or 'Send a message'"));
        items.add(new HelpItem("Email", "'Send an email' or 'Compose an email'"));
        items.add(new HelpItem("Phone", "'Make a call' or 'Place a call'"));
        items.add(new HelpItem("Notes", "'Take a note' or 'Note to self'"));
        items.add(new HelpItem("Maps", "'Get directions to' or 'Navigate to'"));
        items.add(new HelpItem("Camera", "'Take a picture' or 'Record a video'"));
        items.add(new HelpItem("Torch", "'Turn on torch' or 'Turn on flashlight' or 'Lumos'"));
        return items;
    }

    /**
     * An immutable title and description pair shown as one help row.
     */
    class HelpItem {
        private final String title;
        private final String description;

        HelpItem(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Styles each row with a bold, darker title and a normal-weight, lighter subtitle.
     */
    class HelpItemHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView subtitle;

        HelpItemHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(android.R.id.text1);
            title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            // The colors come from a resource class in a separate library module.
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), com.belmerix.tarot.lib.R.color.md_grey_900));

            subtitle = itemView.findViewById(android.R.id.text2);
            subtitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            subtitle.setTextColor(ContextCompat.getColor(itemView.getContext(), com.belmerix.tarot.lib.R.color.md_grey_600));
        }
    }

    /**
     * Shows the items list in its given order, with one two-line row per item.
     */
    class HelpAdapter extends RecyclerView.Adapter<HelpItemHolder> {
        private final LayoutInflater inflater;
        private final List<HelpItem> items;

        HelpAdapter(Context context, List<HelpItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public void onBindViewHolder(HelpItemHolder holder, int position) {
            final HelpItem item = items.get(position);
            holder.title.setText(item.getTitle());
            holder.subtitle.setText(item.getDescription());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public HelpItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the platform two-line list item, whose text1 and text2 views the holder looks
            // up.
            return new HelpItemHolder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
        }
    }
}
