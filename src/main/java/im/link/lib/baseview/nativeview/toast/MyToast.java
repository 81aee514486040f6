/*
 * Each public method builds a toast from the same layout and differs only in the icon resource it
 * passes to show, where 0 means no icon. The toast is short, centered with no offset, and shown at
 * once, so calls in quick succession each make their own toast.
 */
package im.link.lib.baseview.nativeview.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import im.link.app.R;

/**
 * Toasts in the app's own look: plain text, or text with a success or an error mark.
 */
public class MyToast {

    public static void showText(Context context, String msg) {
        show(context, msg, 0);
    }

    public static void showSuccessMsg(Context context, String msg) {
        show(context, msg, R.drawable.toast_success);
    }

    public static void showErrorMsg(Context context, String msg) {
        show(context, msg, R.drawable.toast_error);
    }

    private static void show(Context context, String msg, int icon) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        ((TextView) view.findViewById(R.id.toast_text)).setText(msg);
        ImageView iconView = view.findViewById(R.id.toast_icon);
        if (icon == 0) {
            // GONE rather than INVISIBLE, so the text lays out as if the icon were not in the
            // layout.
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(icon);
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
