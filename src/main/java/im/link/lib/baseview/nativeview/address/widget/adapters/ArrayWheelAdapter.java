/*
 * Wheel items from an array, each shown by its toString. The array is kept as given, and changes
 * to it are not announced to observers.
 */
package im.link.lib.baseview.nativeview.address.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        return items[index].toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
