/*
 * Moves the content and the header together by a single offset. setOffset translates the target
 * child down and puts the header's bottom edge at the target's top. onInterceptTouchEvent takes
 * the gesture only after a downward move past the touch slop while the target is at its top.
 * onTouchEvent then maps the drag to the offset, and on release either opens to restOffset and
 * calls the listener or closes. HeaderView reads currentOffset and refreshing to choose and place
 * its picture.
 */
package im.link.lib.baseview.nativeview.list.header.classics.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout around one scrolling child. When the child is at its top, pulling down opens a header
 * drawn with CloudDrawable's arrow, which turns over once letting go will refresh; let go past the
 * threshold, the header stays open showing the cloud and the OnRefreshListener is called.
 */
public class CustomSwipeRefreshLayout extends ViewGroup {
    /**
     * The offset grows at half the finger's distance past the touch slop.
     */
    private static final float DRAG_RATE = .5f;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final CloudDrawable cloudDrawable;
    private final HeaderView header;
    private final int touchSlop;
    private final int headerHeight;
    private int restOffset;
    private int currentOffset = 0;
    private float initialDownY;
    private boolean beingDragged;
    private boolean refreshing;
    /**
     * Only the first colour is used, as a tint.
     */
    private int[] colors = new int[0];
    private OnRefreshListener listener;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cloudDrawable = new CloudDrawable(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
        // Until setRestOffset changes it, the open header rests at exactly its own height.
        restOffset = headerHeight;
        header = new HeaderView(context);
        // Added first, so getTarget takes the first other child as the content.
        addView(header);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The colours the header draws in; none gives the pictures' own colours. */
    public void setColorSchemeColors(int... colors) {
        this.colors = colors;
        header.invalidate();
    }

    /** Opens or closes the header without calling the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Jumps straight to the offset, with no animation.
        setOffset(refreshing ? restOffset : 0);
    }

    /** How far the content moves down while the header is open. */
    protected void setRestOffset(int offset) {
        restOffset = offset;
        // While closed, the new offset is only stored and used on the next open.
        if (refreshing) {
            setOffset(restOffset);
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setOffset(int offset) {
        currentOffset = offset;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(offset);
        }
        // At offset 0 the header sits a full header height above the content's top; at
        // headerHeight it is fully in view.
        header.setTranslationY(offset - headerHeight);
        header.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        View target = getTarget();
        if (target != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        header.layout(left, top, left + header.getMeasuredWidth(), top + headerHeight);
        // Re-applies the translations, since a target added after the last setOffset would
        // otherwise start unshifted.
        setOffset(currentOffset);
    }

    private boolean canPull() {
        View target = getTarget();
        // canScrollVertically(-1) is false once the content is at its top, and no content counts
        // as at the top. Pulling is also refused while refreshing.
        return isEnabled() && !refreshing && (target == null || !target.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move past the slop takes the gesture from the child; upward
                // moves stay with it.
                if (ev.getY() - initialDownY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                beingDragged = false;
                // Returning true keeps the rest of the gesture coming here when no child took the
                // down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Subtracting the slop makes the offset start near 0 where interception began.
                // Example with slop 16 and headerHeight 128 px: a 300 px drag gives 142, which
                // will refresh, while 200 px gives 92, which will not.
                float overscroll = (ev.getY() - initialDownY - touchSlop) * DRAG_RATE;
                if (overscroll > 0) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    // Dragging back above the start closes the header without the offset going
                    // negative.
                    setOffset((int) Math.max(0, overscroll));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never refreshes, and neither does a release short of the header's
                // height.
                boolean refresh = beingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP && currentOffset >= headerHeight;
                beingDragged = false;
                setRefreshing(refresh);
                if (refresh && listener != null) {
                    listener.onRefresh();
                }
                return true;
        }
        return false;
    }

    /** Draws the arrow while pulling (turned over past the threshold) and the cloud while refreshing. */
    private class HeaderView extends View {
        HeaderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (currentOffset <= 0) {
                return;
            }
            BitmapDrawable picture = refreshing ? cloudDrawable.getCloudDrawable(getContext()) : cloudDrawable.getArrowDrawable(getContext());
            // The picture is half the smaller side and centred: for 1080 by 128 it is 64 square at
            // left 508, top 32.
            int size = Math.min(getHeight(), getWidth()) / 2;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            picture.setBounds(left, top, left + size, top + size);
            picture.setColorFilter(colors.length > 0 ? new PorterDuffColorFilter(colors[0], PorterDuff.Mode.SRC_IN) : null);
            canvas.save();
            // This is the same condition as refreshing on release, so the arrow turns over exactly
            // when letting go would refresh. Save and restore keep the turn from carrying over.
            if (!refreshing && currentOffset >= headerHeight) {
                canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
            }
            picture.draw(canvas);
            canvas.restore();
        }
    }
}
