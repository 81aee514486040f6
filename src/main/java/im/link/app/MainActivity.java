package im.link.app;

import android.os.Bundle;

import com.facebook.react.ReactActivity;

import im.link.lib.baseview.nativeview.dialog.MyDialog;
import im.link.lib.utils.activitymanager.SunawActivityManager;

public class MainActivity extends ReactActivity {

    /**
     * The JavaScript app's name, after which React Native names the native library link_appmodules.
     */
    @Override
    protected String getMainComponentName() {
        return "link";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SunawActivityManager.getAppActivityManager().addActivity(this);
        // The launch page stays until JavaScript calls MyDialog.cancelDialog, which reads this time.
        getSharedPreferences("launchTime", MODE_PRIVATE).edit().putLong("time", System.currentTimeMillis()).apply();
        MyDialog.showLaunchPage(this);
    }

    @Override
    protected void onDestroy() {
        SunawActivityManager.getAppActivityManager().removeActivity(this);
        super.onDestroy();
    }
}
