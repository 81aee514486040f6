package im.link.lib.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import im.link.lib.utils.activitymanager.SunawActivityManager;

/**
 * Base of every native screen: each one is known to SunawActivityManager while it lives.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SunawActivityManager.getAppActivityManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        SunawActivityManager.getAppActivityManager().removeActivity(this);
        super.onDestroy();
    }
}
