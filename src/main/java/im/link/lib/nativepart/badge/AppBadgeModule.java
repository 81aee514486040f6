/*
 * Lets JavaScript set or clear the number badge on the app's launcher icon through ShortcutBadger,
 * using the current activity as the context for both calls; the module is registered as
 * "AppBadgeModule".
 */
package im.link.lib.nativepart.badge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import me.leolin.shortcutbadger.ShortcutBadger;

public class  AppBadgeModule extends ReactContextBaseJavaModule {

    public AppBadgeModule(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @ReactMethod
    public void setBadgeCount(int count) {
        ShortcutBadger.applyCount(
            getCurrentActivity(),
            count
        );
    }

    @ReactMethod
    public void removeBadgeCount(){
        ShortcutBadger.removeCount(getCurrentActivity());
    }

    @Override
    public String getName() {
        return "AppBadgeModule";
    }
}
