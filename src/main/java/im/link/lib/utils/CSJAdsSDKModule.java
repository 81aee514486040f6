/*
 * Bridges JS to CSJAdsSDKManager: JS calls init, request and show, and the module registers itself
 * as the manager's callback. When an ad closes with a reward earned, it emits a JSON string event
 * to JS through a static context; a close without a reward only logs.
 */
package im.link.lib.utils;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * @Decription: CSJAds
 */
public class CSJAdsSDKModule extends ReactContextBaseJavaModule implements  CSJAdsSDKManager.CallBack {

    private CSJAdsSDKManager adsSDKManager;
    public static CSJAdsSDKManager.CallBack mCallBack;
    private ReactContext mReactContext;
    private static final String TAG = "CSJAdsSDKModule";

    /**
     * Static, so the static sendEventToRn can emit; it holds the context of the most recently
     * constructed module.
     */
    private static ReactContext myContext;

    public CSJAdsSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        myContext = reactContext;
        adsSDKManager = new CSJAdsSDKManager();
    }

    @ReactMethod
    public void initActivity() {
        Log.d(TAG, "initActivity: 调用了");
    }

    //  初始化穿山甲SDK
    @ReactMethod
    public void initCSJSDK() {
        Log.d(TAG, "initCSJSDK: 调用了");
        adsSDKManager.initSDK();
    }

    //  请求广告
    @ReactMethod
    public void requestRewardedAd(String codeId, Callback callback) {
        Log.d(TAG, "codeId ---" + codeId);
        // The module passes itself as the callback, so onSuccess below receives the close result.
        adsSDKManager.requestRewardedAd(codeId, this);
        // Invoked right after the request starts, before the SDK reports any load result.
        callback.invoke(null, "广告加载成功");
    }

    //  播放广告
    @ReactMethod
    public void showRewardedAd(Callback callback) {
        Log.d(TAG, "播放广告 ---");
        adsSDKManager.showRewardedAd();
        // Invoked whether or not an ad was actually ready to show.
        callback.invoke(null, "广告播放成功");
    }

    /**
     * 向RN发送事件
     *
     * @param eventName
     * @param params
     */
    @ReactMethod
    public static void sendEventToRn(String eventName, String params) {
        Log.i(TAG, "CSJAdsSDKModule---" + eventName + params);
        myContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @Override
    public String getName() {
        return "CSJAdsSDKModule";
    }

    @Override
    public void onSuccess(boolean canReward) {
        Log.d(TAG, "onSuccess ---: 调用了" + canReward);
        if (canReward) {
            Log.d(TAG,"canReward true--- "+canReward);
            // Emits only when canReward is true; JS receives the payload as a raw JSON string
            // under this event name.
            sendEventToRn("KCSJAdsSDKModule", "{\"content\" : \"已看完广告 可领取奖励\", \"type\" : \"CSJType_CanRewarded\"}");
        } else {
            Log.d(TAG,"canReward false--- "+canReward);
        }

    }

    @Override
    public void onError() {

    }
}
