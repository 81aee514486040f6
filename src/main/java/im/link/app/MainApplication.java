/*
 * Sets up the app's React Native side. The application supplies a ReactNativeHost that loads the
 * bundled JavaScript with the autolinked packages plus the app's own package. At start-up it sets
 * the TurboModule flag and initialises SoLoader so native libraries can load.
 */
package im.link.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.soloader.SoLoader;

import im.link.app.newarchitecture.MainApplicationReactNativeHost;
import im.link.lib.SunawReactPackage;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    /**
     * React Native 0.70's new architecture (Fabric and TurboModules); off, as 0.70 ships it.
     */
    public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // False makes React Native load the JavaScript bundled in the app instead of fetching
            // it from a development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new PackageList(this).getPackages();
            // Appended after the autolinked packages and given a Handler on the main looper, so
            // anything posted to it runs on the UI thread.
            packages.add(new SunawReactPackage(new Handler(Looper.getMainLooper())));
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    private final ReactNativeHost mNewArchitectureNativeHost = new MainApplicationReactNativeHost(this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return IS_NEW_ARCHITECTURE_ENABLED ? mNewArchitectureNativeHost : mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReactFeatureFlags.useTurboModules = IS_NEW_ARCHITECTURE_ENABLED;
        SoLoader.init(this, false);
    }
}
