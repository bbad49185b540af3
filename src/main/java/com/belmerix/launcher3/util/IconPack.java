/*
 * Holds one icon pack installed as another package: its label, a component-to-icon map, and
 * optional shader, background, overlay and mask lists plus a scale factor. getDrawable resolves an
 * activity's icon in order: a calendar-style icon for today's date, then a fixed drawable, then a
 * composite CustomIconDrawable when any effect is configured. loadCategories reads the pack's
 * "drawable" XML to group its icons for a picker. The pack's Resources are fetched from
 * PackageManager on each use rather than cached, so a pack that is uninstalled later makes those
 * calls fail and return null or partial results.
 */
package com.belmerix.launcher3.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.launcher3.FastBitmapDrawable;
import com.google.android.apps.nexuslauncher.CustomIconDrawable;
import com.home.horoscope.libra.theme.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

public class IconPack {
    private final Context context;
    private final String label;
    private final String packageName;
    private final Map<String, IconMapping> mappings;
    private final ShaderUtils.ShaderInfo shader;
    private final List<String> back;
    private final List<String> upon;
    private final List<String> mask;
    private final float scale;

    /**
     * The lists and map are kept by reference; a null list means that effect is absent, which
     * getDrawable checks when deciding whether to build a composite icon.
     */
    public IconPack(Context context, String label, String packageName, Map<String, IconMapping> mappings, List<String> whiteList, ShaderUtils.ShaderInfo shaderInfo, List<String> backgroundList, List<String> uponList, List<String> maskList, float scaleFactor) {
        this.context = context;
        this.label = label;
        this.packageName = packageName;
        this.mappings = mappings;
        shader = shaderInfo;
        back = backgroundList;
        upon = uponList;
        mask = maskList;
        scale = scaleFactor;
    }

    /**
     * Any exception while building the composite icon turns into null, which getDrawable passes on
     * to its caller.
     */
    private Drawable createCustomIcon(LauncherActivityInfo info) {
        try {
            return new CustomIconDrawable(context, this, info);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws NameNotFoundException when the pack package is not installed; every caller catches
     * it.
     */
    private Resources getResources() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getResourcesForApplication(packageName);
    }

    /**
     * The lookup key is ComponentName.toString(), such as "ComponentInfo{com.a/com.a.Main}", so a
     * pack entry matches only when its component attribute has exactly that text.
     */
    public IconMapping findMapping(LauncherActivityInfo info) {
        if (mappings == null
                || mappings.size() == 0
                || info == null) {
            return null;
        }


        try {
            ComponentName componentName = info.getComponentName();
            String key = componentName.toString();
            return mappings.get(key);
        } catch (Exception e) {
        }

        return null;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Two packs are equal whenever their package names match, whatever their mappings or effects
     * hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || IconPack.class != o.getClass()) {
            return false;
        }

        IconPack iconPack = (IconPack) o;
        return Objects.equals(packageName, iconPack.packageName);
    }

    public float getScale() {
        return scale;
    }

    public int getEntryCount() {
        return mappings != null ? mappings.size() : 0;
    }

    /**
     * Picks the overlay image name; the same seed always returns the same entry.
     */
    public String pickUpon(String seed) {
        return pickRandom(upon, seed);
    }

    public Drawable getDrawable(LauncherActivityInfo info) {
        IconMapping mapping = findMapping(info);
        if (mapping != null && mapping.prefix != null) {
            // The day index is zero-based, so adding 1 gives the day of the month: prefix "cal_"
            // on the 7th becomes "cal_7". If that drawable is missing, the fixed drawable below is
            // tried.
            String drawableName = mapping.prefix + "" + (IconPackUtils.getTodayIndex() + 1);
            Drawable drawable = loadDrawableByName(drawableName);
            if (drawable != null) {
                return drawable;
            }
        }

        if (mapping != null && mapping.drawable != null) {
            return loadDrawableByName(mapping.drawable);
        }

        // The float scale is compared exactly; the parser default of 1.0f means no scaling, so
        // only a declared factor other than 1 triggers a composite icon.
        if (shader != null
                || back != null
                || upon != null
                || mask != null
                || scale != 1) {
            return createCustomIcon(info);
        }

        // Null tells the caller the pack offers nothing for this activity.
        return null;
    }

    public String pickBack(String seed) {
        return pickRandom(back, seed);
    }

    public ShaderUtils.ShaderInfo getShader() {
        return shader;
    }

    /**
     * The first category in the result is the "all icons" one; each category tag starts a new
     * category, and each item whose drawable resolves goes into the all category (skipping equal
     * entries) and into the latest category. Items before any category tag land only in the all
     * category. On any exception parsing stops and the categories built so far are returned.
     */
    public List<IconCategory> loadCategories() {
        List<IconCategory> allCategories = new ArrayList<>();
        IconCategory allCategory = new IconCategory(context.getString(R.string.all_icons));
        allCategories.add(allCategory);

        try {
            Resources resources = getResources();
            XmlPullParser parser = IconPackUtils.getXml(context, packageName, "drawable");
            IconCategory currentCategory = null;
            // When the XML cannot be found the parser is null, so only the empty all category is
            // returned.
            while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if ("category".equals(parser.getName())) {
                    String categoryName = parser.getAttributeValue(null, "title");
                    currentCategory = new IconCategory(resolveString(resources, categoryName));
                    allCategories.add(currentCategory);
                } else if ("item".equals(parser.getName())) {
                    String drawableName = parser.getAttributeValue(null, "drawable");
                    int drawableResource = resolveDrawableId(resources, drawableName);
                    if (drawableResource != 0) {
                        IconEntry entry = new IconEntry(this, drawableResource);
                        // contains scans the list with IconEntry.equals, so each new item costs a
                        // pass over all entries already collected.
                        if (!allCategory.icons.contains(entry)) {
                            allCategory.addIcon(entry);
                        }

                        if (currentCategory != null) {
                            currentCategory.addIcon(entry);
                        }
                    }
                }
            }
            // Only the all category is sorted, by resource entry name; named categories keep the
            // order of the XML.
            allCategory.sortIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allCategories;
    }

    public String pickMask(String seed) {
        return pickRandom(mask, seed);
    }

    /**
     * Looks the name up as a drawable in the pack and decodes it as a bitmap; a missing name or an
     * unavailable pack gives null.
     */
    public Drawable loadDrawableByName(String drawableName) {
        try {
            Resources resources = getResources();
            int drawableResource = resources.getIdentifier(drawableName, "drawable", packageName);
            if (drawableResource != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(resources, drawableResource);
                return new FastBitmapDrawable(bitmap);
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Seeding Random with the seed's hashCode makes the choice stable: the same seed always maps
     * to the same index in 0..size-1. An empty seed returns the first element, and a null or empty
     * list returns null.
     */
    private String pickRandom(List<String> list, String seed) {
        if (list == null || list.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(seed)) {
            return list.get(0);
        }

        Random random = new Random(seed.hashCode());
        int index = random.nextInt(list.size());
        return list.get(index);
    }

    private int resolveDrawableId(Resources resources, String value) {
        if (value == null) {
            return 0;
        }
        try {
            if (value.startsWith("@")) {
                value = value.substring(1);
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException ex) {
                    String[] res = value.split("/");
                    if (res.length < 2) {
                        throw new IllegalStateException();
                    }

                    return resources.getIdentifier(res[1], res[0], packageName);
                }

            } else {
                throw new IllegalStateException();
            }
        } catch (IllegalStateException ex) {
            return resources.getIdentifier(value, "drawable", packageName);
        }
    }

    private String resolveString(Resources resources, String value) {
        try {
            if (value.startsWith("@")) {
                value = value.substring(1);
                try {
                    int resId = Integer.parseInt(value);
                    return resources.getString(resId);
                } catch (NumberFormatException | Resources.NotFoundException ex) {
                    String[] res = value.split("/");
                    if (res.length < 2) {
                        throw new IllegalStateException();
                    }
                    int resId = resources.getIdentifier(res[1], res[0], packageName);
                    return resources.getString(resId);
                }

            } else {
                return value;
            }
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Its constructor and addIcon are private, so only IconPack can create and fill categories;
     * outside code reads them through the count and index getters.
     */
    public static class IconCategory {
        public final String title;
        private final List<IconEntry> icons;

        private IconCategory(String title) {
            this.title = title;
            icons = new ArrayList<>();
        }

        private void addIcon(IconEntry icon) {
            icons.add(icon);
        }

        public int getIconCount() {
            return icons.size();
        }

        public IconEntry getIcon(int index) {
            return icons.get(index);
        }

        public String getTitle() {
            return title;
        }

        public void sortIcons() {
            Collections.sort(icons);
        }
    }

    /**
     * One drawable of a pack, identified by resource id; its entry name is read once at
     * construction and becomes "" when the lookup fails.
     */
    public static class IconEntry implements Comparable<IconEntry> {
        private final IconPack pack;
        private final int resId;
        private final String name;

        private IconEntry(IconPack pack, int resId) {
            this.pack = pack;
            this.resId = resId;
            name = loadEntryName();
        }

        private String loadEntryName() {
            try {
                Resources resources = pack.getResources();
                return resources.getResourceEntryName(resId);
            } catch (Exception e) {
                return "";
            }
        }

        public String getPackageName() {
            return pack.getPackageName();
        }

        @Override
        public int compareTo(IconEntry entry) {
            // Orders entries by resource entry name, which is what sortIcons uses.
            return name.compareTo(entry.name);
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || IconEntry.class != o.getClass()) {
                return false;
            }

            // Entries are equal only when id, pack (compared by package name) and name all match,
            // which loadCategories relies on to skip duplicates.
            IconEntry iconEntry = (IconEntry) o;
            return resId == iconEntry.resId
                    && Objects.equals(pack, iconEntry.pack)
                    && Objects.equals(name, iconEntry.name);
        }

    }

    /**
     * Either field may be null: prefix comes from a calendar tag and drawable from an item tag,
     * and one component can carry both.
     */
    public static class IconMapping {
        public String prefix;
        public String drawable;
    }
}
