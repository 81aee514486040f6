package im.link.lib.baseview.nativeview.address.widget;

/**
 * 滚轮适配器
 */
@Deprecated
public interface WheelAdapter {

    /** 
     * 获取items的数量
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 提供wheel view 滚轮文本
     *
     * @param index the item index
     * @return the wheel item text that will be displayed.
     */
    String getItem(int index);

    /**
     * 获取items的最大长度.
     *
     * @return the maximum length of items.
     */
    int getMaximumLength();
}
