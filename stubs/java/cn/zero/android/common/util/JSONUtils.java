package cn.zero.android.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the common library's JSON helpers, over org.json. Objects become maps of strings:
 * nested objects and arrays as their JSON text, JSON null as null. Text that is not what a helper
 * expects gives an empty map or list.
 */
public class JSONUtils {

    public static Map<String, String> parseKeyAndValueToMap(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return new HashMap<>();
        }
    }

    public static Map<String, String> parseDataToMap(String json) {
        return parseKeyAndValueToMap(parseKeyAndValueToMap(json).get("data"));
    }

    public static ArrayList<Map<String, String>> parseDataToMapList(String json) {
        return parseKeyAndValueToMapList(parseKeyAndValueToMap(json).get("data"));
    }

    public static ArrayList<Map<String, String>> parseKeyAndValueToMapList(String jsonArray) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                list.add(toMap(array.getJSONObject(i)));
            }
        } catch (JSONException | NullPointerException e) {
            list.clear();
        }
        return list;
    }

    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? null : object.opt(key).toString());
        }
        return map;
    }
}
