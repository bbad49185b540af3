package app.core;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Room type converter for a game's category list, stored in the `categories` TEXT column as a
 * JSON array (["Puzzle","Arcade"]); null stays null.
 */
public class CategoryConverter {

    private static final Type LIST_TYPE = new TypeToken<ArrayList<String>>() {}.getType();

    private final Gson gson = new Gson();

    @TypeConverter
    public String categoriesToString(List<String> categories) {
        return categories == null ? null : gson.toJson(categories);
    }

    @TypeConverter
    public List<String> stringToCategories(String value) {
        return value == null ? null : gson.fromJson(value, LIST_TYPE);
    }
}
