/*
 * Exposes three activity-finishing operations to React Native JavaScript under the module name
 * "ActivityManager". Each operation forwards to the instance returned by
 * SunawActivityManager.getAppActivityManager(). The module registers itself for activity events
 * when it is built, but both event callbacks do nothing.
 */
package im.link.lib.utils.activitymanager.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import im.link.lib.utils.activitymanager.SunawActivityManager;

public class ActivityManagerModule extends ReactContextBaseJavaModule implements ActivityEventListener
{
    /**
     * getName returns this value, so JavaScript reaches the module under this name.
     */
    public static final String ActivityManagerName = "ActivityManager";
    private Context mContext;
    private Callback mCallback;
    public ActivityManagerModule(ReactApplicationContext reactContext)
    {
        super(reactContext);
        // Registration happens once in the constructor, so the module receives activity results
        // and new intents for as long as it lives.
        reactContext.addActivityEventListener( this );
        this.mContext = reactContext;
    }

    @Override
    public String getName()
    {
        return ActivityManagerName;
    }

    @ReactMethod
    public void finishRemainOneActivity()
    {
        SunawActivityManager.getAppActivityManager().finishRemainOneActivity();
    }

    @ReactMethod
    public void finishAllActivity()
    {
        SunawActivityManager.getAppActivityManager().finishAllActivity();
    }

    @ReactMethod
    public void finishExceptMainActivity()
    {
        SunawActivityManager.getAppActivityManager().finishExceptMainActivity();
    }

    @Override
    public void onActivityResult( Activity activity, int requestCode, int resultCode, Intent intent )
    {
    }

    @Override
    public void onNewIntent( Intent intent )
    {

    }
}
