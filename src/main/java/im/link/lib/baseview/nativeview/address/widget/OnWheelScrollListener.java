package im.link.lib.baseview.nativeview.address.widget;

/**
 * 滚轮滚动
 */
public interface OnWheelScrollListener {
    /**
     * 开始
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * 结束
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
