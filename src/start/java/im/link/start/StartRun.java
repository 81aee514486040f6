/*
 * Boots the app from its manifest under Robolectric, then plays the newline-separated steps that
 * Start put in system properties and prints after each step what the app sent back. run sets the
 * image server address and the known media lengths, grants every requested permission, starts
 * MainActivity and builds a Bridge over it. runStep dispatches each step, and waitFor then lets
 * the looper and any new threads settle. report prints only what is new since the last report. The
 * screens deque is shared state: its top is the current screen that click, back, view and find act
 * on, and report pushes and pops it as screens open and finish.
 */
package im.link.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import im.link.app.MainActivity;
import im.link.lib.baseview.nativeview.address.widget.WheelView;
import im.link.lib.utils.network.urls.FranchiserConst;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app booted under Robolectric from its manifest, with the steps that Start was given run as the
 * JavaScript side would (see Start).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {
    /**
     * Built over MainActivity in run; report reads its events toward JavaScript, and call and view
     * look modules and view managers up in its registries.
     */
    private Bridge bridge;
    /**
     * Open screens with the current one on top; the step loop stops once it is empty.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Audio URL to length in ms from --media, in the order given; failUnknownMedia makes URLs
     * missing here fail.
     */
    private final Map<String, Integer> media = new LinkedHashMap<>();
    /**
     * The view made by the last view step, which pull drags on; pull needs a view step before it.
     */
    private View lastView;
    /**
     * Threads alive before the current call step, or null for any other step, so that waitFor does
     * not wait on background threads then.
     */
    private Set<Thread> threadsBefore = Set.of();
    /**
     * How many of the bridge's events and of the shown toasts have been printed, so each report
     * prints only the new ones.
     */
    private int printedJsEvents, printedUiEvents, printedToasts;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the image server is the stand-in on this machine, never the addresses the code names
        FranchiserConst.Zimg_url = System.getProperty("link.start.zimg", "http://127.0.0.1:8089/");
        // Entries are URL=MS split at the last '=', so a URL with a query keeps its own:
        // a?x=1=5000 gives URL a?x=1 and 5000 ms. Entries without '=' are skipped, including the
        // single empty entry when no --media was given.
        for (String entry : System.getProperty("link.start.media", "").split(",")) {
            if (entry.contains("=")) {
                media.put(entry.substring(0, entry.lastIndexOf('=')), Integer.parseInt(entry.substring(entry.lastIndexOf('=') + 1)));
            }
        }
        // Registered before any screen starts, so a player that loads one of these URLs gets that
        // duration instead of failing.
        media.forEach((url, ms) -> ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 0)));

        // the user allows what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // setup drives the activity through create, start and resume before the bridge is built
        // over it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screens.push(main);
        bridge = new Bridge(main);
        List<String> packageNames = new ArrayList<>();
        for (ReactPackage reactPackage : bridge.packages) {
            packageNames.add(reactPackage.getClass().getSimpleName());
        }
        System.out.println("app started: " + app.getClass().getSimpleName() + ", " + main.getClass().getSimpleName());
        System.out.println("packages: " + packageNames);
        System.out.println("modules: " + bridge.modules.keySet());
        System.out.println("view managers: " + bridge.viewManagers.keySet());
        // Prints what startup itself produced, before any step runs.
        report();
        // Blank lines are skipped; once every screen has closed, the remaining steps are not run.
        for (String step : System.getProperty("link.start.steps", "").split("\n")) {
            if (screens.isEmpty()) {
                break;
            } else if (!step.trim().isEmpty()) {
                System.out.println("> " + step);
                runStep(step.trim());
                report();
            }
        }
    }

    private void runStep(String step) throws Exception {
        // At most three words, so the JSON after the first two keeps its spaces: call A.b {"x": 1}
        // 2 leaves rest as {"x": 1} 2.
        String[] words = step.split("\\s+", 3);
        String rest = words.length > 2 ? words[2] : "";
        // Only a call snapshots the live threads; waitFor then keeps going while a thread started
        // since the snapshot is runnable.
        threadsBefore = words[0].equals("call") ? Thread.getAllStackTraces().keySet() : null;
        switch (words[0]) {
            case "call":
                call(words[1], rest);
                break;
            case "click":
                View clicked = find(words[1]);
                // A disabled view is reported instead of clicked, so the step does not fail.
                if (clicked.isEnabled()) {
                    clicked.performClick();
                } else {
                    System.out.println("view " + words[1] + " is disabled");
                }
                break;
            case "wheel":
                ((WheelView) find(words[1])).setCurrentItem(Integer.parseInt(rest));
                break;
            case "back":
                // Back goes to the current screen's dialog when it has one, else to the screen
                // itself.
                Dialog dialog = Bridge.dialog(screens.peek());
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    screens.peek().onBackPressed();
                }
                break;
            case "view":
                view(words[1], rest);
                break;
            case "pull":
                pull(Integer.parseInt(words[1]));
                break;
            case "open":
                open(words[1], rest);
                break;
            case "wait":
                waitFor(Long.parseLong(words[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        // Every step is followed by at least 300 ms of settling, and a call also by the threads it
        // started.
        waitFor(0);
    }

    /**
     * Runs the main looper for ms (at least 300), and then, after a call, for up to 10 s more while a
     * thread that the call started is still running, so that its background work finishes.
     */
    private void waitFor(long ms) throws InterruptedException {
        // Wall-clock deadline; the simulated clock is moved separately after the loop.
        long end = System.currentTimeMillis() + Math.max(ms, 300);
        // The loop ends at the deadline, or, after a call, at the first check past it where no new
        // thread is runnable, and at most 10 s past it; a new thread that is waiting or blocked
        // does not hold it.
        do {
            Bridge.idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end || threadsBefore != null && System.currentTimeMillis() < end + 10000 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> !threadsBefore.contains(thread) && thread.getState() == Thread.State.RUNNABLE));
        // Simulated time then moves by exactly ms, so wait 1000 lets messages delayed by up to
        // 1000 ms run; with 0 the clock does not move.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private void call(String target, String jsonArgs) throws Exception {
        String moduleName = target.substring(0, target.indexOf('.'));
        String methodName = target.substring(target.indexOf('.') + 1);
        NativeModule module = bridge.modules.get(moduleName);
        List<Object> args = new ArrayList<>();
        JsonReader reader = new JsonReader(new StringReader(jsonArgs));
        // Lenient so that several JSON values separated by spaces can be read one after another
        // from the same string.
        reader.setLenient(true);
        // A blank argument string is never peeked at, which leaves args empty.
        while (!jsonArgs.isBlank() && reader.peek() != JsonToken.END_DOCUMENT) {
            args.add(new Gson().fromJson(reader, Object.class));
        }
        // Runs before the method is invoked, so an unknown audio URL already fails when the module
        // loads it.
        for (Object arg : args) {
            failUnknownMedia(arg);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[types.length];
                int next = 0;
                int callbacks = 0;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == Callback.class) {
                        // The first callback prints as callback, later ones as callback 2,
                        // callback 3 and so on.
                        final String name = ++callbacks > 1 ? "callback " + callbacks : "callback";
                        values[i] = (Callback) result -> System.out.println(name + ": " + Bridge.describe(result));
                    } else {
                        // Arguments are consumed left to right, skipping callback slots; too few
                        // arguments throw IndexOutOfBoundsException.
                        values[i] = convert(args.get(next++), types[i]);
                    }
                }
                method.invoke(module, values);
                return;
            }
        }
        // Reached when the module has no public method of that name carrying @ReactMethod.
        throw new IllegalArgumentException("no @ReactMethod " + target);
    }

    /** An address the start was not told the length of fails to load, as it would on a device. */
    private void failUnknownMedia(Object arg) {
        // Walks into nested maps but not into lists, so only URLs at top level or inside maps are
        // checked.
        if (arg instanceof Map) {
            ((Map<?, ?>) arg).values().forEach(this::failUnknownMedia);
        } else if (arg instanceof String && ((String) arg).matches("(https?|file)://.*") && !media.containsKey(arg)) {
            ShadowMediaPlayer.addException(DataSource.toDataSource((String) arg), new IOException("cannot load " + arg));
        }
    }

    /**
     * Turns a value parsed by Gson into a parameter type. Gson reads every JSON number as a
     * Double, so an int parameter truncates (2.7 gives 2) and a number passed to a String
     * parameter arrives as 3.0.
     */
    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        } else if (type == boolean.class || type == Boolean.class) {
            // Booleans pass through unchanged.
            return value;
        } else if (type == ReadableMap.class) {
            JavaOnlyMap map = new JavaOnlyMap();
            ((Map<String, Object>) value).forEach((key, item) -> {
                if (item instanceof Map) {
                    map.putMap(key, (ReadableMap) convert(item, ReadableMap.class));
                } else if (item instanceof List) {
                    map.putArray(key, (ReadableArray) convert(item, ReadableArray.class));
                } else if (item instanceof Number) {
                    // Numbers inside a map are stored as doubles whatever their value.
                    map.putDouble(key, ((Number) item).doubleValue());
                } else if (item instanceof Boolean) {
                    map.putBoolean(key, (Boolean) item);
                } else {
                    // Strings, nulls and any other type are stored as strings, null as a null
                    // string.
                    map.putString(key, item == null ? null : item.toString());
                }
            });
            return map;
        } else if (type == ReadableArray.class) {
            JavaOnlyArray array = new JavaOnlyArray();
            for (Object item : (List<Object>) value) {
                if (item instanceof Map) {
                    array.pushMap((ReadableMap) convert(item, ReadableMap.class));
                } else if (item instanceof Number) {
                    array.pushDouble(((Number) item).doubleValue());
                } else if (item instanceof Boolean) {
                    array.pushBoolean((Boolean) item);
                } else {
                    array.pushString(item == null ? null : item.toString());
                }
            }
            return array;
        }
        // Any other parameter type receives the value's string form, or null.
        return value == null ? null : value.toString();
    }

    /**
     * Looks the id name up among the app package's resources and searches the current screen's
     * dialog first, then the screen, failing when neither has the view.
     */
    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog dialog = Bridge.dialog(screens.peek());
        View view = dialog != null ? dialog.findViewById(id) : null;
        if (view == null) {
            view = screens.peek().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return view;
    }

    /**
     * Creates a view through the named manager for the current screen, applies the JSON props, and
     * adds it over the screen's content. A ViewGroupManager's view also gets a ScrollView child
     * holding a 4000 px high text, so there is content to drag.
     */
    @SuppressWarnings("unchecked")
    private void view(String managerName, String jsonProps) {
        ViewManager manager = bridge.viewManagers.get(managerName);
        Activity screen = screens.peek();
        ThemedReactContext themed = new ThemedReactContext(bridge.context, screen);
        View view = manager.createView(11, themed, null, null, null);
        if (!jsonProps.isEmpty()) {
            Map<String, Object> props = new Gson().fromJson(jsonProps, new TypeToken<Map<String, Object>>() { }.getType());
            // Props go through convert, so their numbers reach the setters as doubles.
            manager.updateProperties(view, new ReactStylesDiffMap((ReadableMap) convert(props, ReadableMap.class)));
        }
        if (manager instanceof ViewGroupManager) {
            ScrollView list = new ScrollView(screen);
            TextView content = new TextView(screen);
            content.setText("list content");
            content.setHeight(4000);
            list.addView(content);
            ((ViewGroupManager<ViewGroup>) manager).addView((ViewGroup) view, list, 0);
        }
        // Added as extra content filling the window, on top of the screen's existing layout.
        screen.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lastView = view;
        System.out.println("view " + managerName + ": " + view.getClass().getName() + " tag " + view.getId());
    }

    /**
     * Sends a down at y 10 halfway across the view, ten moves 10 ms and dy/10 apart, and an up at
     * 10 + dy after 120 ms; with dy 200 the moves reach y 30, 50 and so on up to 210.
     */
    private void pull(int dy) {
        long time = SystemClock.uptimeMillis();
        float x = lastView.getWidth() / 2f;
        lastView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            lastView.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 10 + dy * i / 10f, 0));
        }
        lastView.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, 10 + dy, 0));
    }

    /**
     * Starts an activity by class name as another app would, a leading dot meaning the app's
     * package: .app.X becomes the package name followed by .app.X. Numbers become truncated int
     * extras, booleans become boolean extras, and everything else becomes its String.valueOf, so
     * null becomes the text null.
     */
    @SuppressWarnings("unchecked")
    private void open(String activity, String jsonExtras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String className = activity.startsWith(".") ? app.getPackageName() + activity : activity;
        Intent intent = new Intent(app, Class.forName(className));
        if (!jsonExtras.isEmpty()) {
            Map<String, Object> extras = new Gson().fromJson(jsonExtras, new TypeToken<Map<String, Object>>() { }.getType());
            extras.forEach((key, value) -> {
                if (value instanceof Number) {
                    intent.putExtra(key, ((Number) value).intValue());
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else {
                    intent.putExtra(key, String.valueOf(value));
                }
            });
        }
        Activity screen = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        System.out.println("opened " + screen.getClass().getSimpleName() + (screen.isFinishing() ? ", which finished" : ""));
        // A screen that finished during setup is reported but does not become current.
        if (!screen.isFinishing()) {
            screens.push(screen);
        }
    }

    /** Prints what came back: events to JavaScript, toasts, screens started or finished, the dialog. */
    private void report() {
        // The counters keep their place across reports, so every event is printed once.
        while (printedJsEvents < bridge.jsEvents.size()) {
            System.out.println("event to JavaScript: " + bridge.jsEvents.get(printedJsEvents++));
        }
        while (printedUiEvents < bridge.uiEvents.size()) {
            Event<?> event = bridge.uiEvents.get(printedUiEvents++);
            System.out.println("view event to JavaScript: " + event.getEventName() + " for view " + event.getViewTag());
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        while (printedToasts < toasts.size()) {
            Toast toast = toasts.get(printedToasts++);
            // A toast with a view prints that view's texts; one without prints the text of the
            // latest toast shown.
            System.out.println("toast: " + (toast.getView() != null ? Bridge.texts(toast.getView()) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        // Finished screens are popped only from the top, and each one's result is passed to the
        // bridge.
        while (!screens.isEmpty() && screens.peek().isFinishing()) {
            Activity done = screens.pop();
            System.out.println("screen " + done.getClass().getSimpleName() + " closed");
            bridge.deliverResult(done);
        }
        for (Activity screen : screens) {
            Intent other = shadowOf(screen).peekNextStartedActivity();
            // An intent without a component names no class to start here; it is taken off the
            // screen's queue so that it prints once.
            if (other != null && other.getComponent() == null) {
                shadowOf(screen).getNextStartedActivity();
                System.out.println("handed to the system: " + other.getAction() + " " + other.getData() + " " + other.getType());
            }
        }
        Activity started;
        // Screens the bridge starts are pushed in turn unless they finished at once, so the last
        // one started ends up on top.
        while ((started = bridge.startNext()) != null) {
            System.out.println("screen " + started.getClass().getSimpleName() + " opened");
            if (!started.isFinishing()) {
                screens.push(started);
            }
        }
        Activity top = screens.peek();
        if (top == null) {
            System.out.println("no screen is left");
            return;
        }
        // The current screen's texts are printed last, followed by its dialog if one is showing.
        System.out.println("screen " + top.getClass().getSimpleName() + ": " + Bridge.texts(top.getWindow().getDecorView()));
        Dialog dialog = Bridge.dialog(top);
        if (dialog != null) {
            System.out.println("dialog: " + Bridge.texts(dialog.getWindow().getDecorView()));
        }
    }
}
