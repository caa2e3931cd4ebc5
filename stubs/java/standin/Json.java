/*
 * Part of the stand-in for the fantasy sites (see FantasySites): helpers over the data file.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Json {

    private Json() {
    }

    static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** The object's array under key, made empty first if it has none. */
    static JSONArray array(JSONObject object, String key) throws JSONException {
        if (!object.has(key)) {
            object.put(key, new JSONArray());
        }
        return object.getJSONArray(key);
    }

    /** One more than the largest numeric id of the array's objects, or 1. */
    static String nextId(JSONArray array) throws JSONException {
        int id = 1;
        for (JSONObject object : objects(array)) {
            id = Math.max(id, Integer.parseInt(object.getString("id")) + 1);
        }
        return String.valueOf(id);
    }

    static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * The object of array whose key has value, or null.
     */
    static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (JSONObject object : objects(array)) {
            if (value.equals(object.optString(key))) {
                return object;
            }
        }
        return null;
    }
}
