/*
 * A React Native bridge module that opens a native date-and-time picker activity and returns the
 * picked values to JavaScript through a one-shot callback. launchDateAndTimePicker starts the
 * activity with a color extra and stores the caller's callback. The constructor registers the
 * module as an activity listener, so that onActivityResult receives the result. On success it
 * copies the date, hour and mins strings into a map, invokes the callback and clears it.
 */
package im.link.lib.baseview.nativeview.datepicker.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import im.link.app.R;
import im.link.lib.baseview.nativeview.datepicker.DateAndTimePickerActivity;
import im.link.lib.utils.RequestCode;

public class DateAndTimePickerModule extends ReactContextBaseJavaModule implements ActivityEventListener{

    private Callback mCallback;

    public DateAndTimePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration the result never reaches onActivityResult, and the stored
        // callback is never invoked.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "DateAndTimePicker";
    }

    @ReactMethod
    public void launchDateAndTimePicker(String color, Callback callback) {
        Intent intent = new Intent(getCurrentActivity(), DateAndTimePickerActivity.class);
        intent.putExtra("color", color);
        // The request code must match the check in onActivityResult. Results carrying other
        // request codes are ignored.
        getCurrentActivity().startActivityForResult(intent, RequestCode.DateAndTimePickerModule);
        getCurrentActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        // There is one callback slot, so a second launch before a result comes back replaces the
        // first callback, and only the latest caller is answered.
        mCallback = callback;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any result other than RESULT_OK leaves mCallback uninvoked but
        // still set, until the next launch overwrites it.
        if (requestCode == RequestCode.DateAndTimePickerModule && resultCode == Activity.RESULT_OK) {
            if (mCallback != null) {
                WritableMap map = Arguments.createMap();
                map.putString("date", data.getStringExtra("date"));
                map.putString("hour", data.getStringExtra("hour"));
                map.putString("mins", data.getStringExtra("mins"));
                mCallback.invoke(map);
                // Clearing the slot stops a later matching result from invoking the same callback
                // a second time.
                mCallback = null;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
