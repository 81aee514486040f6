/*
 * Shows a range of integers as wheel text; setValues changes the range and tells the wheel to
 * rebuild.
 */
package im.link.lib.baseview.nativeview.address.widget.adapters;

import android.content.Context;

/**
 * The whole numbers from minValue to maxValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setValues(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        notifyDataChangedEvent();
    }

    @Override
    public CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }

    @Override
    public int getItemsCount() {
        // Example: 1 to 12 gives 12 items, with index 0 showing 1 and index 11 showing 12.
        return maxValue - minValue + 1;
    }
}
