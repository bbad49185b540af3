/*
 * Finds installed theme packages through two intent queries and reads their resources through
 * package contexts. It reads an asset font, icon drawables listed in an appfilter XML, wallpaper
 * drawables named in a string array, and name, info, version and preview images from a themecfg
 * XML. getInstalledThemes runs queryThemePackages and then loadTheme for each match. Most readers
 * log errors and return a default or partly filled result. One lazily created instance is shared.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.belmerix.launcher3.personalize.themes.model.InstalledTheme;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeLoader {

    /**
     * The static field holds only the application context taken in the constructor, not the
     * caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    private static ThemeLoader instance;

    /**
     * The first call creates the instance; later calls return it and ignore the context they pass.
     */
    public static ThemeLoader getInstance(@NonNull Context context) {

        if (instance == null)
            instance = new ThemeLoader(context);

        return instance;
    }

    private final Context context;

    private ThemeLoader(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the font only when "themefont.ttf" is listed at the asset root. A missing package, a
     * missing font or a listing error all give Typeface.DEFAULT.
     */
    public @Nullable Typeface getThemeFont(@NonNull ResolveInfo theme) {
        try {
            if (theme != null && !TextUtils.isEmpty(theme.activityInfo.packageName)) {
                Context packageContext = getPackageContext(theme.activityInfo.packageName);
                if (packageContext != null) {
                    AssetManager assets = packageContext.getAssets();
                    // list("") returns only top-level asset entries, so a font inside an asset
                    // subfolder is not found.
                    List<String> assets_list = Arrays.asList(assets.list(""));
                    if (assets_list.contains("themefont.ttf"))
                        return Typeface.createFromAsset(assets, "themefont.ttf");
                }
            }
        } catch (IOException ioe) {
            Logger.log("getThemeFont: error listing theme assets, %s", ioe.getMessage());
        }

        return Typeface.DEFAULT;
    }

    /**
     * The map is keyed by drawable name, so two items naming the same drawable add one id. The
     * result order follows the HashMap, not document order. Any exception ends parsing, and the
     * ids found so far are returned.
     */
    public @NonNull List<Integer> getThemeIcons(@NonNull ResolveInfo theme) {

        Map<String, Integer> icons = new HashMap<>();
        try {
            String packageName = theme.activityInfo.packageName;
            Context packageContext = getPackageContext(packageName);
            Resources res = packageContext.getResources();
            XmlPullParser appFilter = openAppFilter(packageName, res);

            if (appFilter != null) {

                int eventType = appFilter.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {

                    if (eventType == XmlPullParser.START_TAG) {
                        String name = appFilter.getName();
                        // Only START_TAG events named item or calendar, in any case, are
                        // inspected; other tags and events are skipped.
                        if ("item".equalsIgnoreCase(name) || "calendar".equalsIgnoreCase(name)) {
                            String component = appFilter.getAttributeValue(null, "component");
                            if (!TextUtils.isEmpty(component)
                                    && component.startsWith("ComponentInfo{")) {
                                // For "ComponentInfo{a.b/a.b.Main}", start is 13 and end is 26,
                                // and substring(13, 26) is "{a.b/a.b.Main", which contains "/" and
                                // is accepted. "ComponentInfo{}" gives the substring "{" and is
                                // rejected.
                                int start = component.indexOf("{");
                                int end = component.indexOf("}");
                                if (start > 0 && end > start
                                        && component.substring(start, end).contains("/")) {
                                    String resourceName = appFilter.getAttributeValue(
                                            null,
                                            "drawable"
                                    );
                                    // A drawable name already resolved is not looked up again.
                                    if (!TextUtils.isEmpty(resourceName)
                                            && icons.get(resourceName) == null) {
                                        int resourceId = res.getIdentifier(
                                                resourceName,
                                                "drawable",
                                                packageName
                                        );
                                        // getIdentifier returns 0 when the package has no drawable
                                        // by that name, and such names are dropped.
                                        if (resourceId > 0)
                                            icons.put(resourceName, resourceId);
                                    }
                                }
                            }
                        }
                    }
                    eventType = appFilter.next();
                }
            }

        } catch (Exception ioe) {
            Logger.log("getThemeIcons: error parsing icons, %s", ioe.getMessage());
        }

        return new ArrayList<>(icons.values());
    }

    /**
     * Reads the string array "wallpapers" and resolves each entry as a drawable name in array
     * order, skipping names with no drawable. A missing array gives an empty list. Nothing here is
     * caught, so exceptions reach the caller.
     */
    public List<Integer> getWallpapers(@NonNull ResolveInfo theme) {

        List<Integer> wallpapers = new ArrayList<>();

        String packageName = theme.activityInfo.packageName;
        Context context = getPackageContext(packageName);
        Resources res = context.getResources();
        int resId = res.getIdentifier("wallpapers", "array", packageName);

        if (resId > 0) {
            String[] wallpapersNames = res.getStringArray(resId);
            for (String wallpaperName : wallpapersNames) {
                int wallpaperId = res.getIdentifier(wallpaperName, "drawable", packageName);
                if (wallpaperId > 0)
                    wallpapers.add(wallpaperId);
            }
        }

        return wallpapers;
    }

    /**
     * Queries the package manager and parses each theme's XML, which is why it belongs off the
     * main thread.
     */
    @NonNull
    public @WorkerThread List<InstalledTheme> getInstalledThemes() {

        List<InstalledTheme> themes = new ArrayList<>();
        List<ResolveInfo> packages = queryThemePackages();
        for (ResolveInfo info : packages) {
            InstalledTheme theme = loadTheme(info);
            if (theme != null)
                themes.add(theme);
        }

        return themes;
    }

    /**
     * Results of the first query come first. Each result of the second query is appended only if
     * its package name is not already in the list, which by then includes earlier appended ones.
     * For example, first [A] and second [A, B, B] give [A, B].
     */
    private @NonNull List<ResolveInfo> queryThemePackages() {
        PackageManager mPackageManager = context.getPackageManager();
        Intent queryIntent = new Intent("org.adw.launcher.THEMES");
        List<ResolveInfo> installedThemes = mPackageManager.queryIntentActivities(queryIntent, 0);

        Intent secondQueryIntent = new Intent(Intent.ACTION_MAIN);
        secondQueryIntent.addCategory("com.anddoes.launcher.THEME");
        List<ResolveInfo> installedSecondThemes = mPackageManager.queryIntentActivities(secondQueryIntent, 0);
        for (ResolveInfo theme : installedSecondThemes) {
            boolean loaded = false;
            String packageName = theme.activityInfo.packageName;
            for (ResolveInfo installedTheme : installedThemes) {
                if (installedTheme.activityInfo.packageName.equals(packageName)) {
                    loaded = true;
                    break;
                }
            }

            if (!loaded)
                installedThemes.add(theme);
        }

        return installedThemes;
    }

    public @Nullable Context getPackageContext(@NonNull String packageName) {
        try {
            // CONTEXT_IGNORE_SECURITY lets the theme package's code and resources be loaded into
            // this process. A package that is not installed is logged and yields null.
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException nnfe) {
            Logger.log("createPackageContext: error creating package context, %s", nnfe.getMessage());
        }
        return null;
    }

    /**
     * Always returns a theme carrying at least the ResolveInfo and, once the label loads, its
     * name. Any exception is logged, and the theme is returned with whatever fields were set
     * before it.
     */
    public @NonNull InstalledTheme loadTheme(@NonNull ResolveInfo resolveInfo) {

        InstalledTheme theme = new InstalledTheme(resolveInfo);

        try {
            PackageManager packageManager = context.getPackageManager();
            theme.setName(String.valueOf(resolveInfo.loadLabel(packageManager)));
            String packageName = resolveInfo.activityInfo.packageName;

            Context packageContext = getPackageContext(packageName);
            Resources res = packageContext.getResources();
            XmlPullParser themeConfig = openThemeConfig(packageName, res);

            if (themeConfig != null) {
                // Holds the name of the latest start tag and is not cleared at end tags. A TEXT
                // event is therefore matched against the last opened element, even when it appears
                // after that element has closed.
                String tag = null;
                int eventType = themeConfig.getEventType();

                // The do-while handles the current event before the first next(), so a parser
                // already placed on its root tag still has that tag examined.
                do {

                    if (eventType == XmlPullParser.START_TAG) {
                        tag = themeConfig.getName();
                        if ("preview".equalsIgnoreCase(tag)) {
                            int attrCount = themeConfig.getAttributeCount();
                            for (int i = 0; i < attrCount; i++) {
                                String attrName = themeConfig.getAttributeName(i);
                                // Attributes such as img1 and img2 on a preview tag each name a
                                // drawable. Unknown names resolve to 0 and are skipped, and
                                // hasPreview keeps an id from being added twice.
                                if (!TextUtils.isEmpty(attrName) && attrName.startsWith("img")) {
                                    String value = themeConfig.getAttributeValue(null, attrName);
                                    int previewId = res.getIdentifier(value, "drawable", packageName);
                                    if (previewId > 0 && !theme.hasPreview(previewId))
                                        theme.addPreview(previewId);
                                }
                            }
                        }
                    } else if (!TextUtils.isEmpty(tag) && eventType == XmlPullParser.TEXT) {
                        String content = themeConfig.getText();
                        if (!TextUtils.isEmpty(content) && "themeInfo".equalsIgnoreCase(tag))
                            theme.setInfo(content);
                        else if (!TextUtils.isEmpty(content) && "version".equalsIgnoreCase(tag))
                            theme.setVersion(content);
                    }
                } while ((eventType = themeConfig.next()) != XmlPullParser.END_DOCUMENT);
            }

            // Falls back to the package's developer_name string when the XML gave no info text.
            if (TextUtils.isEmpty(theme.getInfo())) {
                int infoId = res.getIdentifier("developer_name", "string", packageName);
                if (infoId > 0)
                    theme.setInfo(res.getString(infoId));
            }

            // Falls back to the package's versionName when the XML gave no version. getPackageInfo
            // can throw NameNotFoundException, which the catch below handles.
            if (TextUtils.isEmpty(theme.getVersion())) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                theme.setVersion(packageInfo.versionName);
            }

        } catch (Exception ioe) {
            Logger.log("getInstalledTheme: error parsing theme config, %s", ioe.getMessage());
        }

        return theme;
    }


    /**
     * Prefers a compiled res/xml/themecfg resource and otherwise opens assets/themecfg.xml. If
     * neither exists, open throws, and loadTheme goes to its catch without applying the info and
     * version fallbacks.
     */
    private XmlPullParser openThemeConfig(@NonNull String packageName, @NonNull Resources resources)
            throws IOException, XmlPullParserException {
        int xmlId = resources.getIdentifier("themecfg", "xml", packageName);
        if (xmlId > 0) {
            return resources.getXml(xmlId);
        } else {
            InputStream inputStream = resources.getAssets().open("themecfg.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            // Places the asset parser on its root start tag, while the parser from getXml starts
            // at START_DOCUMENT. Both callers' loops handle either starting point.
            parser.nextTag();

            return parser;
        }
    }

    /**
     * Same lookup order as openThemeConfig: the compiled res/xml/appfilter resource first, then
     * assets/appfilter.xml, whose absence throws to getThemeIcons.
     */
    private XmlPullParser openAppFilter(@NonNull String packageName, @NonNull Resources resources)
            throws IOException, XmlPullParserException {

        int xmlId = resources.getIdentifier("appfilter", "xml", packageName);

        if (xmlId > 0) {
            return resources.getXml(xmlId);
        } else {
            InputStream inputStream = resources.getAssets().open("appfilter.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inputStream, "utf-8");
            parser.nextTag();

            return parser;
        }
    }
}
