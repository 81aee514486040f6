/*
 * Drives CSJAdsSDKModule's rewarded-ad calls against the stub ad SDK and checks what reaches the
 * callback, the JS event list and the screen. requestRewardedAd answers its callback at once,
 * while the ad loads and shows only after queued main-thread work is run through Bridge.idle(). A
 * watched ad then sends one event to JS; a skipped ad, a failed ad or a request without a code id
 * sends none.
 */
package im.link.lib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.ContextWrapper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import im.link.AppTest;
import im.link.lib.base.BaseActivity;
import im.link.start.Bridge;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RewardedAdTest extends AppTest {

    private CSJAdsSDKModule module() {
        CSJAdsSDKModule module = bridge.module("CSJAdsSDKModule");
        module.initCSJSDK();
        return module;
    }

    @Test
    public void aWatchedAdShowsOnTheTopScreenAndSendsTheRewardEvent() {
        BaseActivity top = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Bridge.Recorder callback = new Bridge.Recorder();
        module().requestRewardedAd("945000001", callback);
        // The callback already holds a null first argument and the load-success text before any
        // main-thread work runs, and no JS event exists yet.
        assertArrayEquals(new Object[]{null, "广告加载成功"}, callback.calls.get(0));
        assertEquals(List.of(), bridge.jsEvents);
        Bridge.idle();
        // The stub shows its ad as a Dialog built on the activity it is given, so unwrapping the
        // dialog's context checks that the ad went to the last started screen.
        assertSame(top, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertEquals(List.of("KCSJAdsSDKModule \"{\\\"content\\\" : \\\"已看完广告 可领取奖励\\\", \\\"type\\\" : \\\"CSJType_CanRewarded\\\"}\""), bridge.jsEvents);
        // By now the stub's posted task has run to the close event and dismissed its dialog.
        assertNull(Bridge.dialog());
    }

    @Test
    public void aSkippedOrFailedAdSendsNoEvent() {
        CSJAdsSDKModule module = module();
        // showRewardVideoAd reads nextOutcome and resets it to REWARDED, so it must be set again
        // before each request.
        TTRewardVideoAd.nextOutcome = TTRewardVideoAd.Outcome.SKIPPED;
        module.requestRewardedAd("945000001", new Bridge.Recorder());
        Bridge.idle();
        TTRewardVideoAd.nextOutcome = TTRewardVideoAd.Outcome.VIDEO_ERROR;
        module.requestRewardedAd("945000001", new Bridge.Recorder());
        Bridge.idle();
        // An empty code id makes the stub loader report error 40006 instead of loading an ad.
        module.requestRewardedAd("", new Bridge.Recorder());
        Bridge.idle();
        assertEquals(List.of(), bridge.jsEvents);
    }

    @Test
    public void showingBeforeAnyRequestOnlyAnswersTheCallback() {
        Bridge.Recorder callback = new Bridge.Recorder();
        module().showRewardedAd(callback);
        Bridge.idle();
        // With no ad loaded, showRewardedAd still answers with the play-success text and opens no
        // dialog.
        assertArrayEquals(new Object[]{null, "广告播放成功"}, callback.calls.get(0));
        assertNull(Bridge.dialog());
    }
}
