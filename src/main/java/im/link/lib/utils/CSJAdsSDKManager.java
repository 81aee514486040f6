/*
 * Wraps the rewarded-video ad SDK in three steps: initSDK initialises and starts the SDK,
 * requestRewardedAd loads an ad through a fresh AdLoadListener, and that listener shows the ad as
 * soon as the SDK hands it over. An AdLifeListener is attached to each shown ad; it records
 * whether a valid reward arrived and, when the ad closes, reports that flag through the static
 * mCallBack. Because mCallBack is static and each request overwrites it, results always go to the
 * most recent requester. Reward details come from the SDK's extra Bundle, parsed by
 * RewardBundleModel.
 */
package im.link.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import im.link.lib.utils.activitymanager.SunawActivityManager;

import java.lang.ref.WeakReference;

/**
 * 穿山甲广告SDK
 */
public class CSJAdsSDKManager {

    private static final String TAG = "CSJAdsSDKManager";

    /**
     * Recreated on every request from the current activity.
     */
    private TTAdNative mTTAdNative;
    /**
     * Replaced on every request, so showRewardedAd acts only on the latest request's listener.
     */
    private AdLoadListener mAdLoadListener;

    /**
     * Static and shared across instances; AdLifeListener reads it directly when an ad closes or
     * fails.
     */
    public static CallBack mCallBack;


    //获取activity的方法
    private Activity getCurrentActivity() {
        // Both init and requests use the activity currently tracked by SunawActivityManager as
        // their context.
        return SunawActivityManager.getAppActivityManager().getCurrentActivity();
    }

    //媒体id
    private TTAdConfig buildConfig(Context mContext) {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .debug(true)
                .supportMultiProcess(false)
                .build();
    }


    /**
     * 初始化sdk
     */
    public void initSDK() {
        Log.d(TAG, "initCSJSDK: 调用了22222");
        // The start callback only logs, so an init failure is never passed back to the caller.
        TTAdSdk.init(getCurrentActivity(), buildConfig(getCurrentActivity()));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.d("CSJUnitTest", "初始化SDK成功");
            }

            @Override
            public void fail(int i, String s) {
                Log.d("CSJUnitTest", "初始化SDK失败");
            }
        });
    }

    /**
     * 请求广告
     *
     * @param codeId
     * @param callBack
     */
    public void requestRewardedAd(String codeId, CallBack callBack) {
        Log.d(TAG, "codeId ---" + codeId);
        // Set before loading so that the close or error of this ad reaches this caller.
        CSJAdsSDKManager.mCallBack = callBack;
        //step2:创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getCurrentActivity());
        //step3:在调用广告请求接口前申请权限
        TTAdSdk.getAdManager().requestPermissionIfNecessary(getCurrentActivity());
        //step4:创建广告请求参数AdSlot
        //激励视频广告
        AdSlot adSlot = new AdSlot.Builder()
                //激励视频广告位id
                .setCodeId(codeId)
                //加载类型
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // The listener keeps the activity current at request time and later shows the ad on it.
        mAdLoadListener = new AdLoadListener(getCurrentActivity());
        //step5:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, mAdLoadListener);
    }


    /**
     * 广告显示
     */
    public void showRewardedAd() {
        // A call made before any request does nothing.
        if (mAdLoadListener==null)return;
        mAdLoadListener.showRewardedAd();
    }

    /**
     * 广告加载接口
     */
    public class AdLoadListener implements TTAdNative.RewardVideoAdListener {
        private final Activity mActivity;
        /**
         * Holds an ad waiting to be shown; it is cleared as soon as it is shown.
         */
        private TTRewardVideoAd mAd;
        /**
         * The ad last handled. The SDK passes the same ad to the load and the cached callbacks, and
         * it is shown only once.
         */
        private TTRewardVideoAd mHandledAd;

        public AdLoadListener(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void onError(int code, String message) {
            Log.e(TAG, "Callback --> " + "onError: " + code + ", " + message);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> " + "onRewardVideoAdLoad " + "rewardVideoAd loaded 广告类型：" + getAdType(ad.getRewardVideoAdType()));
            // Load and cached callbacks both route through handleAd, which shows the ad once.
            this.handleAd(ad);
        }
        @Override
        public void onRewardVideoCached() {
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Log.e(TAG, "Callback --> " + "onRewardVideoCached " + "rewardVideoAd cached 广告类型：" + getAdType(ad.getRewardVideoAdType()));
            this.handleAd(ad);
        }

        /**
         * Trace: the load callback passes ad A, mAd is null and A is not mHandledAd, so A is shown
         * and mAd is cleared; the cached callback then passes A again, which matches mHandledAd
         * and returns.
         */
        public void handleAd(TTRewardVideoAd ad) {
            // The first ad wins while one is pending, and an ad already handled is not shown again.
            // Otherwise the ad gets a new interaction listener and is shown at once.
            if (this.mAd != null || ad == this.mHandledAd) {
                return;
            }
            this.mAd = ad;
            this.mHandledAd = ad;
            ad.setRewardAdInteractionListener(new AdLifeListener(this.mActivity));
            this.showRewardedAd();
        }

        public void showRewardedAd() {
            // handleAd shows the ad and clears mAd at once, so a later external call usually finds
            // mAd null and only logs.
            if (this.mAd == null) {
                Log.e(TAG, "当前广告未加载好，请先点击加载广告");
                return;
            }
            this.mAd.showRewardVideoAd(this.mActivity);
            // Clearing it keeps each ad from being shown twice through this listener.
            this.mAd = null;
        }
    }

    /**
     * 广告交互回调，关闭时通知是否可发放奖励
     */
    private static class AdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {

        /**
         * A weak reference, so the listener does not keep the activity alive.
         */
        private final WeakReference<Context> mContextRef;
        /**
         * Stays false unless onRewardArrived reports a valid type-0 reward; its value is reported
         * when the ad closes.
         */
        private boolean canReward = false;

        public AdLifeListener(Context context) {
            this.mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "Callback --> " + "rewardVideoAd show");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "Callback --> " + "rewardVideoAd bar click");
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "Callback --> " + "rewardVideoAd close");
            // Closing always reports, with canReward false if no qualifying reward arrived before
            // the close.
            mCallBack.onSuccess(canReward);
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Callback --> " + "rewardVideoAd complete");
        }

        @Override
        public void onVideoError() {
            Log.e(TAG, "Callback --> " + "rewardVideoAd error");
            // A playback error reports onError instead of a reward result.
            mCallBack.onError();
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        //奖励回调，根据奖励是否有效及类型决定是否可发放奖励
        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
            Log.e(TAG, "Callback --> " + "rewardVideoAd has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + rewardBundleModel.getRewardName()
                    + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                    + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose()
            );
            Log.e(TAG, "Callback --> ad onRewardArrived valid:" + isRewardValid + " type:" + rewardType + " errorCode:" + rewardBundleModel.getServerErrorCode());
            // An invalid reward forces false and stops here, so the server error is only logged.
            if (!isRewardValid) {
                canReward = false;
                Log.d(TAG, "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode() + "\n msg：" + rewardBundleModel.getServerErrorMsg());
                return;
            }
            //普通奖励
            if (rewardType == 0) {
                canReward = true;
                Log.d(TAG, "普通奖励发放，name:" + rewardBundleModel.getRewardName() + "\namount:" + rewardBundleModel.getRewardAmount());
            }
        }

        @Override
        public void onSkippedVideo() {
            Log.e(TAG, "Callback --> " + "rewardVideoAd has onSkippedVideo");
        }
    }

    /**
     * 广告类型
     *
     * @param type 广告类型值
     * @return 返回广告类型
     */
    private static String getAdType(int type) {
        // Maps the SDK's type codes 0 to 3 to log labels; for example, 1 gives
        // "Playable激励视频，type=1", and any other value falls to the unknown label.
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }


    /**
     * 广告详细信息
     * 从奖励回调的extraInfo中解析
     */
    public static class RewardBundleModel {

        private int mServerErrorCode;
        private String mServerErrorMsg;
        private String mRewardName;
        private int mRewardAmount;
        private float mRewardPropose;

        /**
         * Bundle getters return 0, null or 0f for missing keys, so absent fields read as those
         * defaults.
         */
        public RewardBundleModel(Bundle rewardBundle) {
            this.mServerErrorCode = rewardBundle.getInt("reward_extra_key_error_code");
            this.mServerErrorMsg = rewardBundle.getString("reward_extra_key_error_msg");
            this.mRewardName = rewardBundle.getString("reward_extra_key_reward_name");
            this.mRewardAmount = rewardBundle.getInt("reward_extra_key_reward_amount");
            this.mRewardPropose = rewardBundle.getFloat("reward_extra_key_reward_propose");
        }

        public int getServerErrorCode() {
            return this.mServerErrorCode;
        }

        public String getServerErrorMsg() {
            return this.mServerErrorMsg;
        }

        public String getRewardName() {
            return this.mRewardName;
        }

        public int getRewardAmount() {
            return this.mRewardAmount;
        }

        public float getRewardPropose() {
            return this.mRewardPropose;
        }
    }


    /**
     * 接口回调
     */
    public interface CallBack {
        /**
         * True only if a valid type-0 reward arrived before the ad closed.
         */
        void onSuccess(boolean canReward);

        void onError();
    }
}
