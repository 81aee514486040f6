/*
 * A lazily created singleton keeps the activities that callers register, in the order they were
 * added. Each finish method takes a snapshot first, then removes each chosen activity from the
 * stack and finishes it unless it is already finishing.
 */
package im.link.lib.utils.activitymanager;

import android.app.Activity;

import im.link.app.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The app's running activities, oldest first: the top of the stack is the screen in front.
 */
public class SunawActivityManager {
    private static SunawActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private SunawActivityManager() {
    }

    public static synchronized SunawActivityManager getAppActivityManager() {
        if (instance == null) {
            instance = new SunawActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public Activity getCurrentActivity() {
        // Returns null on an empty stack rather than the exception that lastElement would throw.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes every activity but the oldest one.
     */
    public void finishRemainOneActivity() {
        // Starting the sublist at min(1, size) lets an empty stack give an empty range; with three
        // entries, only the two newest are finished. The copy lets finish remove entries without
        // breaking the iteration.
        for (Activity activity : new ArrayList<>(activityStack.subList(Math.min(1, activityStack.size()), activityStack.size()))) {
            finish(activity);
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            finish(activity);
        }
    }

    public void finishExceptMainActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!(activity instanceof MainActivity)) {
                finish(activity);
            }
        }
    }

    private void finish(Activity activity) {
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
