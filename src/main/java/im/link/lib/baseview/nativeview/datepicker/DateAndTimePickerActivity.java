/*
 * Shows a picker with a day wheel of about a century of dates centred on today, plus hour and
 * minute wheels, and returns the choice to the calling activity. initView wires everything from
 * one Calendar taken at creation. The day wheel's index is an offset from that moment, its adapter
 * labels each row, and its listener rewrites the nowyear label as yyyy-MM-dd. Confirming sends the
 * label text and the two wheel indices back with RESULT_OK. Both buttons then finish with the
 * push_bottom transition pair.
 */
package im.link.lib.baseview.nativeview.datepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import im.link.app.R;
import im.link.lib.base.BaseActivity;
import im.link.lib.baseview.nativeview.address.widget.OnWheelChangedListener;
import im.link.lib.baseview.nativeview.address.widget.WheelView;
import im.link.lib.baseview.nativeview.address.widget.adapters.AbstractWheelTextAdapter;
import im.link.lib.baseview.nativeview.address.widget.adapters.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期弹窗
 */
public class DateAndTimePickerActivity extends BaseActivity {
    /**
     * Number of rows on the day wheel; the middle row, daysCount / 2 = 18250, stands for the
     * creation day, so roughly 50 years are reachable in each direction.
     */
    private final int daysCount = 36500;
    private Button selectedBtn;
    private Button cancelBtn;
    /**
     * Label showing the chosen date as yyyy-MM-dd; its text, not a Calendar, is what gets
     * returned.
     */
    private TextView year;
    private WheelView hour;
    private WheelView mins;

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the exit uses these transitions on both confirm and
        // cancel.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time2_layout);

        initView();

    }

    private View.OnClickListener topbarlis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the confirm button stores a result; cancel just finishes, so the caller sees
            // the default RESULT_CANCELED.
            if (v.getId() == R.id.selected) {
                Intent intent = new Intent();
                intent.putExtra("date", year.getText().toString());
                // The hour and minute adapters start at 0, so the current index equals the value;
                // e.g. index 9 is sent as "9", unpadded.
                intent.putExtra("hour", "" + hour.getCurrentItem());
                intent.putExtra("mins", "" + mins.getCurrentItem());
                setResult(RESULT_OK, intent);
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

        mins = findViewById(R.id.mins);
        NumericWheelAdapter madapter = new NumericWheelAdapter(this, 0, 59);
        madapter.setItemResource(R.layout.wheel_text_item);
        madapter.setItemTextResource(com.zyu.R.id.text);
        mins.setViewAdapter(madapter);

        // Captured once and never modified, only cloned; every day-wheel offset and row label is
        // relative to this instant.
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        year.setText(df.format(calendar.getTime()));

        // Wheels open on the current hour and minute, e.g. 14:05 selects hour index 14 and minute
        // index 5.
        hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        mins.setCurrentItem(calendar.get(Calendar.MINUTE));

        WheelView day = findViewById(R.id.day);
        DayArrayAdapter dayAdapter = new DayArrayAdapter(this, calendar);
        day.setViewAdapter(dayAdapter);
        // Start on the centre row, which the adapter labels as today.
        day.setCurrentItem(daysCount / 2);
        day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Cloned so the shared calendar stays at today; adding to it directly would shift
                // every later offset and every row label.
                Calendar dayCalendar = (Calendar) calendar.clone();
                // Row index minus the centre gives the day offset, e.g. row 18251 is tomorrow and
                // row 18243 is a week ago.
                dayCalendar.add(Calendar.DAY_OF_YEAR, newValue - daysCount / 2);
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                year.setText(df.format(dayCalendar.getTime()));
            }
        });
        // The caller must supply a "color" extra that Color.parseColor accepts, such as "#FF6600";
        // it tints the label and both buttons.
        String color = getIntent().getStringExtra("color");
        year.setTextColor(Color.parseColor(color));
        selectedBtn.setTextColor(Color.parseColor(color));
        cancelBtn.setTextColor(Color.parseColor(color));
    }

    /**
     * Day-wheel adapter that builds each row's weekday and month-day labels from the row's offset
     * to the base calendar rather than from getItemText.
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
            // Same centre mapping as the change listener; the wheel index and this offset must
            // stay in step or labels and returned dates disagree.
            int day = index - daysCount / 2;
            Calendar newCalendar = (Calendar) calendar.clone();
            newCalendar.add(Calendar.DAY_OF_YEAR, day);

            View view = super.getItem(index, cachedView, parent);

            TextView weekday = view.findViewById(R.id.time2_weekday);
            // Today's row shows no weekday and the word for today; other rows show the abbreviated
            // weekday in the device's default locale.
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
                // Month and day only, e.g. a row falling on 7 March renders as 03月07日.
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
            // Empty because getItem fills both text views itself.
            return "";
        }
    }
}
