package im.link.lib.baseview.nativeview.address.widget;

/**
 * 滚轮点击
 */
public interface OnWheelClickedListener {
    /**
     * 回调
     * @param wheel 滚轮
     * @param itemIndex 索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
