/*
 * Gives a text view a press-and-release animation and its own click callback. A touch down plays
 * the press animation, the first up or cancel after it plays the release animation, and only an up
 * calls the listener passed to setListener.
 */
package im.link.lib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import im.link.app.R;

public class BaseTextView extends TextView {

    private Animation down;
    private Animation up;
    private boolean isDealing = false;
    private View.OnClickListener onClickListener;


    public BaseTextView(Context context) {
        super(context);
        // Only this code-built constructor marks the view clickable; views inflated from XML keep
        // whatever their attributes set.
        this.setClickable(true);
        init();
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        down = AnimationUtils.loadAnimation(this.getContext(), R.anim.rn_press_down);
        up = AnimationUtils.loadAnimation(this.getContext(), R.anim.rn_press_up);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            doPressDown();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!isDealing) {
                doPressUp(false);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (!isDealing) {
                doPressUp(true);
            }
        }
        // Because the superclass dispatch is skipped and true is always returned,
        // setOnClickListener listeners and the text view's own touch handling never run; only the
        // setListener callback fires.
        return true;
    }

    private void doPressDown() {
        this.startAnimation(down);
        isDealing = false;
    }

    private void doPressUp(boolean doClick) {
        this.clearAnimation();
        this.startAnimation(up);
        isDealing = true;

        if (doClick) {
            if (onClickListener != null) {
                onClickListener.onClick(this);
            }
        }
    }


    public void setListener(OnClickListener clickListener) {
        onClickListener = clickListener;
    }
}
