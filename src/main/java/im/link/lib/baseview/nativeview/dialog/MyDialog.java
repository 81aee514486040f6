/*
 * Keeps the one dialog on screen in a static field. Every show method first closes whatever is
 * open through cancleDialog, then stores and shows the new one, so a message replaces the launch
 * page and the reverse.
 */
package im.link.lib.baseview.nativeview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import im.link.app.R;

/**
 * Shows one dialog at a time over an activity; cancleDialog closes it.
 */
public class MyDialog {
    private static Dialog dialog;

    public static void showMyDialogOnlyTitle(Activity activity, String title, View.OnClickListener listener, boolean cancelable) {
        // Without a title view, the text passed as title becomes the dialog's message.
        DialogView view = new DialogView(activity, title, false);
        view.setPositiveButton("确定", listener);
        show(view, cancelable);
    }

    public static void showMyDialogDoubleTitle(Activity activity, String title, String desc, View.OnClickListener listener, boolean cancelable) {
        DialogView view = new DialogView(activity, desc);
        view.dialog_title.setText(title);
        view.setPositiveButton("确定", listener);
        show(view, cancelable);
    }

    public static void showMyDialogWithDoubleTitleDoubleBtn(Activity activity, String title, String desc,
                                                            String rightText, View.OnClickListener rightListener,
                                                            String leftText, View.OnClickListener leftListener,
                                                            boolean cancelable) {
        DialogView view = new DialogView(activity, desc);
        view.dialog_title.setText(title);
        // The right button is the positive one and the left button the negative.
        view.setPositiveButton(rightText, rightListener);
        view.setNegativeButton(leftText, leftListener);
        show(view, cancelable);
    }

    /**
     * The launch page, shown over the app until JavaScript has drawn its first screen.
     */
    public static void showLaunchPage(Activity activity) {
        cancleDialog();
        dialog = new Dialog(activity, R.style.LaunchPage);
        dialog.setContentView(R.layout.launch_page);
        // Back presses and outside touches do not close it, so it stays until cancleDialog or
        // another show closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void cancleDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next show starts fresh; with no dialog
        // open the call does nothing else.
        dialog = null;
    }

    private static void show(DialogView view, boolean cancelable) {
        cancleDialog();
        view.setCancel(cancelable);
        dialog = view;
        view.show();
    }
}
