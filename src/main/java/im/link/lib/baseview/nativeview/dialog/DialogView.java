/*
 * Builds the app's message dialog from the dialog_view layout. The constructor fills in the
 * message and hides the title when asked. The button setters give a button its text and click
 * handling and make it visible.
 */
package im.link.lib.baseview.nativeview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import im.link.app.R;

/**
 * A message dialog over an activity with up to two buttons. Without a title (hasTitle false)
 * dialog_title is null.
 */
public class DialogView extends Dialog {
    public TextView dialog_title;
    private final Button positive;
    private final Button negative;

    public DialogView(Activity activity, String message) {
        this(activity, message, true);
    }

    public DialogView(Activity activity, String message, boolean hasTitle) {
        super(activity, R.style.progressdialog);
        setContentView(R.layout.dialog_view);
        TextView title = findViewById(R.id.dialog_title);
        if (hasTitle) {
            // Kept only when hasTitle is true; otherwise dialog_title stays null, so callers must
            // not use it.
            dialog_title = title;
        } else {
            title.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        positive = findViewById(R.id.dialog_positive);
        negative = findViewById(R.id.dialog_negative);
    }

    public void setCancel(boolean cancel) {
        // Governs both the back button and touches outside the dialog.
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positive, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negative, text, listener);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // The listener is the whole of the click handling; nothing here dismisses the dialog, so
        // the listener must close it if it should close.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
