package im.link.start;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageHelper;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for React Native's bridge, whose JavaScript engine cannot run here: a
 * ReactApplicationContext over a started activity, whose events to JavaScript are recorded, and to
 * which the results of the screens it starts are delivered as ReactActivity forwards them.
 */
public class Bridge {
    public final ReactApplicationContext context;
    public final Activity main;
    /** Device events sent to JavaScript, as "name params". */
    public final List<String> jsEvents = Collections.synchronizedList(new ArrayList<>());
    /** View events dispatched to JavaScript. */
    public final List<Event> uiEvents = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** What React Native would build from MainApplication's ReactNativeHost, by JavaScript name. */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    public final List<ReactPackage> packages = new ArrayList<>();

    public Bridge(Activity main) {
        this.main = main;
        context = new ReactApplicationContext(main.getApplicationContext());
        CatalystInstance catalyst = mock(CatalystInstance.class);
        when(catalyst.getReactQueueConfiguration()).thenReturn(mock(ReactQueueConfiguration.class, RETURNS_MOCKS));
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> jsEvents.add(name + " " + describe(data));
        when(catalyst.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)).thenReturn(emitter);
        EventDispatcher dispatcher = mock(EventDispatcher.class);
        doAnswer(invocation -> uiEvents.add(invocation.getArgument(0))).when(dispatcher).dispatchEvent(any());
        UIManagerModule uiManager = mock(UIManagerModule.class);
        when(uiManager.getEventDispatcher()).thenReturn(dispatcher);
        when(catalyst.getNativeModule(UIManagerModule.class)).thenReturn(uiManager);
        when(catalyst.hasNativeModule(UIManagerModule.class)).thenReturn(true);
        context.initializeWithInstance(catalyst);
        context.onHostResume(main);
        startModules();
    }

    /** Creates the packages' modules, each initialized, and their view managers, as React Native does. */
    @SuppressWarnings("unchecked")
    private void startModules() {
        try {
            Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
            getPackages.setAccessible(true);
            packages.addAll((List<ReactPackage>) getPackages.invoke(((ReactApplication) main.getApplication()).getReactNativeHost()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (ReactPackage reactPackage : packages) {
            Iterable<ModuleHolder> holders = reactPackage instanceof TurboReactPackage
                    ? ((TurboReactPackage) reactPackage).getNativeModuleIterator(context)
                    : ReactPackageHelper.getNativeModuleIterator(reactPackage, context, null);
            for (ModuleHolder holder : holders) {
                try {
                    NativeModule module = holder.getModule();
                    module.initialize();
                    modules.put(module.getName(), module);
                } catch (Throwable e) {
                    System.out.println("module " + holder.getName() + " does not start here: " + e);
                }
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    /** Tears the modules down, as React Native does when its instance goes. */
    public void destroy() {
        for (NativeModule module : modules.values()) {
            module.invalidate();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        return (T) modules.get(name);
    }

    /** Starts the screen that the app last asked to start, or returns null. */
    public Activity startNext() {
        ShadowActivity shadow = shadowOf(main);
        // Robolectric records each start in both of its lists (request code -1 without a result)
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent intent = shadow.getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            if (forResult != null && forResult.requestCode >= 0) {
                requestCodes.put(screen, forResult.requestCode);
            }
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers a finished screen's result to the context; returns whether it had finished. */
    public boolean deliverResult(Activity screen) {
        if (!screen.isFinishing()) {
            return false;
        }
        Integer requestCode = requestCodes.remove(screen);
        if (requestCode != null) {
            ShadowActivity shadow = shadowOf(screen);
            context.onActivityResult(main, requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        return true;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on screen (the latest shown of those still showing), or null. */
    public static Dialog dialog() {
        return dialog(null);
    }

    /** The latest shown of the dialogs still showing over screen (over any, if null), or null. */
    public static Dialog dialog(Activity screen) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && owner != screen) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (screen == null || owner == screen)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The texts of the visible TextViews (buttons included) under root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** JavaScript's view of a value: maps and arrays as JSON. */
    public static String describe(Object value) {
        return new Gson().toJson(plain(value));
    }

    private static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            Map<String, Object> map = new TreeMap<>();
            ((ReadableMap) value).toHashMap().forEach((key, item) -> map.put(key, plain(item)));
            return map;
        } else if (value instanceof ReadableArray) {
            value = ((ReadableArray) value).toArrayList().toArray();
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Object[]) value) {
                list.add(plain(item));
            }
            return list;
        }
        return value;
    }

    /** A JavaScript callback that records its call; as in React Native, a second call throws. */
    public static class Recorder implements Callback {
        public final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void invoke(Object... args) {
            if (!calls.isEmpty()) {
                throw new RuntimeException("Illegal callback invocation: a callback may be invoked once");
            }
            calls.add(args);
        }

        /** Waits up to ms for a call, running the main looper meanwhile. */
        public Object[] await(long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            while (calls.isEmpty() && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(10);
            }
            idle();
            return calls.isEmpty() ? null : calls.get(0);
        }
    }
}
