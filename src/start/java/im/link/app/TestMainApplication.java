package im.link.app;

import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric (which picks this class by its name): SoLoader in test mode, as no
 * native library can be loaded here.
 */
public class TestMainApplication extends MainApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
