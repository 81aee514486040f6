package im.link.start;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start: boots the app under Robolectric (Android's host here) and runs the given steps
 * in place of the JavaScript side, printing what comes back. Steps, one argument each:
 * <pre>
 *   call Module.method [json args...]   a @ReactMethod by its JavaScript names (callbacks are added)
 *   click &lt;id name&gt;                      on the current screen's dialog, else on the screen
 *   wheel &lt;id name&gt; &lt;index&gt;              turns a wheel of the current screen
 *   back                                the back key
 *   view &lt;ViewManager&gt; [json props]      a view made by its manager, around a scrolling child
 *   pull &lt;dy&gt;                           drags down on that view
 *   open &lt;activity&gt; [json extras]        starts a screen as another app would
 *   wait &lt;ms&gt;                           lets that much (simulated) time pass
 * </pre>
 * Options: --zimg-url=URL (the image server, FranchiserConst.Zimg_url; by default
 * http://127.0.0.1:8089/), --media=URL=MS (the length of
 * the audio at URL for Robolectric's media player; other addresses fail to load).
 */
public class Start {

    public static void main(String[] args) {
        List<String> steps = new ArrayList<>();
        List<String> media = new ArrayList<>();
        for (String arg : args) {
            if (arg.startsWith("--zimg-url=")) {
                System.setProperty("link.start.zimg", arg.substring("--zimg-url=".length()));
            } else if (arg.startsWith("--media=")) {
                media.add(arg.substring("--media=".length()));
            } else {
                steps.add(arg);
            }
        }
        System.setProperty("link.start.media", String.join(",", media));
        System.setProperty("link.start.steps", String.join("\n", steps));
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
