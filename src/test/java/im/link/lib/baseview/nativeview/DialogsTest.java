/*
 * Tests the dialog module exposed to JavaScript and a few helpers around it: loading dialogs,
 * toasts, one- and two-button dialogs with callbacks, the launch-page timer, request error
 * handling and pressed-state views. shown() reads the texts of the dialog currently showing, and
 * press() clicks a button on it. Bridge.Recorder captures callback invocations so the tests can
 * count them and inspect their arguments.
 */
package im.link.lib.baseview.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import im.link.AppTest;
import im.link.app.MainActivity;
import im.link.app.R;
import im.link.lib.base.BaseFrameLayout;
import im.link.lib.base.BaseRequstError;
import im.link.lib.base.BaseTextView;
import im.link.lib.baseview.nativeview.module.MyDialogModule;
import im.link.start.Bridge;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DialogsTest extends AppTest {

    private MyDialogModule module() {
        return bridge.module("MyDialog");
    }

    private static List<String> shown() {
        Dialog dialog = Bridge.dialog();
        // An empty list stands for no dialog showing, which is how the tests check that a dialog
        // was dismissed.
        return dialog == null ? List.of() : Bridge.texts(dialog.getWindow().getDecorView());
    }

    /**
     * Clicks the button twice so the tests can check that a callback still fires only once.
     */
    private static void press(int button) {
        View view = Bridge.dialog().findViewById(button);
        view.performClick();
        view.performClick();
    }

    @Test
    public void theLoadingDialogShowsItsTextIsReplacedAndCancels() {
        MyDialogModule module = module();
        module.showMyDialogProgress(JavaOnlyMap.of("title", "加载中"));
        Bridge.idle();
        Dialog first = Bridge.dialog();
        assertEquals(List.of("加载中"), shown());
        // A second loading call dismisses the first dialog and shows a new instance rather than
        // relabelling the old one.
        module.showMyDialogProgress(JavaOnlyMap.of("title", "再等等"));
        Bridge.idle();
        assertFalse(first.isShowing());
        assertNotSame(first, Bridge.dialog());
        assertEquals(List.of("再等等"), shown());
        module.cancel();
        Bridge.idle();
        assertEquals(List.of(), shown());

        // Cancelling right after showing, before pending work runs, still leaves nothing on
        // screen.
        module.showMyDialogProgress(JavaOnlyMap.of("title", "马上取消"));
        module.cancel();
        Bridge.idle();
        assertEquals(List.of(), shown());
    }

    @Test
    public void withNoScreenTheDialogsAreSkippedAndAToastStillShows() {
        // Destroying the host leaves the module without a screen. The dialog calls then show
        // nothing, while the toast still appears through the application.
        bridge.context.onHostDestroy();
        module().showMyDialogProgress(JavaOnlyMap.of("title", "加载中"));
        module().showMyDialogWithTwoBtn(JavaOnlyMap.of("title", "删除吗", "left", "取消", "right", "删除", "isCancel", false), new Bridge.Recorder());
        module().showText("plain");
        Bridge.idle();
        assertEquals(List.of(), shown());
        assertEquals(List.of("plain"), Bridge.texts(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0).getView()));
    }

    @Test
    public void toastsShowTheirMessageAndTellSuccessAndErrorApart() {
        MyDialogModule module = module();
        module.showText("plain");
        module.showSuccessToast("done");
        module.showErrorToast("failed");
        Bridge.idle();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Each slot holds the icon's drawable resource id when the icon is visible, and 0
        // otherwise, so the plain toast records 0.
        int[] icons = new int[3];
        for (int i = 0; i < 3; i++) {
            View view = toasts.get(i).getView();
            assertEquals(List.of(Arrays.asList("plain", "done", "failed").get(i)), Bridge.texts(view));
            ImageView icon = view.findViewById(R.id.toast_icon);
            icons[i] = icon.getVisibility() == View.VISIBLE ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
        }
        assertEquals(0, icons[0]);
        assertEquals(R.drawable.toast_success, icons[1]);
        assertEquals(R.drawable.toast_error, icons[2]);
    }

    @Test
    public void oneButtonDialogsCallBackOnceAndIsCancelDecidesBack() {
        Bridge.Recorder only = new Bridge.Recorder();
        // The dialog supplies the "确定" button label itself. With isCancel false, the back press
        // that follows leaves the dialog open.
        module().showMyDialogOnlyTitle(JavaOnlyMap.of("title", "只有标题", "isCancel", false), only);
        assertEquals(List.of("只有标题", "确定"), shown());
        Bridge.dialog().onBackPressed();
        assertEquals(List.of("只有标题", "确定"), shown());
        press(R.id.dialog_positive);
        assertEquals(List.of(), shown());
        assertEquals(1, only.calls.size());
        // The single-button callback receives an empty string as its only argument.
        assertEquals("", only.calls.get(0)[0]);

        Bridge.Recorder twoTitles = new Bridge.Recorder();
        module().showMyDialogDoubleTitle(JavaOnlyMap.of("title", "标题", "desc", "说明", "isCancel", true), twoTitles);
        assertEquals(List.of("标题", "说明", "确定"), shown());
        press(R.id.dialog_positive);
        assertEquals(1, twoTitles.calls.size());
        // With isCancel true, back dismisses the dialog.
        module().showMyDialogDoubleTitle(JavaOnlyMap.of("title", "标题", "desc", "说明", "isCancel", true), new Bridge.Recorder());
        Bridge.dialog().onBackPressed();
        assertEquals(List.of(), shown());
    }

    @Test
    public void twoButtonDialogsTellWhichButtonWasPressed() {
        Bridge.Recorder right = new Bridge.Recorder();
        module().showMyDialogWithTwoBtn(JavaOnlyMap.of("title", "删除吗", "left", "取消", "right", "删除", "isCancel", false), right);
        assertEquals(List.of("删除吗", "取消", "删除"), shown());
        press(R.id.dialog_positive);
        assertEquals(List.of(), shown());
        // Pressing the right-hand (positive) button reports rightBtn true.
        assertTrue(((ReadableMap) right.calls.get(0)[0]).getBoolean("rightBtn"));

        Bridge.Recorder left = new Bridge.Recorder();
        module().showMyDialogWithDoubleTitleDoubleBtn(JavaOnlyMap.of("title", "标题", "desc", "说明", "left", "否", "right", "是", "isCancel", false), left);
        assertEquals(List.of("标题", "说明", "否", "是"), shown());
        press(R.id.dialog_negative);
        assertEquals(List.of(), shown());
        ReadableMap result = (ReadableMap) left.calls.get(0)[0];
        // Pressing the left-hand button reports leftBtn and omits the rightBtn key entirely.
        assertTrue(result.getBoolean("leftBtn") && !result.hasKey("rightBtn"));
    }

    @Test
    public void cancelDialogClosesTheLaunchPageAtTheTenSecondMark() {
        // Launching MainActivity shows the launch page, whose only text is "link", and stores the
        // launch time under "time" in the "launchTime" preferences. The 5000 ms bound allows for
        // test start-up time.
        MainActivity launched = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("link"), shown());
        long time = launched.getSharedPreferences("launchTime", Context.MODE_PRIVATE).getLong("time", 0);
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 5000);
        // cancelDialog called right after launch keeps the page open until ten seconds from
        // launch: it is still shown at 9000 ms and gone by 10100 ms.
        module().cancelDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(List.of("link"), shown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(List.of(), shown());

        // When the stored launch time is already 11000 ms in the past, cancelDialog closes the
        // page at once.
        launched.getSharedPreferences("launchTime", Context.MODE_PRIVATE).edit().putLong("time", System.currentTimeMillis() - 11000).commit();
        im.link.lib.baseview.nativeview.dialog.MyDialog.showLaunchPage(launched);
        module().cancelDialog();
        assertEquals(List.of(), shown());
    }

    @Test
    public void aRequestErrorToastsAndSessionExpiryFinishesTheScreen() {
        // Code 0 counts as success. Code 10001 toasts its message without closing the screen. Code
        // 20002 finishes the screen with 20002 as the result code.
        assertTrue(BaseRequstError.isSucceed(main, 0, "ok"));
        assertFalse(BaseRequstError.isSucceed(main, 10001, "参数错误"));
        assertEquals(List.of("参数错误"), Bridge.texts(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(0).getView()));
        assertFalse(main.isFinishing());
        assertFalse(BaseRequstError.isSucceed(main, 20002, "请重新登录"));
        assertTrue(main.isFinishing());
        assertEquals(20002, shadowOf(main).getResultCode());
    }

    @Test
    public void pressedViewsClickOnReleaseAndNotOnCancel() {
        // Both pressed-state view types run the same press, release and cancel checks.
        for (View view : new View[]{new BaseFrameLayout(main), new BaseTextView(main)}) {
            // A one-element array lets the lambda increment the count.
            int[] clicks = {0};
            View.OnClickListener listener = v -> clicks[0]++;
            if (view instanceof BaseFrameLayout) {
                ((BaseFrameLayout) view).setListener(listener);
            } else {
                ((BaseTextView) view).setListener(listener);
            }
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // A down starts a press animation. An up right after it clicks once, while a cancel
            // after a down adds no click.
            assertTrue(view.getAnimation() != null);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals(1, clicks[0]);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 1, 1, 0));
            assertEquals(1, clicks[0]);
        }
    }
}
