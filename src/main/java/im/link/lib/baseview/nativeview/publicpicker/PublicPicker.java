/*
 * Shows a full-screen wheel of strings for picking one, and hands the chosen index back to the
 * caller. onCreate reads the string array from the "data" extra and the start position from
 * "selectIdx", which defaults to 0 when absent, then initView wires up the wheel and both buttons.
 * A change listener keeps selectidx equal to the wheel's current item. Tapping the confirm view
 * returns that index under "selection" with RESULT_OK, and either button closes the screen.
 */
package im.link.lib.baseview.nativeview.publicpicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.link.app.R;
import im.link.lib.base.BaseActivity;
import im.link.lib.baseview.nativeview.address.widget.OnWheelChangedListener;
import im.link.lib.baseview.nativeview.address.widget.WheelView;
import im.link.lib.baseview.nativeview.address.widget.adapters.AbstractWheelTextAdapter;

public class PublicPicker extends BaseActivity implements View.OnClickListener{

    private View cancel, selected;
    private WheelView public_picker;
    /**
     * Index of the highlighted item: it starts from the intent and then follows the wheel.
     */
    private int selectidx = 0;
    private String[] data = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_wheelpicker_layout);
        data = getIntent().getStringArrayExtra("data");
        selectidx = getIntent().getIntExtra("selectIdx", 0);
        initView();
    }

    public void initView() {
        cancel = findViewById(R.id.cancel);
        selected = findViewById(R.id.selected);
        public_picker = findViewById(R.id.public_picker);
        PublicPickerAdapter adapter = new PublicPickerAdapter(this, data);
        public_picker.setViewAdapter(adapter);
        public_picker.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectidx = newValue;
            }
        });
        // Scrolls the wheel to the requested start item; for example, selectIdx 2 shows the third
        // string.
        public_picker.setCurrentItem(selectidx);
        cancel.setOnClickListener(this);
        selected.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm view sets a result, so after cancel the caller gets Android's default
        // RESULT_CANCELED.
        if(v.getId() == R.id.selected) {
            Intent intent = new Intent();
            intent.putExtra("selection", selectidx);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Gives the wheel one item per string by inflating public_wheelpicker_item and writing
     * data[index] into its tv view itself, instead of relying on getItemText.
     */
    private class PublicPickerAdapter extends AbstractWheelTextAdapter {

        protected PublicPickerAdapter(Context context, String[] data) {
            super(context, R.layout.public_wheelpicker_item, 0);
            this.data = data;
        }

        String[] data;

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(data[index].toString());
            return view;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }

        @Override
        public int getItemsCount() {
            return data.length;
        }
    }
}
