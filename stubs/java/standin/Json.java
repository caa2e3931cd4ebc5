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
