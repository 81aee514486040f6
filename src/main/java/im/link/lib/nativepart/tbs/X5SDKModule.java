package im.link.lib.nativepart.tbs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Exposed to JS as "X5SDKModule" (Tencent's X5 web engine).
 */
public class X5SDKModule extends ReactContextBaseJavaModule {

    public X5SDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "X5SDKModule";
    }
}
