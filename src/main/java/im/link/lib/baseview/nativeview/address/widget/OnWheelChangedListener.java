package im.link.lib.baseview.nativeview.address.widget;

/**
 * 滚轮变化
 */
public interface OnWheelChangedListener {
    /**
     * 回调
     * @param wheel    滚轮
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
