/*
 * Registers the app's custom native modules and view managers with React Native. Each creation
 * call builds fresh instances bound to the given context, nineteen modules and two view managers,
 * and returns them in fixed-size lists.
 */
package im.link.lib;

import android.os.Handler;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import im.link.lib.baseview.nativeview.address.module.AddressChoseViewModule;
import im.link.lib.baseview.nativeview.audioview.module.AudioViewModule;
import im.link.lib.baseview.nativeview.datepicker.module.DateAndTimePickerModule;
import im.link.lib.baseview.nativeview.datepicker.module.DateAndTimePickerModule2;
import im.link.lib.baseview.nativeview.list.module.ClassicsHeaderManager;
import im.link.lib.baseview.nativeview.module.MyDialogModule;
import im.link.lib.baseview.nativeview.publicpicker.module.PublicPickerModule;
import im.link.lib.nativepart.badge.AppBadgeModule;
import im.link.lib.nativepart.nativeinterface.keyborad.module.keyBoardModule;
import im.link.lib.nativepart.nativeinterface.newactivity.NewActivityModule;
import im.link.lib.nativepart.savepic.module.SavePicToLocalModule;
import im.link.lib.nativepart.session.SessionModule;
import im.link.lib.nativepart.tbs.X5SDKModule;
import im.link.lib.nativepart.tbs.X5WebViewManager;
import im.link.lib.nativepart.update.big.module.UpdateBigModule;
import im.link.lib.nativepart.urlsetter.UrlSetterModule;
import im.link.lib.nativepart.zmrz.ZhiMaAuthModule;
import im.link.lib.utils.CSJAdsSDKModule;
import im.link.lib.utils.SchemeUtilsModule;
import im.link.lib.utils.activitymanager.module.ActivityManagerModule;
import im.link.lib.utils.upload.module.UploadImgModule;

import java.util.Arrays;
import java.util.List;

/**
 * React Native calls the two creation methods when it builds an instance. A new module is added by
 * appending it to createNativeModules, and a new native view by appending it to
 * createViewManagers.
 */
public class SunawReactPackage implements ReactPackage {
    private Handler handler;
    public SunawReactPackage (Handler handler) {
        this.handler = handler;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries. Every
        // call yields new module objects, so no module state carries over between React contexts.
        // Modules are keyed by the name each one reports, and a repeated name clashes with an
        // earlier module unless that module is marked as able to override it.
        return Arrays.<NativeModule>asList(
                new keyBoardModule(reactContext),
                new UploadImgModule(reactContext),
                new AddressChoseViewModule(reactContext),
                new MyDialogModule(reactContext),
                new DateAndTimePickerModule(reactContext),
                new DateAndTimePickerModule2(reactContext),
                new PublicPickerModule(reactContext),
                new NewActivityModule(reactContext),
                new ActivityManagerModule(reactContext),
                new UpdateBigModule(reactContext),
                new SessionModule(reactContext),
                new UrlSetterModule(reactContext),
                new AppBadgeModule(reactContext),
                new AudioViewModule(reactContext),
                new SavePicToLocalModule(reactContext),
                new ZhiMaAuthModule(reactContext),
                new X5SDKModule(reactContext),
                new SchemeUtilsModule(reactContext),
                new CSJAdsSDKModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Only these two view managers are exported by this package, so JavaScript can render just
        // these two as native views from it.
        return Arrays.<ViewManager>asList(
                new ClassicsHeaderManager(),
                new X5WebViewManager()
        );
    }
}
