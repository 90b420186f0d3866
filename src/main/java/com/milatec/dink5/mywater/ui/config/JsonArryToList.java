/*
 * Turns a JSON array's items into strings.
 */
package com.milatec.dink5.mywater.ui.config;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class JsonArryToList {
    /**
     * A JSON array's items as strings; text that is no array gives an empty list.
     */
    public static List<String> strList(String json) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException | NullPointerException e) {
            // Clearing drops the items read before the failure, so the result holds either every
            // item or none.
            list.clear();
        }
        return list;
    }
}
