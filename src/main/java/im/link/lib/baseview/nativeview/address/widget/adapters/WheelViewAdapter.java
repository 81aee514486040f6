package im.link.lib.baseview.nativeview.address.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *  WheelView需要的适配器
 */
public interface WheelViewAdapter {
    /**
     * 获取 items 数量
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 滚轮view的布局
     * @param index the item index
     * @param cachedView the cached view
     * @param parent the parent view
     * @return the wheel item view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 空白 item view.
     * @param cachedView the cached view
     * @param parent the parent view
     * @return wheel滚轮空格
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * 注册数据变化监听
     * @param observer 可以使用{@link DataSetObserver}
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 反注册.
     * @param observer 可以使用{@link DataSetObserver}
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
