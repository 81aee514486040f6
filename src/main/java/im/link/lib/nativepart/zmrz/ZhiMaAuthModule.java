/*
 * Registers a native module that JavaScript can find by its name but that declares no methods of
 * its own for JavaScript to call.
 */
package im.link.lib.nativepart.zmrz;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Exposed to JS as "ZhiMaAuthModule".
 */
public class ZhiMaAuthModule extends ReactContextBaseJavaModule {

    public ZhiMaAuthModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZhiMaAuthModule";
    }
}
