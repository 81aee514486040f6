/*
 * Stand-in for the Pangle (CSJ) ad SDK's rewarded video, which is not served here. Showing it puts a
 * plain dialog over the activity and reports, on the main thread: show, video complete, a valid
 * type-0 reward with its extras, and close. A test may make the next ad be skipped or fail.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class TTRewardVideoAd {
    public enum Outcome { REWARDED, SKIPPED, VIDEO_ERROR }

    /** What the next ad shown does; it returns to REWARDED after each ad. */
    public static Outcome nextOutcome = Outcome.REWARDED;

    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public int getRewardVideoAdType() {
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final Outcome outcome = nextOutcome;
        nextOutcome = Outcome.REWARDED;
        final Dialog dialog = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText("广告");
        dialog.setContentView(text);
        dialog.show();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            if (outcome == Outcome.VIDEO_ERROR) {
                listener.onVideoError();
            } else if (outcome == Outcome.SKIPPED) {
                listener.onSkippedVideo();
                listener.onRewardArrived(false, 0, reward(40001, "skipped"));
            } else {
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "金币", 0, "");
                listener.onRewardArrived(true, 0, reward(0, ""));
            }
            dialog.dismiss();
            listener.onAdClose();
        });
    }

    private static Bundle reward(int errorCode, String errorMsg) {
        Bundle extras = new Bundle();
        extras.putInt("reward_extra_key_error_code", errorCode);
        extras.putString("reward_extra_key_error_msg", errorMsg);
        extras.putString("reward_extra_key_reward_name", "金币");
        extras.putInt("reward_extra_key_reward_amount", 1);
        extras.putFloat("reward_extra_key_reward_propose", 1f);
        return extras;
    }
}
