/*
 * Keeps the selected index and a pixel offset, and rebuilds the child rows whenever the item, the
 * row count or the data changes. It scrolls the layout so the current row sits in the middle.
 * Drags call doScroll directly, while flings drive a Scroller stepped by a posted Runnable each
 * frame. Both paths turn whole rows into item changes in doScroll and end in settle, and listeners
 * hear of changes through setCurrentItem.
 */
package im.link.lib.baseview.nativeview.address.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import im.link.lib.baseview.nativeview.address.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter, the current item centred among visibleItems
 * rows. Its children are the rows on screen plus one above and one below; a drag or fling turns it
 * by the height of a row at a time, and it settles on an item.
 */
public class WheelView extends LinearLayout {
    private static final int SETTLE_DURATION = 300;
    /**
     * Delay between fling steps in milliseconds, about sixty steps a second.
     */
    private static final int FRAME = 16;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private int itemHeight = 0;
    /** How far, in pixels, the rows are moved down from their rest around currentItem. */
    private int scrollingOffset = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private int lastScrollY;
    private float lastTouchY;
    private boolean scrolling;
    private final Paint linePaint = new Paint();

    /**
     * Registered with the adapter in setViewAdapter so that data changes rebuild the rows.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    /**
     * Each frame applies only the change in the scroller's position since the last frame. When the
     * fling ends it settles, but only if a scroll is under way.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                doScroll(y - lastScrollY);
                lastScrollY = y;
                postDelayed(this, FRAME);
            } else if (scrolling) {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The fling starts at 0 with practically unbounded limits; the wheel's ends are
                // kept by doScroll, which stops the scroller there.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                post(scrollStep);
                return true;
            }
        });
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Unregistered so the old adapter's changes no longer rebuild this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item, kept within the adapter's range, and tells the changing listeners when the
     * current item changes.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Example with 10 items: 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            rebuildItems();
            // Iterates a copy, so a listener may add listeners without disturbing this loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    /** The rows: from one above the first visible row to one below the last. */
    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // With 5 visible items half is 3, so rows currentItem-3 to currentItem+3 are built: seven
        // rows, five of them on screen. Indexes outside the data get empty rows, so the first and
        // last items can still sit in the middle.
        int half = visibleItems / 2 + 1;
        int count = viewAdapter.getItemsCount();
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            addView(i >= 0 && i < count ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this));
        }
        updateScroll();
    }

    private void updateScroll() {
        int half = visibleItems / 2 + 1;
        // Reduces to one itemHeight (for 5 visible items, 3h - 2h), which hides the extra row
        // above; the offset then moves the rows down from there.
        int top = half * itemHeight - (visibleItems / 2) * itemHeight;
        scrollTo(0, top - scrollingOffset);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are measured at their natural height, so the first one gives itemHeight; the
        // wheel's own height is visibleItems rows, within the parent's limits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (getChildCount() > 0) {
            itemHeight = getChildAt(0).getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
        updateScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adding getScrollY keeps the two lines fixed on screen around the middle row while the
        // content scrolls.
        float top = getScrollY() + (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch from the rows, so the wheel alone handles gestures.
        return isEnabled() && viewAdapter != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a measured row height, doScroll would divide by zero.
        if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
            return false;
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Stops scrolling parents from taking the drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                startScrolling();
                doScroll((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If a fling is still running, its last step settles instead.
                if (scroller.isFinished()) {
                    settle();
                }
                break;
        }
        return true;
    }

    private void startScrolling() {
        scrolling = true;
        lastScrollY = 0;
    }

    /**
     * Moves the rows by delta pixels (down shows earlier items), changing the current item each
     * time a whole row has passed; at either end the wheel stops.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        // Integer division truncates toward zero. Example with itemHeight 40 at item 5: a delta of
        // 90 gives count 2, item 3 and offset 10, while -50 gives count -1, item 6 and offset -10.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int last = viewAdapter.getItemsCount() - 1;
        int offset = scrollingOffset - count * itemHeight;
        // At item 0 a further pull down, or at the last item a further push up, is clamped to
        // offset 0 and the fling stops.
        if (pos <= 0 && offset > 0 || pos < 0) {
            pos = 0;
            offset = 0;
            scroller.forceFinished(true);
        } else if (pos >= last && offset < 0 || pos > last) {
            pos = last;
            offset = 0;
            scroller.forceFinished(true);
        }
        scrollingOffset = 0;
        setCurrentItem(pos);
        // setCurrentItem clears the offset when the item changes, so the remainder is set back
        // after it.
        scrollingOffset = offset;
        updateScroll();
    }

    /** Turns to the nearest whole item; more than half a row on counts as the next item. */
    private void settle() {
        // doScroll keeps the offset below one row, so one step is enough. Example with itemHeight
        // 40: an offset of 25 moves to the previous item, 15 stays, and -25 moves to the next.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            int pos = currentItem + (scrollingOffset > 0 ? -1 : 1);
            scrollingOffset = 0;
            setCurrentItem(pos);
        }
        scrollingOffset = 0;
        scrolling = false;
        updateScroll();
    }
}
