/*
 * Base for tests that start MainActivity fresh before each test, build a Bridge over it and
 * destroy the bridge's modules afterwards; subclasses reach modules and started screens through
 * main and bridge.
 */
package im.link;

import android.app.Activity;

import im.link.app.MainActivity;
import im.link.lib.baseview.nativeview.dialog.MyDialog;
import im.link.lib.utils.activitymanager.SunawActivityManager;
import im.link.start.Bridge;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app started as the README's start starts it: MainActivity, with the bridge over it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity main;
    protected Bridge bridge;

    @Before
    public void startApp() {
        SunawActivityManager manager = SunawActivityManager.getAppActivityManager();
        // Activities still registered in the app-wide manager from an earlier test are removed
        // first, so none of them carries over into this test.
        for (Activity left; (left = manager.getCurrentActivity()) != null; ) {
            manager.removeActivity(left);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyDialog.cancleDialog();
        bridge = new Bridge(main);
    }

    @After
    public void stopModules() {
        bridge.destroy();
    }

    /** The screen the last call started; fails when none was. */
    protected Activity screen() {
        // Takes the next screen the bridge started and throws AssertionError when there is none.
        Activity screen = bridge.startNext();
        if (screen == null) {
            throw new AssertionError("no screen was started");
        }
        return screen;
    }
}
