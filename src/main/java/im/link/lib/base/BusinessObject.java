/*
 * Base class for models built from JSON: initForJSONString parses the text as one object and
 * passes it to the subclass's initForJSONObject. Null or empty text calls nothing. A parse failure
 * or a non-object value is logged at verbose level and skips the hook.
 */
package im.link.lib.base;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

abstract public class BusinessObject {

    public BusinessObject() {

    }

    protected abstract void initForJSONObject(JSONObject aJSONObject);

    protected void initForJSONString(String aJSONString) {
        JSONObject jsonObj = null;
        if (aJSONString != null && !aJSONString.equals("")) {
            try {
                jsonObj = (JSONObject) new JSONTokener(aJSONString).nextValue();
                this.initForJSONObject(jsonObj);
            } catch (JSONException | ClassCastException e) {
                Log.v("BusinessObject", e.getMessage());
                e.getStackTrace();
            }
        }
    }

}
