/*
 * Builds a modal loading dialog whose image spins endlessly above a message. The constructor
 * inflates the layout, sizes the image from the passed width, starts the rotation and creates the
 * dialog, but nothing appears until show. Dismiss closes the dialog and stops the rotation
 * together, and only when the dialog is showing.
 */
package im.link.lib.baseview.nativeview.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import im.link.app.R;
import im.link.lib.utils.DimensionUtil;

public class MyProgressDialog {
    public Dialog mDialog = null;

    private ImageView loadingImage;

    private AnimationDrawable animationDrawable = null;

    private RotateAnimation rotateAnimation;

    public MyProgressDialog(Context mContext, String text, int width, int height) {
        View progressView = LayoutInflater.from(mContext).inflate(R.layout.progress_view,
                null);
        TextView progress_message = progressView
                .findViewById(R.id.progress_message);
        progress_message.setText(text);
        progress_message.setVisibility(View.VISIBLE);
        loadingImage = progressView.findViewById(R.id.progress_view);
        ViewGroup.LayoutParams layoutParams = loadingImage.getLayoutParams();
        // Image side is a seventh of width plus dip2px of 10; e.g. width 1080 gives 154 plus that
        // value, and the height on the next line uses the same formula.
        layoutParams.width = (width / 7) + DimensionUtil.dip2px(mContext,10);
        layoutParams.height = (width / 7) + DimensionUtil.dip2px(mContext,10);
        loadingImage.setLayoutParams(layoutParams);
        rotateAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f); //创建一个RotateAnimation对象，旋转类型，旋转中心。
        rotateAnimation.setDuration(900); //设置动画时间
        // The image turns once every 900 ms until dismiss cancels it.
        rotateAnimation.setRepeatCount(Animation.INFINITE); //设置动画重复次数
        // Keeps the last rotated angle when the animation stops instead of snapping back to 0
        // degrees.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator()); //不停顿
        loadingImage.startAnimation(rotateAnimation);
        mDialog = new Dialog(mContext, R.style.progressdialog);
        mDialog.setContentView(progressView);
        // By default a touch outside does not close the dialog; callers can change this through
        // setCanceledOnTouchOutside.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show() {

        mDialog.show();
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void dismiss() {
        // When the dialog is not showing, neither the dialog nor the rotation is touched, so a
        // second dismiss does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            rotateAnimation.cancel();
        }
    }

    public boolean isShowing() {
        if (mDialog.isShowing()) {
            return true;
        }
        return false;
    }
}
