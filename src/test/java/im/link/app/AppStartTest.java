/*
 * Checks that the three React packages register their modules and view managers on the started
 * app, and that the registered modules act on it: finishing screens, dialogs, intents, session and
 * server addresses, badges, events to JavaScript and the WeChat entry screens. Each test takes
 * modules from the bridge by their JavaScript names. Tests that change static state reset it in a
 * finally block.
 */
package im.link.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.smtt.sdk.WebView;
import com.theweflex.react.WeChatModule;

import im.link.AppTest;
import im.link.app.wxapi.WXEntryActivity;
import im.link.app.wxapi.WXPayEntryActivity;
import im.link.lib.base.BaseActivity;
import im.link.lib.base.SESSION;
import im.link.lib.nativepart.badge.AppBadgeModule;
import im.link.lib.nativepart.nativeinterface.keyborad.module.keyBoardModule;
import im.link.lib.nativepart.nativeinterface.newactivity.NewActivityModule;
import im.link.lib.nativepart.session.SessionModule;
import im.link.lib.nativepart.urlsetter.UrlSetterModule;
import im.link.lib.utils.ReactOkHttpNetworkFetcher;
import im.link.lib.utils.SchemeUtilsModule;
import im.link.lib.utils.activitymanager.module.ActivityManagerModule;
import im.link.lib.utils.network.urls.FranchiserConst;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppTest {

    @Test
    public void theHostListsThePackagesWhoseModulesAndViewsBuild() throws Exception {
        List<String> packages = new ArrayList<>();
        bridge.packages.forEach(reactPackage -> packages.add(reactPackage.getClass().getSimpleName()));
        // Package order is checked as well as names, and get(2) below relies on SunawReactPackage
        // being third.
        assertEquals(List.of("MainReactPackage", "WeChatPackage", "SunawReactPackage"), packages);
        List<String> names = new ArrayList<>();
        // Each module and view manager of that package must also be in the bridge's registries
        // under the same name.
        for (NativeModule module : bridge.packages.get(2).createNativeModules(bridge.context)) {
            names.add(module.getName());
            assertTrue(bridge.modules.containsKey(module.getName()));
        }
        for (ViewManager manager : bridge.packages.get(2).createViewManagers(bridge.context)) {
            names.add(manager.getName());
            assertTrue(bridge.viewManagers.containsKey(manager.getName()));
        }
        // Modules come first, then view managers, each in the order the package creates them.
        assertEquals(Arrays.asList("KeyBoard", "UploadImg", "AddressChoseView", "MyDialog", "DateAndTimePicker",
                "DateAndTimePicker2", "PublicPicker", "NewActivity", "ActivityManager", "UpdateBig", "SessionModule",
                "UrlSetterModule", "AppBadgeModule", "AudioViewModule", "SavePicToLocalModule", "ZhiMaAuthModule",
                "X5SDKModule", "SchemeUtilsModule", "CSJAdsSDKModule", "ClassicsHeaderManager", "X5WebViewManager"), names);
        // The image pipeline fetches through the app's own ReactOkHttpNetworkFetcher.
        assertTrue(Fresco.getImagePipeline().getConfig().getNetworkFetcher() instanceof ReactOkHttpNetworkFetcher);
    }

    /**
     * Two more BaseActivity screens set up over MainActivity, for the finish calls to act on.
     */
    private Activity[] twoScreens() {
        return new Activity[]{Robolectric.buildActivity(BaseActivity.class).setup().get(),
                Robolectric.buildActivity(BaseActivity.class).setup().get()};
    }

    @Test
    public void activityManagerFinishesOverMainActivity() {
        ActivityManagerModule manager = bridge.module("ActivityManager");
        Activity[] screens = twoScreens();
        manager.finishExceptMainActivity();
        assertTrue(screens[0].isFinishing() && screens[1].isFinishing());
        assertFalse(main.isFinishing());
        screens = twoScreens();
        // finishRemainOneActivity behaves the same here: only MainActivity is left unfinished.
        manager.finishRemainOneActivity();
        assertTrue(screens[0].isFinishing() && screens[1].isFinishing());
        assertFalse(main.isFinishing());
        screens = twoScreens();
        // finishAllActivity also finishes MainActivity.
        manager.finishAllActivity();
        assertTrue(main.isFinishing() && screens[0].isFinishing() && screens[1].isFinishing());
    }

    @Test
    public void keyboardRestoreShowsAndClosesAnEmptyDialog() {
        bridge.<keyBoardModule>module("KeyBoard").restore();
        // restore shows an AlertDialog and dismisses it within the same call, so the latest dialog
        // is already hidden.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.app.AlertDialog);
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(dialog).hasBeenDismissed());
    }

    @Test
    public void newActivityStartsMainActivityWithTheNamedExtra() {
        // The activityName value becomes both the extra's key and its value: here chat under the
        // key chat.
        bridge.<NewActivityModule>module("NewActivity").startNewActivity(JavaOnlyMap.of("activityName", "chat"), null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("chat", intent.getStringExtra("chat"));
    }

    @Test
    public void sessionAndAddressesAreSetFromJavaScript() {
        bridge.<SessionModule>module("SessionModule").setSession("u1", "s1");
        assertEquals("u1", SESSION.getInstance().uid);
        assertEquals("s1", SESSION.getInstance().sid);
        UrlSetterModule urls = bridge.module("UrlSetterModule");
        // Each row is a version code followed by the API root and the image server address it must
        // select.
        String[][] expected = {{"1", "http://10.10.1.200:2001", "http://203.0.113.1:39241/"},
                {"3", "http://host-c.example:8080", "http://203.0.113.2:35036/"},
                {"5", "http://host-a.example", "http://203.0.113.1:39241/"}};
        try {
            for (String[] row : expected) {
                urls.setUrlByVersion(row[0]);
                assertEquals(row[1], FranchiserConst.API_ROOT);
                assertEquals(row[2], FranchiserConst.Zimg_url);
            }
            // A non-numeric code throws and leaves developeType at the last accepted code, 5.
            assertThrows(NumberFormatException.class, () -> urls.setUrlByVersion("prod"));
            assertEquals(5, FranchiserConst.developeType);
        } finally {
            // FranchiserConst is static and outlasts the test, so the product setting and its URLs
            // are restored.
            FranchiserConst.developeType = FranchiserConst.CZDPRODUCT;
            FranchiserConst.setUrls();
        }
    }

    @Test
    public void badgeCountsReachShortcutBadgerWithTheCurrentScreen() {
        // The static mock is scoped to the try block, so later tests reach the real
        // ShortcutBadger.
        try (MockedStatic<ShortcutBadger> badger = mockStatic(ShortcutBadger.class)) {
            AppBadgeModule module = bridge.module("AppBadgeModule");
            module.setBadgeCount(3);
            module.removeBadgeCount();
            // The badger receives the current screen, MainActivity, as its context.
            badger.verify(() -> ShortcutBadger.applyCount(main, 3));
            badger.verify(() -> ShortcutBadger.removeCount(main));
        }
    }

    @Test
    public void schemeEventsReachJavaScript() {
        SchemeUtilsModule.sendEventToRn("openScheme", "{\"path\":\"/chat\"}");
        // Recorded events hold the name and then the payload as a JSON string, so the payload
        // appears quoted with its quotes escaped.
        assertEquals(List.of("openScheme \"{\\\"path\\\":\\\"/chat\\\"}\""), bridge.jsEvents);
    }

    @Test
    public void weChatScreensHandTheirIntentToWeChatModuleAndFinish() throws Exception {
        // The module's private api field is replaced by a mock through reflection and set back to
        // null afterwards.
        WeChatModule weChat = bridge.module("RCTWeChat");
        IWXAPI api = mock(IWXAPI.class);
        Field field = WeChatModule.class.getDeclaredField("api");
        field.setAccessible(true);
        field.set(weChat, api);
        try {
            for (Class<? extends Activity> type : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
                // Both entry screens get an intent with this command extra, and each must finish
                // during setup after handing that same intent to the api, with the module as the
                // handler.
                Intent intent = new Intent().putExtra("_wxapi_command_type", 5);
                Activity screen = Robolectric.buildActivity(type, intent).setup().get();
                assertTrue(screen.isFinishing());
                verify(api).handleIntent(same(screen.getIntent()), same((IWXAPIEventHandler) weChat));
            }
        } finally {
            field.set(weChat, null);
        }
    }

    @Test
    public void x5ViewAndModulesRegisterUnderTheirNames() {
        // The X5WebViewManager builds a WebView of the imported SDK's class.
        View view = bridge.viewManagers.get("X5WebViewManager").createView(3, new ThemedReactContext(bridge.context, main), null, null, null);
        assertTrue(view instanceof WebView);
        assertTrue(bridge.modules.keySet().containsAll(List.of("X5SDKModule", "ZhiMaAuthModule")));
    }
}
