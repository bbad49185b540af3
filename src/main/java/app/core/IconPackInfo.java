package app.core;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A recommended icon pack from assets/recommended_icon_packs/icon_packs.json: its Play package,
 * the name of its picture in the same folder (assetName + ".png") and the texts shown for it.
 * Packs sort by title.
 */
public class IconPackInfo implements Comparable<IconPackInfo> {

    public static final Type LIST_TYPE = new TypeToken<List<IconPackInfo>>() {}.getType();

    public String packageName;
    public String assetName;
    public String title;
    public String name;
    public String description;

    @Override
    public int compareTo(@NonNull IconPackInfo other) {
        String a = title != null ? title : "";
        String b = other.title != null ? other.title : "";
        return a.compareToIgnoreCase(b);
    }
}
