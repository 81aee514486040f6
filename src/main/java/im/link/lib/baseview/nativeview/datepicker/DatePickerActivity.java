/*
 * Lets the user pick a date, or only a year and month when the caller sets the "isMonth" extra,
 * from three wheels, and returns the result as text. onCreate reads isMonth before initView builds
 * the year, month and day wheels. Their change listeners update the shared nowYear, nowMonth and
 * nowDay fields and rewrite the nowyear label. switchDay keeps the day wheel's range in step with
 * the chosen month and year. Confirming returns the label text under "date" with result code 1,
 * and either button then finishes with the push_bottom transitions.
 */
package im.link.lib.baseview.nativeview.datepicker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import im.link.app.R;
import im.link.lib.base.BaseActivity;
import im.link.lib.baseview.nativeview.address.widget.OnWheelChangedListener;
import im.link.lib.baseview.nativeview.address.widget.WheelView;
import im.link.lib.baseview.nativeview.address.widget.adapters.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期弹窗
 */
public class DatePickerActivity extends BaseActivity {
    // 判断是月份还是日期
    private boolean isMonth = false;
    private Button selectedBtn;
    private Button cancelBtn;
    private TextView year;
    private WheelView daywv;
    private WheelView monthwv;
    private WheelView yearwv;
    private int initYear = 0;
    private int initMonth = 0;
    private int initDay = 0;
    //当前选中
    private int nowYear = 0;
    private int nowMonth = 0;
    private int nowDay = 0;
    /**
     * Year wheel bounds; initView overwrites these defaults with a span ending at the current
     * year.
     */
    private int minYear = 1900;
    private int maxYear = 2200;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView so the date format and the day wheel's visibility follow month-only
        // mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isMonth = bundle.getBoolean("isMonth", false);
        }

        setContentView(R.layout.datepicker_layout);

        initView();

    }

    private View.OnClickListener topbarlis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.selected) {
                Intent intent = new Intent();
                intent.putExtra("date", year.getText().toString());
                // Result code 1 equals Activity.RESULT_FIRST_USER; cancel sets no result, so the
                // caller sees RESULT_CANCELED.
                setResult(1, intent);
            }
            finish();
        }
    };

    public void initView() {
        this.year = findViewById(R.id.nowyear);

        Calendar calendar = Calendar.getInstance(Locale.CHINA);

        DateFormat df;
        // This format zero-pads the initial label, while the listeners below join plain ints, so a
        // month of 3 shows as 03 at first and as 3 after any wheel moves.
        if (isMonth){
            df = new SimpleDateFormat("yyyy-MM");
        }else {
            df = new SimpleDateFormat("yyyy-MM-dd");
        }
        // 当前时间
        initYear = calendar.get(Calendar.YEAR);
        initMonth = calendar.get(Calendar.MONTH) + 1;
        initDay = calendar.get(Calendar.DATE);
        nowYear = 1990;
        nowMonth = calendar.get(Calendar.MONTH) + 1;
        nowDay = calendar.get(Calendar.DATE);

        year.setText(df.format(calendar.getTime()));
        // The year wheel covers the current year and the hundred before it, 101 entries.
        minYear = calendar.get(Calendar.YEAR) - 100;
        maxYear = calendar.get(Calendar.YEAR);

        selectedBtn = findViewById(R.id.selected);
        cancelBtn = findViewById(R.id.cancel);
        selectedBtn.setOnClickListener(topbarlis);
        cancelBtn.setOnClickListener(topbarlis);

        daywv = findViewById(R.id.day);
        // In month-only mode the day wheel is hidden but still built and tracked, so nowDay keeps
        // a value that is simply left out of the label.
        if (isMonth){
            daywv.setVisibility(View.GONE);
        }
        // Created with the 31-day maximum; switchDay narrows it to the current month before the
        // wheel's position is set.
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(this, 1, 31);
        dayAdapter.setItemResource(R.layout.wheel_text_item);
        dayAdapter.setItemTextResource(com.zyu.R.id.text);
        daywv.setViewAdapter(dayAdapter);
        // daywv must already be assigned, because switchDay reads its current item.
        switchDay(dayAdapter);
        // Wheel index i is day i + 1, so day 15 selects index 14.
        daywv.setCurrentItem(nowDay - 1);
        daywv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                nowDay = newValue + 1;
                if (isMonth){
                    year.setText(nowYear + "-" + nowMonth);
                }else {
                    year.setText(nowYear + "-" + nowMonth + "-" + nowDay);
                }
            }
        });

        yearwv = findViewById(R.id.year);
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, minYear, maxYear);
        yearAdapter.setItemResource(R.layout.wheel_text_item);
        yearAdapter.setItemTextResource(com.zyu.R.id.text);
        yearwv.setViewAdapter(yearAdapter);
        yearwv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Index maps to minYear + index; with minYear 1925, index 71 is 1996.
                nowYear = minYear + newValue;
                // Re-run so February gains or loses its 29th day when the year changes.
                switchDay(dayAdapter);
                if (isMonth){
                    year.setText(nowYear + "-" + nowMonth);
                }else {
                    year.setText(nowYear + "-" + nowMonth + "-" + nowDay);
                }
            }
        });
        // Moves the year wheel to minYear + 71.
        yearwv.setCurrentItem(71);

        monthwv = findViewById(R.id.month);
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12);
        monthAdapter.setItemResource(R.layout.wheel_text_item);
        monthAdapter.setItemTextResource(com.zyu.R.id.text);
        monthwv.setViewAdapter(monthAdapter);
        // Month wheel index i is month i + 1, matching the listener's newValue + 1.
        monthwv.setCurrentItem(nowMonth - 1);
        monthwv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Re-running switchDay here shrinks or grows the day range for the new month
                // before the label is rebuilt.
                nowMonth = newValue + 1;
                switchDay(dayAdapter);
                if (isMonth){
                    year.setText(nowYear + "-" + nowMonth);
                }else {
                    year.setText(nowYear + "-" + nowMonth + "-" + nowDay);
                }
            }
        });

        // Same required "color" extra as the other pickers; Color.parseColor must accept it.
        String color = getIntent().getStringExtra("color");
        year.setTextColor(Color.parseColor(color));
        selectedBtn.setTextColor(Color.parseColor(color));
        cancelBtn.setTextColor(Color.parseColor(color));
    }

    /**
     * Sets the day adapter's range to the length of nowMonth in nowYear and pulls the day wheel
     * back if its index points past the new end. A null adapter or a month outside 1-12 leaves
     * everything unchanged.
     */
    private void switchDay(NumericWheelAdapter adapter) {
        if (adapter == null) {
            return;
        }
        int daysInMonth = 31;
        switch (nowMonth) {
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 1:
            case 12:
                // No clamping is needed here, since 31 is the widest range and any selected day
                // still fits.
                daysInMonth = 31;
                adapter.setValues(1, daysInMonth);
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                adapter.setValues(1, daysInMonth);
                // Clamp example: day 31 selected, then month 4 chosen; index 30 + 1 > 30, so the
                // wheel moves to index 29, day 30.
                if (daywv.getCurrentItem() + 1 > daysInMonth) {
                    daywv.setCurrentItem(daysInMonth - 1);
                }
                break;
            case 2:
                // Gregorian leap rule, with && binding tighter than ||: 2000 gives 29 days, 1900
                // gives 28 and 2024 gives 29.
                if (nowYear % 4 == 0 && nowYear % 100 != 0 || nowYear % 400 == 0) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                adapter.setValues(1, daysInMonth);
                if (daywv.getCurrentItem() + 1 > daysInMonth) {
                    daywv.setCurrentItem(daysInMonth - 1);
                }
                break;
            default:
                break;
        }
    }

}
