/*
 * Provides JS with a module name and a static sendEventToRn that emits a named event with a string
 * payload through RCTDeviceEventEmitter. The context comes from a static field filled by the
 * constructor, so native code can send events without holding a module instance.
 */
package im.link.lib.utils;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * @Decription: Scheme
 */
public class SchemeUtilsModule extends ReactContextBaseJavaModule {

    private ReactContext mReactContext;
    /**
     * Null until a module is constructed, then holds the latest module's context.
     */
    private static ReactContext myContext;

    public SchemeUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        myContext = reactContext;
    }

    @Override
    public String getName() {
        return "SchemeUtilsModule";
    }

    /**
     * 向RN发送事件
     *
     * @param eventName
     * @param params
     */
    @ReactMethod
    public static void sendEventToRn(String eventName, String params) {
        Log.i("SchemeUtilsModule", "SchemeUtilsModule---" + eventName + params);
        // The payload is passed as a plain string, so JS receives it unparsed.
        myContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
