/*
 * Loads icon packs from other installed packages and caches each parsed IconPack by package name
 * in a static map. A failed load is cached as null, so it is not parsed again. Pack XML comes from
 * the pack's res/xml resource when present, and otherwise from a file of the same name in its
 * assets. The class also builds preview drawables for a pack picker, from pack entries or from
 * installed apps' icons wrapped with pack effects. Selecting a pack is delegated to
 * CustomIconUtils, which applies it asynchronously.
 */
package com.belmerix.launcher3.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.widget.Toast;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.google.android.apps.nexuslauncher.CustomIconDrawable;
import com.google.android.apps.nexuslauncher.CustomIconUtils;
import com.home.horoscope.libra.theme.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IconPackUtils {
    /**
     * containsKey tells "never loaded" apart from "loaded and failed", since a failed pack is
     * stored as a null value.
     */
    private static Map<String, IconPack> packCache = new ArrayMap<>();

    /**
     * Returns the day of the month minus one, so 0 to 30, in the device's default calendar and
     * time zone.
     */
    public static int getTodayIndex() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE) - 1;
    }

    /**
     * Gathers up to limit distinct drawables named by item or calendar tags of the pack's
     * appfilter, keyed by drawable name so repeats count once; the order follows the HashMap, not
     * the file. Any exception, including a drawable that is not a BitmapDrawable failing the cast,
     * ends parsing and returns what was gathered.
     */
    private static List<Drawable> loadIconPackDrawables(Context context, String packageName, int limit) {
        Map<String, BitmapDrawable> drawables = new HashMap<>(limit);
        try {
            Resources resources = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
            XmlPullParser parser = findAppFilter(packageName, resources);
            if (parser != null) {
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String tag = parser.getName();
                        if (tag.equalsIgnoreCase("item") || tag.equalsIgnoreCase("calendar")) {
                            String component = parser.getAttributeValue(null, "component");
                            if (!TextUtils.isEmpty(component) && component.startsWith("ComponentInfo{")) {
                                // For "ComponentInfo{com.a/com.a.Main}", start is 14 and end is
                                // the index of "}", so the inner text "com.a/com.a.Main" contains
                                // "/" and passes.
                                int start = component.indexOf("{") + 1;
                                int end = component.indexOf("}");
                                if (start > 0 && end > start && component.substring(start, end).contains("/")) {
                                    String drawableName = parser.getAttributeValue(null, "drawable");
                                    if (drawables.get(drawableName) == null && !TextUtils.isEmpty(drawableName)) {
                                        int resourceId = resources.getIdentifier(drawableName, "drawable", packageName);
                                        if (resourceId > 0) {
                                            drawables.put(drawableName, (BitmapDrawable) resources.getDrawable(resourceId));
                                            // Returning as soon as limit distinct drawables exist
                                            // avoids loading the rest of the pack.
                                            if (drawables.size() == limit) {
                                                return new ArrayList<>(drawables.values());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("Error parsing icon pack, %s", e.getMessage());
        }

        return new ArrayList<>(drawables.values());
    }

    /**
     * Parses the appfilter into an IconPack: item and calendar tags fill the component mappings,
     * and iconback, iconupon and iconmask each become a list of attribute values. A scale tag sets
     * the factor, and a later tag of the same kind replaces the earlier list or factor. An error
     * inside one tag is logged and parsing moves on to the next tag. A package that is not
     * installed throws from getApplicationInfo, and loadIconPack then caches null.
     */
    private static IconPack parseAppFilter(Context context, String packageName) throws Exception {
        String method = "parseAppFilter: package name = [" + packageName + "]";
        XmlPullParser xmlPullParser = getXml(context, packageName, "appfilter");
        Map<String, IconPack.IconMapping> mappings = new ArrayMap<>();
        List<String> whiteList = new ArrayList<>();
        List<String> backList = null;
        List<String> uponList = null;
        List<String> maskList = null;
        float scaleFactor = 1.0f;
        int event;

        // 1 is XmlPullParser.END_DOCUMENT; a null parser skips the loop and yields a pack with no
        // mappings.
        while (xmlPullParser != null && (event = xmlPullParser.next()) != 1) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = xmlPullParser.getName();
            int type = -1;
            try {
                // Tags with other names keep type -1 and match no case below, so they are ignored.
                switch (tag) {
                    case "item":
                        type = 0;
                        break;
                    case "calendar":
                        type = 1;
                        break;
                    case "iconback":
                        type = 2;
                        break;
                    case "iconupon":
                        type = 3;
                        break;
                    case "iconmask":
                        type = 4;
                        break;
                    case "scale":
                        type = 5;
                        break;
                }
                String value;

                switch (type) {
                    case 0: {
                        value = xmlPullParser.getAttributeValue(null, "component");
                        String drawable = xmlPullParser.getAttributeValue(null, "drawable");
                        if (drawable != null && value != null) {
                            IconPack.IconMapping mapping;
                            // Reusing an existing mapping lets an item tag and a calendar tag for
                            // the same component fill both fields of one mapping.
                            if (!mappings.containsKey(value)) {
                                mapping = new IconPack.IconMapping();
                                mappings.put(value, mapping);
                            } else {
                                mapping = mappings.get(value);
                            }

                            if (mapping != null) {
                                mapping.drawable = drawable;
                            }
                        }
                        break;
                    }
                    case 1: {
                        value = xmlPullParser.getAttributeValue(null, "component");
                        String prefix = xmlPullParser.getAttributeValue(null, "prefix");
                        if (prefix != null && value != null) {
                            IconPack.IconMapping mapping;
                            if (!mappings.containsKey(value)) {
                                mapping = new IconPack.IconMapping();
                                mappings.put(value, mapping);
                            } else {
                                mapping = mappings.get(value);
                            }

                            if (mapping != null) {
                                mapping.prefix = prefix;
                            }

                            // keep the package part of "ComponentInfo{package/activity}"
                            try {
                                // "ComponentInfo{com.a/com.a.Main}" splits on "/" to
                                // "ComponentInfo{com.a", then on "{" to "com.a"; a value without
                                // those characters throws and is skipped.
                                whiteList.add(value.split("/")[0].split("\\{")[1]);
                            } catch (Exception ignored) {
                            }
                        }
                        break;
                    }
                    case 2: {
                        backList = readAttributeValues(xmlPullParser);
                        break;
                    }
                    case 3: {
                        uponList = readAttributeValues(xmlPullParser);
                        break;
                    }
                    case 4: {
                        maskList = readAttributeValues(xmlPullParser);
                        break;
                    }
                    case 5: {
                        // A missing factor attribute makes parseFloat throw, which the per-tag
                        // catch logs, keeping the previous factor.
                        scaleFactor = Float.parseFloat(xmlPullParser.getAttributeValue(null, "factor"));
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.error("parseAppFilter: error parsing xml, %s", e.getMessage());
            }
        }

        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        String label = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        xmlPullParser = getXml(context, packageName, "shader");
        ShaderUtils.ShaderInfo shaderInfo = null;
        // Only a parser built from res/xml is an XmlResourceParser; a shader file in assets or no
        // shader at all leaves shaderInfo null.
        if (xmlPullParser instanceof XmlResourceParser) {
            shaderInfo = ShaderUtils.parseShader((XmlResourceParser) xmlPullParser);
        }

        IconPack iconPack = new IconPack(context, label, packageName, mappings, whiteList, shaderInfo, backList, uponList, maskList, scaleFactor);
        return iconPack;
    }

    /**
     * Returns null for an empty package or resource name, a missing drawable, or any exception;
     * otherwise the result is whatever BitmapFactory decodes.
     */
    public static Bitmap loadBitmap(Context context, String packageName, String resourceName) {
        Bitmap result = null;
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(resourceName)) {
            try {
                Resources resources = context.createPackageContext(packageName, 0).getResources();
                int resourceId = resources.getIdentifier(resourceName, "drawable", packageName);
                if (resourceId > 0) {
                    result = BitmapFactory.decodeResource(resources, resourceId);
                }
            } catch (Exception e) {
                Object[] array = {e.getMessage()};
            }
        }
        return result;
    }

    /**
     * Returns at most icon drawables for a picker. If the pack's all-icons category has at least
     * icon entries, they come from the pack itself. Otherwise the first icon launcher activities
     * of the current user are sorted by label, and each app icon is wrapped with the pack's
     * effects when a pack exists. For example, with icon 12, a pack of 40 entries gives 12 pack
     * drawables, while a pack of 5 gives 12 app icons.
     */
    public static List<Drawable> getIconsForPicker(Context context, String packApp, int icon) {
        IconPack iconPack = getIconPack(context, packApp);
        int size = 0;
        int count;
        if (iconPack != null) {
            List<IconPack.IconCategory> categories = iconPack.loadCategories();
            if (categories != null) {
                Iterator<IconPack.IconCategory> iterator = categories.iterator();
                // count is reset to size (0) each pass and takes a real value only when the
                // all-icons category is found; loadCategories adds that category first.
                while (true) {
                    count = size;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    IconPack.IconCategory category = iterator.next();
                    if (category.title.equals(context.getString(R.string.all_icons))) {
                        count = category.getIconCount();
                        break;
                    }
                }
            } else {
                count = 0;
            }
        } else {
            count = 0;
        }
        if (count >= icon) {
            return loadIconPackDrawables(context, packApp, icon);
        }
        List<Drawable> icons = new ArrayList<>();
        LauncherAppsCompat appsCompat = LauncherAppsCompat.getInstance(context);
        List<LauncherActivityInfo> activityList = appsCompat.getActivityList(null, android.os.Process.myUserHandle());
        // Truncation happens before sorting, so only the kept activities are sorted by label, not
        // the whole app list.
        if (activityList.size() > icon) {
            activityList = activityList.subList(0, icon);
        }

        Collections.sort(activityList, (object1, object2) -> object1
                .getLabel()
                .toString()
                .compareToIgnoreCase(object2
                        .getLabel()
                        .toString()));

        for (LauncherActivityInfo info : activityList) {
            // DENSITY_DEFAULT is the baseline 160 dpi density, so the icons are fetched at medium
            // density.
            Drawable drawable = info.getIcon(DisplayMetrics.DENSITY_DEFAULT);
            if (iconPack == null) {
                icons.add(drawable);
            } else {
                Bitmap bitmap = BitmapUtils.toBitmap(drawable);
                // When conversion gives no bitmap, the unwrapped app icon is used so the entry is
                // not lost.
                if (bitmap == null) {
                    icons.add(drawable);
                } else {
                    String packageName = info.getApplicationInfo().packageName;
                    Drawable iconDrawable = new FastBitmapDrawable(bitmap);
                    iconDrawable = wrapIcon(context, iconPack, packageName, iconDrawable);
                    icons.add(iconDrawable);
                }
            }
        }
        return icons;
    }

    /**
     * Parses synchronously and stores either the pack or null; on failure it shows a Toast, which
     * needs a thread with a Looper, such as the main thread.
     */
    private static void loadIconPack(Context context, String packageName) {
        if ("".equals(packageName)) {
            packCache.put(packageName, null);
        }

        try {
            packCache.put(packageName, parseAppFilter(context, packageName));
        } catch (Exception e) {
            Toast.makeText(context, "Invalid IconPack", Toast.LENGTH_SHORT).show();
            packCache.put(packageName, null);
        }

    }

    /**
     * If the composite icon cannot be built, the original icon is returned unchanged.
     */
    public static Drawable wrapIcon(Context context, IconPack pack, String packageName, Drawable icon) {
        try {
            return new CustomIconDrawable(context, pack, packageName, icon);
        } catch (Exception e) {
            e.printStackTrace();
            return icon;
        }
    }

    /**
     * Looks for res/xml/<name> first, then assets/<name>.xml with a plain pull parser; the
     * returned parser sits before the first event, so callers advance it with next(). A missing
     * package, a missing asset or a parser setup error gives null, and other runtime errors reach
     * the caller.
     */
    public static XmlPullParser getXml(Context context, String packageName, String name) {
        String message = "getXml: packageName = [" + packageName + "], name = [" + name + "]";
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
            int resourceId = resources.getIdentifier(name, "xml", packageName);
            if (resourceId != 0) {
                return context.getPackageManager().getXml(packageName, resourceId, null);
            } else {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(resources.getAssets().open(name + ".xml"), Xml.Encoding.UTF_8.toString());
                return parser;
            }

        } catch (PackageManager.NameNotFoundException | IOException | XmlPullParserException e) {
            Logger.error("getXml: error getting xml [%s] for package [%s], %s", name, packageName, e.getMessage());
            return null;
        }
    }

    /**
     * Unlike getXml, failures are thrown to the caller rather than returned as null.
     */
    private static XmlPullParser findAppFilter(String packageName, Resources resources) throws IOException, XmlPullParserException {
        // A positive id means the pack ships res/xml/appfilter; otherwise opening the asset throws
        // IOException when it is absent.
        int resourceId = resources.getIdentifier("appfilter", "xml", packageName);
        XmlPullParser xmlPullParser;
        if (resourceId > 0) { // found appfilter.xml inside apk
            xmlPullParser = resources.getXml(resourceId);
        } else { // not found appfilter.xml -> use assets if appfilter is here
            InputStream is = resources.getAssets().open("appfilter.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(is, "utf-8");
            // nextTag moves the assets parser onto the root start tag, and the caller's loop
            // begins from getEventType, so that tag is seen first.
            xmlPullParser.nextTag();
        }
        return xmlPullParser;
    }

    /**
     * Starts applying the pack in the background; the optional progress dialog closes after a
     * fixed 3.5 seconds, whether or not applying has finished. new Handler() binds to the calling
     * thread's Looper, so this must run on such a thread.
     */
    public static void applyIconPack(final Context context, String packageName, boolean showProgress) {
        if (showProgress) {
            final ProgressDialog dialog = ProgressDialog.show(context, null, context.getString(R.string.state_loading), true, false);
            new Handler().postDelayed(dialog::cancel, 3500);
        }

        CustomIconUtils.setCurrentPack(context, packageName);
        CustomIconUtils.applyIconPackAsync(context);
    }

    public static void applyDefaultIconPack(final Context context) {
        final ProgressDialog dialog = ProgressDialog.show(context, null, context.getString(R.string.state_loading), true, false);
        // A null pack name tells CustomIconUtils to return to the default icons; the dialog is
        // always shown here.
        CustomIconUtils.setCurrentPack(context, null);
        CustomIconUtils.applyIconPackAsync(context);
        new Handler().postDelayed(dialog::cancel, 3500);
    }

    private static IconPack getCachedPack(String packageName) {
        return packCache.get(packageName);
    }

    /**
     * A null or empty name returns null without touching the cache. The first request for a
     * package parses it on the calling thread, and later requests return the cached result,
     * including a cached null for a pack that failed.
     */
    public static IconPack getIconPack(Context context, String packageName) {
        IconPack iconPack = null;
        if (!TextUtils.isEmpty(packageName)) {
            if (!packCache.containsKey(packageName)) {
                loadIconPack(context, packageName);
            }
            iconPack = getCachedPack(packageName);
        }
        return iconPack;
    }

    /**
     * Keeps every non-empty attribute value in document order, whatever the attribute names:
     * <iconback img1="bg1" img2="" img3="bg3"/> gives ["bg1", "bg3"].
     */
    private static List<String> readAttributeValues(XmlPullParser parser) {
        List<String> result = new ArrayList<>();
        int attributeCount = parser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            String value = parser.getAttributeValue(i);
            if (!TextUtils.isEmpty(value)) {
                result.add(value);
            }
        }
        return result;
    }
}
