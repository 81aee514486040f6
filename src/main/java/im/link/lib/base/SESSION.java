/*
 * Holds one process-wide session with uid and sid, created lazily on the first getInstance call;
 * SignUtil reads sid for each request's sessionKey.
 */
package im.link.lib.base;

import org.json.JSONException;
import org.json.JSONObject;

public class SESSION {
    private static SESSION mInstance;
    private String TAG = "SESSION";
    public String uid = "";
    public String sid = "";

    public static SESSION getInstance(){
        if (mInstance == null){
            mInstance = new SESSION();
        }
        return mInstance;
    }

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null)
            return;
        // optString gives "" for a missing key, so a partial object clears an absent field rather
        // than keeping its old value.
        uid = jsonObject.optString("uid");
        sid = jsonObject.optString("sid");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("uid",uid);
        result.put("sid",sid);
        return result;
    }
}
