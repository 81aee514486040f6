/*
 * An ArrayList of BusinessObject with a helper that parses a string as a JSON array. Null, empty,
 * unparsable or non-array input yields a new empty array instead of null; for example "{}" fails
 * the cast and returns [].
 */
package im.link.lib.base;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class BasicList<E extends BusinessObject> extends ArrayList<E> {
    protected JSONArray fetchJSONArray(String aJSONString) {
        JSONArray result = null;
        if (aJSONString != null && !aJSONString.equals("")) {
            try {
                result = (JSONArray) new JSONTokener(aJSONString).nextValue();
            } catch (JSONException | ClassCastException e) {
                e.getStackTrace();
            }
        }
        return (result != null ? result : new JSONArray());
    }
}
