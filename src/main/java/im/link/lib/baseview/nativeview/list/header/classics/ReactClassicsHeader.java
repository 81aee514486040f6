package im.link.lib.baseview.nativeview.list.header.classics;

import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;

import im.link.lib.baseview.nativeview.list.header.classics.layout.CustomSwipeRefreshLayout;

/**
 * The pull-to-refresh layout that React Native hosts. Refreshing and the offset set before the
 * first layout take effect once the view is laid out.
 */
public class ReactClassicsHeader extends CustomSwipeRefreshLayout {
    private boolean mDidLayout = false;
    private boolean mRefreshing = false;
    private float mProgressViewOffset = 0;

    public ReactClassicsHeader(ThemedReactContext reactContext) {
        super(reactContext);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (mDidLayout) {
            super.setRefreshing(refreshing);
        }
    }

    /** Moves where the open header rests by offset (in dp) below its own height. */
    public void setProgressViewOffset(float offset) {
        mProgressViewOffset = offset;
        if (mDidLayout) {
            setRestOffset((int) (PixelUtil.toPixelFromDIP(64) + PixelUtil.toPixelFromDIP(offset)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mDidLayout) {
            mDidLayout = true;
            setProgressViewOffset(mProgressViewOffset);
            setRefreshing(mRefreshing);
        }
    }
}
