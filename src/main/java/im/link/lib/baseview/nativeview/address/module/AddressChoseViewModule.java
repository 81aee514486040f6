/*
 * Lets JavaScript open AddressChoseView and get a result back. launchAddressChoseView copies the
 * chosen extras from the map into the intent, starts the picker and keeps the callback.
 * onActivityResult, reached through the activity event listener registered in the constructor,
 * turns the returned extras into a map for that callback. Only one callback is held at a time.
 */
package im.link.lib.baseview.nativeview.address.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import im.link.app.R;
import im.link.lib.baseview.nativeview.address.AddressChoseView;
import im.link.lib.utils.RequestCode;

/**
 * Exposed to JS as "AddressChoseView"; opens the province, city and district picker and answers
 * the callback with the confirmed address.
 */
public class AddressChoseViewModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Extras read back from the picker's result; any that is absent becomes null in the map.
     */
    private static final String[] RESULT_KEYS = {"province_name", "province_id", "city_name", "city_id", "county_name", "county_id"};
    private static final String[] EXTRA_KEYS = {"province", "city", "count", "color"};

    private Callback mCallback;

    public AddressChoseViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "AddressChoseView";
    }

    @ReactMethod
    public void launchAddressChoseView(ReadableMap map, Callback callback) {
        Intent intent = new Intent(getCurrentActivity(), AddressChoseView.class);
        for (String key : EXTRA_KEYS) {
            // Only keys the map has are copied, and each is read as a string.
            if (map != null && map.hasKey(key)) {
                intent.putExtra(key, map.getString(key));
            }
        }
        getCurrentActivity().startActivityForResult(intent, RequestCode.AddressChoseViewModule);
        getCurrentActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
        // A later call replaces this callback, so only the most recent launch is answered.
        mCallback = callback;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.AddressChoseViewModule && resultCode == Activity.RESULT_OK
                && mCallback != null && data != null) {
            WritableMap map = Arguments.createMap();
            for (String key : RESULT_KEYS) {
                map.putString(key, data.getStringExtra(key));
            }
            mCallback.invoke(map);
            // Cleared because a React Native callback may be invoked only once; a cancelled picker
            // leaves the callback uninvoked.
            mCallback = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
