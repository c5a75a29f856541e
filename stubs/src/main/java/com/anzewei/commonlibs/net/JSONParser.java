// Stand-in for the commonlibs JSONParser: Gson parsing of a JsonElement into a class (an array's first element for a non-array class).
package com.anzewei.commonlibs.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class JSONParser {
    private static final JSONParser sInstance = new JSONParser();
    private final Gson mGson = new Gson();

    public static JSONParser getInstance() {
        return sInstance;
    }

    public Object parser(Class<?> cls, JsonElement e) {
        return parser(e, cls);
    }

    public <T> T parser(JsonElement e, Class<T> cls) {
        if (!cls.isArray() && e != null && e.isJsonArray())
            e = e.getAsJsonArray().size() == 0 ? null : e.getAsJsonArray().get(0);
        return mGson.fromJson(e, cls);
    }
}
