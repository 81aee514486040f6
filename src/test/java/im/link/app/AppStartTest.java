package im.link.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.theweflex.react.WeChatPackage;

import im.link.lib.SunawReactPackage;
import im.link.start.Bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theHostListsThePackagesWhoseModulesAndViewsBuild() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        java.lang.reflect.Method getPackages = com.facebook.react.ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<ReactPackage> packages = (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost());
        assertEquals(3, packages.size());
        assertTrue(packages.get(0) instanceof MainReactPackage);
        assertTrue(packages.get(1) instanceof WeChatPackage);
        assertTrue(packages.get(2) instanceof SunawReactPackage);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bridge bridge = new Bridge(main);
        List<String> names = new ArrayList<>();
        for (NativeModule module : packages.get(2).createNativeModules(bridge.context)) {
            names.add(module.getName());
        }
        for (ViewManager manager : packages.get(2).createViewManagers(bridge.context)) {
            names.add(manager.getName());
        }
        assertEquals(Arrays.asList("KeyBoard", "UploadImg", "AddressChoseView", "MyDialog", "DateAndTimePicker",
                "DateAndTimePicker2", "PublicPicker", "NewActivity", "ActivityManager", "UpdateBig", "SessionModule",
                "UrlSetterModule", "AppBadgeModule", "AudioViewModule", "SavePicToLocalModule", "ZhiMaAuthModule",
                "X5SDKModule", "SchemeUtilsModule", "CSJAdsSDKModule", "ClassicsHeaderManager", "X5WebViewManager"), names);
    }
}
