/*
 * Starts a new MainActivity from JavaScript through the module registered as "NewActivity".
 */
package im.link.lib.nativepart.nativeinterface.newactivity;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import im.link.app.MainActivity;

public class NewActivityModule extends ReactContextBaseJavaModule {

    public NewActivityModule(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @ReactMethod()
    public void startNewActivity(ReadableMap config, Callback callback) {
        Intent i = new Intent(getCurrentActivity(), MainActivity.class);
        // The "activityName" string serves as both the key and the value of the extra; for the
        // name "Chat", the intent carries Chat = "Chat".
        i.putExtra(config.getString("activityName"), config.getString("activityName"));
        // Launched from the current activity with startActivity, so no result comes back to this
        // module.
        getCurrentActivity().startActivity(i);
    }

    @Override
    public String getName() {
        return "NewActivity";
    }
}
