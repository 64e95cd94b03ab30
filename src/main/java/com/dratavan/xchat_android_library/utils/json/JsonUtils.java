/*
 * Converts between objects and JSON text through one shared Gson instance.
 */
package com.dratavan.xchat_android_library.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** JSON数组文本转为elementType的列表 */
    public static <T> List<T> parseList(String json, Class<T> elementType) {
        // Without the parameterized List type, Gson would fill the list with generic maps instead
        // of elementType objects.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, elementType).getType());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
