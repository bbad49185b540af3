/*
 * Converts between JSON array text and List<String>, creating a new Gson for each call. TypeToken
 * keeps the String element type that erasure would otherwise drop.
 */
package com.belmerix.launcher3;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {



    public static List<String> jsonToStringList(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<String>>() {
        }.getType();

        // Gson returns null for null input.
        List<String> myModelList = gson.fromJson(json, type);
        return myModelList;
    }

    public static String stringListToJson(List<String> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
