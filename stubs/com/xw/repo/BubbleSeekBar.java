/*
 * Stand-in for com.xw.repo:bubbleseekbar's BubbleSeekBar (not served here): a plain seek bar with the
 * members the audio player calls. Dragging the thumb reports the progress as it moves and when it is
 * let go; setProgress reports it too.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public class ConfigBuilder {
        private float newMin = min;
        private float newMax = max;

        public ConfigBuilder min(float min) {
            newMin = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            newMax = max;
            return this;
        }

        public void build() {
            min = newMin;
            max = newMax;
            progress = Math.max(min, Math.min(progress, max));
            invalidate();
        }
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public float getMax() {
        return max;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(value, max));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        setProgress(min + (max - min) * event.getX() / getWidth());
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.getProgressOnActionUp(this, getProgress(), progress);
            listener.getProgressOnFinally(this, getProgress(), progress);
        }
        return true;
    }

    /**
     * Draws only a grey track, its orange filled part and a round thumb; the library's
     * BubbleSeekBar also shows a bubble with the progress over the thumb.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float x = max > min ? getWidth() * (progress - min) / (max - min) : 0;
        paint.setStrokeWidth(y / 4);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setColor(0xFFFF6600);
        canvas.drawLine(0, y, x, y, paint);
        canvas.drawCircle(x, y, y / 2, paint);
    }
}
