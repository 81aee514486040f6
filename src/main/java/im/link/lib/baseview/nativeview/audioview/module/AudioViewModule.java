/*
 * Lets React Native JavaScript open the audio dialog player screen for a given URL and title.
 * launchAudioDialogPlayer copies the optional "url" and "title" keys into intent extras and starts
 * AudioDialogPlayerActivity for a result with RequestCode.AudioDialogPlayer. The JavaScript
 * callback passed with the call is kept in mCallback.
 */
package im.link.lib.baseview.nativeview.audioview.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import im.link.lib.baseview.nativeview.audioview.ui.AudioDialogPlayerActivity;
import im.link.lib.utils.RequestCode;

public class AudioViewModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Holds the callback from the most recent launch; each call replaces the one stored before.
     */
    private Callback mCallback;

    public AudioViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here routes activity results to onActivityResult below, where a result for
        // RequestCode.AudioDialogPlayer would arrive.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "AudioViewModule";
    }

    @ReactMethod
    public void launchAudioDialogPlayer(ReadableMap resultMap, Callback mCallback) {
        Intent intent = new Intent(getCurrentActivity(), AudioDialogPlayerActivity.class);
        // A missing key becomes an empty string, so both extras are always present; for example
        // {title: "A"} gives url "" and title "A".
        intent.putExtra("url", resultMap.hasKey("url") ? resultMap.getString("url") : "");
        intent.putExtra("title", resultMap.hasKey("title") ? resultMap.getString("title") : "");
        // Needs an activity in the foreground of the React context, since both the intent and the
        // launch use getCurrentActivity().
        getCurrentActivity().startActivityForResult(intent, RequestCode.AudioDialogPlayer);
        this.mCallback = mCallback;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {


    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
