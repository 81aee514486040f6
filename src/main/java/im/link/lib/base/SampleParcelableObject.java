/*
 * Wraps a JSONObject with typed getters. When a key is missing or of the wrong type, they print
 * the exception and return a default such as "", 0, false, 0.0, or an empty array or object. An
 * instance can be built from a JSON string, a JSONObject or a Parcel, and CREATOR lets Android
 * rebuild one from the JSON string that ParcelableObject writes.
 */
package im.link.lib.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleParcelableObject extends ParcelableObject {

    /// JSON format data buffer.
    protected JSONObject mJSONBuffer;

    public String getString(String key){
        String result = "";
        try {
            result = mJSONBuffer.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getInt(String key) {
        int result = 0;
        try {
            // JSONObject coerces numbers and numeric strings here, so 3.9 gives 3 and "7" gives 7.
            result = mJSONBuffer.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getLong(String key) {
        long result = 0l;
        try {
            result = mJSONBuffer.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean getBoolean(String key) {
        boolean result = false;
        try {
            result = mJSONBuffer.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Double getDouble(String key) {
        double result = 0.0;
        try {
            result = mJSONBuffer.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public BigDecimal getBigDecimal(String key) {
        BigDecimal result = new BigDecimal("0.0");
        try {
            // The value is read as text and parsed, so the JSON number 12.5 becomes BigDecimal
            // 12.5. Text that is not a number makes the constructor throw NumberFormatException,
            // which is not caught.
            result = new BigDecimal(mJSONBuffer.getString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public JSONArray getJSONArray(String key) {
        // The default is a new array that is not stored in the buffer, so adding to it leaves this
        // object unchanged.
        JSONArray result = new JSONArray();
        try {
            result = mJSONBuffer.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public JSONObject getJSONObject(String key) {
        JSONObject result = new JSONObject();
        try {
            result = mJSONBuffer.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public JSONObject put(String key, Object value) {
        JSONObject result = this.mJSONBuffer;
        try {
            // If put fails, for example on a NaN or infinite number, the buffer is returned
            // unchanged.
            result = this.mJSONBuffer.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean has(String key) {
        return this.mJSONBuffer.has(key);
    }

    public SampleParcelableObject(String aJSONString) {
        this.initForJSONString(aJSONString);
    }

    public SampleParcelableObject(JSONObject aJSONObject) {
        // The object is stored by reference, so later edits through either reference change both.
        this.initForJSONObject(aJSONObject);
    }

    @Override
    protected void initForJSONObject(JSONObject aJSONObject) {
        this.mJSONBuffer = aJSONObject;
    }

    public SampleParcelableObject(Parcel in) {
        this.ParcelObject(in);
    }

    @Override
    protected String fetchDataJSONString() {
        return this.mJSONBuffer.toString();
    }

    public JSONObject toJSONObject() {
        return this.mJSONBuffer;
    }

    public String toJSONString() {
        // Reassigning through toJSONObject lets a subclass override replace the buffer before it
        // is serialized. With a null buffer, the default toString is returned.
        this.mJSONBuffer = toJSONObject();
        String result = "";
        if (this.mJSONBuffer != null) {
            result = this.mJSONBuffer.toString();
        }
        else {
            result = this.toString();
        }
        return result;
    }

    public static final Creator<SampleParcelableObject> CREATOR = new Creator<SampleParcelableObject>() {
        @Override
        public SampleParcelableObject[] newArray(int size) {
            return new SampleParcelableObject[size];
        }

        @Override
        public SampleParcelableObject createFromParcel(Parcel in) {
            return new SampleParcelableObject(in);
        }
    };
}
