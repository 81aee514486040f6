/*
 * Exposes the picker to JavaScript as "PublicPicker". launchPublicPicker copies the JS string
 * array into a String[], opens the PublicPicker activity for a result and keeps the JS callback.
 * The module registers itself for activity results when it is built. onActivityResult then answers
 * the callback with the picked index, but only when the request code matches and the result is
 * RESULT_OK.
 */
package im.link.lib.baseview.nativeview.publicpicker.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import im.link.app.R;
import im.link.lib.baseview.nativeview.publicpicker.PublicPicker;
import im.link.lib.utils.RequestCode;

public class PublicPickerModule  extends ReactContextBaseJavaModule implements ActivityEventListener {

    private Callback mCallback;

    public PublicPickerModule(ReactApplicationContext reactContext){
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void launchPublicPicker(ReadableArray array, int selectIdx, Callback callback) {
        // Only one callback is held, so launching again before a result arrives replaces the
        // earlier callback, which is then never called.
        mCallback = callback;
        String[] arr = new String[array.size()];
        for(int i = 0; i < array.size(); i++) {
            arr[i] = array.getString(i);
        }
        Intent i = new Intent(getCurrentActivity(), PublicPicker.class);
        i.putExtra("data", arr);
        i.putExtra("selectIdx", selectIdx);
        // The request code must match the check in onActivityResult.
        getCurrentActivity().startActivityForResult(i, RequestCode.PublicPicker);
        // Sets the fade and hold animations for the activity switch just started, so it must come
        // right after startActivityForResult.
        getCurrentActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(requestCode == RequestCode.PublicPicker && resultCode == Activity.RESULT_OK) {
            if(mCallback != null && data != null) {
                // Falls back to -1 if the result has no "selection" extra.
                int index = data.getIntExtra("selection", -1);
                mCallback.invoke(index);
                // Cleared so that each launch fires the callback at most once.
                mCallback = null;
            }
        }
    }

    @Override
    public String getName() {
        return "PublicPicker";
    }
}
