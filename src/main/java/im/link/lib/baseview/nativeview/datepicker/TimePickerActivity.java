/*
 * Lets the user pick an hour and minute on two wheels and returns them to the caller. It reuses
 * the date-and-time layout, hides its day wheel and stretches the two remaining wheels to share
 * the row equally. The nowyear label holds the time as "H:M" text, and each wheel's change
 * listener splits that text on the colon and replaces its own half. Confirming returns the two
 * wheel indices as strings with result code 2, and both buttons then finish the activity.
 */
package im.link.lib.baseview.nativeview.datepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.link.app.R;
import im.link.lib.base.BaseActivity;
import im.link.lib.baseview.nativeview.address.widget.OnWheelChangedListener;
import im.link.lib.baseview.nativeview.address.widget.WheelView;
import im.link.lib.baseview.nativeview.address.widget.adapters.AbstractWheelTextAdapter;
import im.link.lib.baseview.nativeview.address.widget.adapters.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选时间弹窗
 */
public class TimePickerActivity extends BaseActivity {
    /**
     * Row count for DayArrayAdapter; its centre, daysCount / 2, is the offset-zero row.
     */
    private final int daysCount = 36500;
    private Button selectedBtn;
    private Button cancelBtn;
    /**
     * Shows the time as "H:M"; both listeners parse and rewrite it.
     */
    private TextView year;
    private WheelView hour;
    private WheelView mins;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time2_layout);

        initView();

    }

    private View.OnClickListener topbarlis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.selected) {
                Intent intent = new Intent();
                // Indices equal values because both adapters start at 0; e.g. 7:05 is sent as "7"
                // and "5".
                intent.putExtra("hour", "" + hour.getCurrentItem());
                intent.putExtra("mins", "" + mins.getCurrentItem());
                // Result code 2, versus 1 in DatePickerActivity and RESULT_OK in
                // DateAndTimePickerActivity; cancel sets none, so the caller gets RESULT_CANCELED.
                setResult(2, intent);
            }
            finish();
        }
    };

    public void initView() {
        this.year = findViewById(R.id.nowyear);
        selectedBtn = findViewById(R.id.selected);
        cancelBtn = findViewById(R.id.cancel);
        selectedBtn.setOnClickListener(topbarlis);
        cancelBtn.setOnClickListener(topbarlis);
        hour = findViewById(R.id.hour);
        NumericWheelAdapter hadapter = new NumericWheelAdapter(this, 0, 23);
        hadapter.setItemResource(R.layout.wheel_text_item);
        hadapter.setItemTextResource(com.zyu.R.id.text);
        hour.setViewAdapter(hadapter);
        hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String time = year.getText().toString();
                // Keeps the minute half and replaces the hour; the label must already contain a
                // colon, or index 1 is out of bounds.
                year.setText(newValue + ":" + time.split(":")[1]);
            }
        });

        // The cast requires the wheel's parent to be a LinearLayout; width 0 with weight 1 on both
        // wheels splits the row evenly between them.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) hour.getLayoutParams();
        lp1.width = 0;
        lp1.weight = 1;
        hour.setLayoutParams(lp1);

        mins = findViewById(R.id.mins);
        NumericWheelAdapter madapter = new NumericWheelAdapter(this, 0, 59);
        madapter.setItemResource(R.layout.wheel_text_item);
        madapter.setItemTextResource(com.zyu.R.id.text);
        mins.setViewAdapter(madapter);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mins.getLayoutParams();
        lp2.width = 0;
        lp2.weight = 1;
        mins.setLayoutParams(lp2);

        mins.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String time = year.getText().toString();
                // Keeps the hour half and replaces the minute with the unpadded value, e.g. 9:5.
                year.setText(time.split(":")[0] + ":" + newValue);
            }
        });

        final Calendar calendar = Calendar.getInstance(Locale.CHINA);

        // Gives the label its colon before the wheels are moved, since both listeners above parse
        // it.
        year.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));

        hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        mins.setCurrentItem(calendar.get(Calendar.MINUTE));

        WheelView day = findViewById(R.id.day);
        // The layout's day wheel is hidden, and no adapter is set on it here.
        day.setVisibility(View.GONE);
        // Requires a "color" extra that Color.parseColor accepts, applied to the label and both
        // buttons.
        String color = getIntent().getStringExtra("color");
        year.setTextColor(Color.parseColor(color));
        selectedBtn.setTextColor(Color.parseColor(color));
        cancelBtn.setTextColor(Color.parseColor(color));
    }

    /**
     * Labels day-wheel rows by their offset from a base calendar. The centre row shows the word
     * for today with no weekday; other rows show the abbreviated weekday and MM月dd日 in the default
     * locale.
     */
    private class DayArrayAdapter extends AbstractWheelTextAdapter {
        Calendar calendar;

        protected DayArrayAdapter(Context context, Calendar calendar) {
            super(context, R.layout.time2_day, 0);
            this.calendar = calendar;
            setItemTextResource(R.id.time2_monthday);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Offset from the centre, e.g. index 18251 is +1 day; it is applied to a clone so the
            // base calendar is never shifted.
            int day = index - daysCount / 2;
            Calendar newCalendar = (Calendar) calendar.clone();
            newCalendar.add(Calendar.DAY_OF_YEAR, day);

            View view = super.getItem(index, cachedView, parent);

            TextView weekday = view.findViewById(R.id.time2_weekday);
            if (day == 0) {
                weekday.setText("");
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("EEE");
                String nameWeek = sdf.format(newCalendar.getTime());
                weekday.setText(nameWeek);
            }
            weekday.setTextColor(0xFF333333);

            TextView monthday = view.findViewById(R.id.time2_monthday);
            if (day == 0) {
                monthday.setText("今天");
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                String date = sdf.format(newCalendar.getTime());
                monthday.setText(date);
            }
            monthday.setTextColor(0xFF333333);

            return view;
        }
        @Override
        public int getItemsCount() {
            return daysCount;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Empty since getItem sets both labels itself.
            return "";
        }
    }
}
