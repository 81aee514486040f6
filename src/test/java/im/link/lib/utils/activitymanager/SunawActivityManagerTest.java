/*
 * Checks the activity stack kept by the SunawActivityManager singleton, using real Robolectric
 * activities. The last screen started is current, finishRemainOneActivity finishes all but the
 * first, and finishAllActivity finishes every screen and empties the stack. The singleton outlives
 * each test, so the stack is drained before each test.
 */
package im.link.lib.utils.activitymanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import im.link.lib.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SunawActivityManagerTest {
    /**
     * One shared instance: screens from earlier tests stay in it until they are removed.
     */
    private final SunawActivityManager manager = SunawActivityManager.getAppActivityManager();

    @Before
    public void forgetEarlierScreens() {
        // Removes the current screen until none is left; the loop ends only because removeActivity
        // changes what getCurrentActivity returns.
        for (Activity left; (left = manager.getCurrentActivity()) != null; ) {
            manager.removeActivity(left);
        }
    }

    /**
     * The tests expect each activity set up here to be registered with the manager in start order,
     * so the third is current.
     */
    private BaseActivity[] startThree() {
        return new BaseActivity[]{
                Robolectric.buildActivity(BaseActivity.class).setup().get(),
                Robolectric.buildActivity(BaseActivity.class).setup().get(),
                Robolectric.buildActivity(BaseActivity.class).setup().get()};
    }

    @Test
    public void theTopScreenIsCurrentAndFinishRemainOneKeepsTheFirst() {
        BaseActivity[] screens = startThree();
        assertSame(screens[2], manager.getCurrentActivity());
        manager.finishRemainOneActivity();
        assertFalse(screens[0].isFinishing());
        assertTrue(screens[1].isFinishing() && screens[2].isFinishing());
        assertSame(screens[0], manager.getCurrentActivity());
        // Also finishes the first screen, which was kept.
        manager.finishAllActivity();
    }

    @Test
    public void finishAllFinishesEveryScreen() {
        BaseActivity[] screens = startThree();
        manager.finishAllActivity();
        for (BaseActivity screen : screens) {
            assertTrue(screen.isFinishing());
        }
        assertNull(manager.getCurrentActivity());
    }
}
