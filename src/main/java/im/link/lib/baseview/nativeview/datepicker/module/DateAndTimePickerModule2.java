/*
 * A bridge from JavaScript calls to separate native date and time picker activities. Each launcher
 * starts its activity with a color extra and then stores the caller's callback; the month launcher
 * also passes an isMonth flag. onActivityResult builds a result map whose keys depend on the
 * result code, invokes the stored callback and clears it. Any other result code gets no answer,
 * including Activity.RESULT_OK (-1) and RESULT_CANCELED (0). In those cases the callback stays
 * pending until the next launch replaces it.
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
import im.link.lib.baseview.nativeview.datepicker.DatePickerActivity;
import im.link.lib.baseview.nativeview.datepicker.TimePickerActivity;
import im.link.lib.utils.RequestCode;

/**
 * Exposed to JS as "DateAndTimePicker2". Its three launchers share one request code and one
 * callback slot.
 */
public class DateAndTimePickerModule2 extends ReactContextBaseJavaModule implements ActivityEventListener{

    private Callback mCallback;

    public DateAndTimePickerModule2(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here routes picker results into onActivityResult; without it no callback
        // would ever fire.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "DateAndTimePicker2";
    }

    @ReactMethod
    public void launchDatePicker(String color, Callback callback) {
        Intent intent = new Intent(getCurrentActivity(), DatePickerActivity.class);
        intent.putExtra("color", color);
        // All launchers use the same request code, so onActivityResult tells date from time by
        // result code, not by which launcher ran.
        getCurrentActivity().startActivityForResult(intent, RequestCode.DateAndTimePickerModule2);
        getCurrentActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        // The callback is stored after the launch, and a later launch of any of the three pickers
        // overwrites it.
        mCallback = callback;
    }

    @ReactMethod
    public void launchTimePicker(String color, Callback callback) {
        Intent intent = new Intent(getCurrentActivity(), TimePickerActivity.class);
        intent.putExtra("color", color);
        getCurrentActivity().startActivityForResult(intent, RequestCode.DateAndTimePickerModule2);
        getCurrentActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        mCallback = callback;
    }

    @ReactMethod
    public void launchDatePickerByMonth(String color, Callback callback) {
        Intent intent = new Intent(getCurrentActivity(), DatePickerActivity.class);
        intent.putExtra("color", color);
        // Month mode differs from launchDatePicker only by this extra, so its result goes through
        // the same onActivityResult handling.
        intent.putExtra("isMonth", true);
        getCurrentActivity().startActivityForResult(intent, RequestCode.DateAndTimePickerModule2);
        getCurrentActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        mCallback = callback;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // result code 1: date picked, result code 2: time picked
        if (requestCode == RequestCode.DateAndTimePickerModule2 && resultCode == 1) {
            if (mCallback != null) {
                WritableMap map = Arguments.createMap();
                // A date result carries only the date key; hour and mins are absent from the map.
                map.putString("date", data.getStringExtra("date"));
                mCallback.invoke(map);
                mCallback = null;
            }
        } else if (requestCode == RequestCode.DateAndTimePickerModule2 && resultCode == 2) {
            if (mCallback != null) {
                WritableMap map = Arguments.createMap();
                // A time result carries only hour and mins, so JavaScript receives no date key
                // here.
                map.putString("hour", data.getStringExtra("hour"));
                map.putString("mins", data.getStringExtra("mins"));
                mCallback.invoke(map);
                // Clearing the slot makes the callback fire at most once per launch, even if
                // another matching result arrives.
                mCallback = null;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
