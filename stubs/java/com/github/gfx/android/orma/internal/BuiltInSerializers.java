// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma.internal;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Column serializers of the built-in types: a List<String> is stored as a JSON array.
 */
public class BuiltInSerializers {

    public static String serializeStringList(List<String> list) {
        if (list == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String item : list) {
            array.put(item);
        }
        return array.toString();
    }

    public static List<String> deserializeStringList(String serialized) {
        if (serialized == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(serialized);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.isNull(i) ? null : array.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON string array: " + serialized, e);
        }
        return list;
    }
}
