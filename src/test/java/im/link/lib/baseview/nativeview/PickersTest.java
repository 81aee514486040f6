/*
 * Tests the picker screens that native modules open for JavaScript: address, date-and-time,
 * date/month/time and a generic list picker, all built on WheelView. Each test launches a module,
 * takes the started screen from screen(), and turns wheels with setCurrentItem or a touch drag.
 * confirm then clicks a button, has the bridge deliver the screen's result, and returns the single
 * map passed to the Recorder.
 */
package im.link.lib.baseview.nativeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;

import im.link.AppTest;
import im.link.app.R;
import im.link.lib.baseview.nativeview.address.module.AddressChoseViewModule;
import im.link.lib.baseview.nativeview.address.widget.WheelView;
import im.link.lib.baseview.nativeview.datepicker.module.DateAndTimePickerModule;
import im.link.lib.baseview.nativeview.datepicker.module.DateAndTimePickerModule2;
import im.link.lib.baseview.nativeview.publicpicker.module.PublicPickerModule;
import im.link.start.Bridge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class PickersTest extends AppTest {

    private static WheelView wheel(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Fails unless the bridge delivered a result and the callback ran exactly once. It returns
     * that call's first argument.
     */
    private ReadableMap confirm(Activity screen, int button, Bridge.Recorder callback) {
        screen.findViewById(button).performClick();
        assertTrue(bridge.deliverResult(screen));
        assertEquals(1, callback.calls.size());
        return (ReadableMap) callback.calls.get(0)[0];
    }

    @Test
    public void addressStartsOnGuangzhouTurnsAndConfirms() {
        Bridge.Recorder callback = new Bridge.Recorder();
        // An empty map leaves the wheels on their defaults: province index 1 and district index 2.
        bridge.<AddressChoseViewModule>module("AddressChoseView").launchAddressChoseView(new JavaOnlyMap(), callback);
        Activity screen = screen();
        assertEquals(1, wheel(screen, R.id.id_province).getCurrentItem());
        assertEquals(2, wheel(screen, R.id.id_district).getCurrentItem());
        // Turning the province to index 2 and the city to index 1 makes the result carry the name
        // and id of each level the wheels then show.
        wheel(screen, R.id.id_province).setCurrentItem(2);
        wheel(screen, R.id.id_city).setCurrentItem(1);
        ReadableMap result = confirm(screen, R.id.btn_confirm, callback);
        assertEquals("浙江省", result.getString("province_name"));
        assertEquals("330000", result.getString("province_id"));
        assertEquals("宁波市", result.getString("city_name"));
        assertEquals("330200", result.getString("city_id"));
        assertEquals("海曙区", result.getString("county_name"));
        assertEquals("330203", result.getString("county_id"));
    }

    @Test
    public void addressStartsOnTheGivenExtrasAndCancelReturnsNothing() {
        Bridge.Recorder callback = new Bridge.Recorder();
        bridge.<AddressChoseViewModule>module("AddressChoseView").launchAddressChoseView(
                JavaOnlyMap.of("province", "广东省", "city", "深圳市", "count", "南山区", "color", "#FF0000"), callback);
        Activity screen = screen();
        // The given city and county are found and selected, each at index 1 of its wheel.
        assertEquals(1, wheel(screen, R.id.id_city).getCurrentItem());
        assertEquals(1, wheel(screen, R.id.id_district).getCurrentItem());
        assertEquals(0xFFFF0000, ((TextView) screen.findViewById(R.id.btn_confirm)).getCurrentTextColor());
        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(bridge.deliverResult(screen));
        // Cancel still delivers a result to the bridge but never calls the callback.
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void aGivenProvinceWithAnUnknownCityOrCountyConfirmsWhatTheWheelsShow() {
        // An unknown city falls back to the province's first city and that city's first county. A
        // known city with an unknown county keeps the city and falls back to its first county.
        String[][] expected = {{"广州市", "440100", "越秀区", "440104"}, {"深圳市", "440300", "福田区", "440304"}};
        String[][] given = {{"不存在", null}, {"深圳市", "不存在"}};
        for (int i = 0; i < 2; i++) {
            Bridge.Recorder callback = new Bridge.Recorder();
            bridge.<AddressChoseViewModule>module("AddressChoseView").launchAddressChoseView(
                    JavaOnlyMap.of("province", "广东省", "city", given[i][0], "count", given[i][1]), callback);
            ReadableMap result = confirm(screen(), R.id.btn_confirm, callback);
            assertEquals(List.of(expected[i][0], expected[i][1], expected[i][2], expected[i][3]), List.of(result.getString("city_name"),
                    result.getString("city_id"), result.getString("county_name"), result.getString("county_id")));
        }
    }

    @Test
    public void dateAndTimeConfirmsTheDayTurnedTo() {
        Bridge.Recorder callback = new Bridge.Recorder();
        bridge.<DateAndTimePickerModule>module("DateAndTimePicker").launchDateAndTimePicker("#333333", callback);
        Activity screen = screen();
        WheelView day = wheel(screen, R.id.day);
        // The day wheel starts on today, so one step forward confirms tomorrow's date.
        day.setCurrentItem(day.getCurrentItem() + 1);
        wheel(screen, R.id.hour).setCurrentItem(9);
        wheel(screen, R.id.mins).setCurrentItem(5);
        ReadableMap result = confirm(screen, R.id.selected, callback);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), result.getString("date"));
        // Hours and minutes come back as wheel indexes without zero padding: index 9 gives "9".
        assertEquals("9", result.getString("hour"));
        assertEquals("5", result.getString("mins"));
    }

    @Test
    public void datePickerLimitsFebruaryByTheLeapYearRule() {
        Bridge.Recorder callback = new Bridge.Recorder();
        bridge.<DateAndTimePickerModule2>module("DateAndTimePicker2").launchDatePicker("#333333", callback);
        Activity screen = screen();
        WheelView year = wheel(screen, R.id.year);
        WheelView day = wheel(screen, R.id.day);
        // The year wheel starts 100 years before the current year, so a year's index is year minus
        // minYear.
        int minYear = Calendar.getInstance().get(Calendar.YEAR) - 100;
        wheel(screen, R.id.month).setCurrentItem(0);
        // Index 30 in January is the 31st.
        day.setCurrentItem(30);
        year.setCurrentItem(2000 - minYear);
        // Switching to February 2000 clamps the day to index 28 (the 29th), because 2000 is
        // divisible by 400 and so is a leap year.
        wheel(screen, R.id.month).setCurrentItem(1);
        assertEquals(28, day.getCurrentItem());
        // Asking for index 40 stays clamped at the last valid February day.
        day.setCurrentItem(40);
        assertEquals(28, day.getCurrentItem());
        // 2023 is not a leap year, so the day drops to index 27 (the 28th). The display and the
        // result show it unpadded as "2023-2-28".
        year.setCurrentItem(2023 - minYear);
        assertEquals(27, day.getCurrentItem());
        assertEquals("2023-2-28", ((TextView) screen.findViewById(R.id.nowyear)).getText().toString());
        assertEquals("2023-2-28", confirm(screen, R.id.selected, callback).getString("date"));
    }

    @Test
    public void monthAndTimePickersAnswerThroughTheirResultCodes() {
        DateAndTimePickerModule2 module = bridge.<DateAndTimePickerModule2>module("DateAndTimePicker2");
        Bridge.Recorder byMonth = new Bridge.Recorder();
        module.launchDatePickerByMonth("#333333", byMonth);
        Activity screen = screen();
        // The by-month picker hides the day wheel. Month index 2 confirms as "<year>-3".
        assertEquals(View.GONE, screen.findViewById(R.id.day).getVisibility());
        wheel(screen, R.id.month).setCurrentItem(2);
        String date = confirm(screen, R.id.selected, byMonth).getString("date");
        assertTrue(date, date.matches("\\d{4}-3"));

        Bridge.Recorder time = new Bridge.Recorder();
        module.launchTimePicker("#333333", time);
        screen = screen();
        wheel(screen, R.id.hour).setCurrentItem(14);
        wheel(screen, R.id.mins).setCurrentItem(7);
        // The header text follows the wheels as "hour:minute" without padding.
        assertEquals("14:7", ((TextView) screen.findViewById(R.id.nowyear)).getText().toString());
        ReadableMap result = confirm(screen, R.id.selected, time);
        assertEquals("14", result.getString("hour"));
        assertEquals("7", result.getString("mins"));
        // The time picker's result carries only hour and mins, with no date key.
        assertTrue(!result.hasKey("date"));
    }

    @Test
    public void publicPickerStartsOnTheIndexAndReturnsTheOneTurnedTo() {
        Bridge.Recorder callback = new Bridge.Recorder();
        // The list picker opens on the given index 1 and returns the chosen index itself, 2, as
        // the callback argument.
        bridge.<PublicPickerModule>module("PublicPicker").launchPublicPicker(JavaOnlyArray.of("a", "b", "c"), 1, callback);
        Activity screen = screen();
        WheelView picker = wheel(screen, R.id.public_picker);
        assertEquals(1, picker.getCurrentItem());
        picker.setCurrentItem(2);
        screen.findViewById(R.id.selected).performClick();
        bridge.deliverResult(screen);
        assertEquals(2, callback.calls.get(0)[0]);
    }

    @Test
    public void aDragTurnsTheWheelAndItSettlesOnTheNearestItem() {
        Bridge.Recorder callback = new Bridge.Recorder();
        bridge.<PublicPickerModule>module("PublicPicker").launchPublicPicker(JavaOnlyArray.of("a", "b", "c", "d", "e"), 0, callback);
        Activity screen = screen();
        WheelView picker = wheel(screen, R.id.public_picker);
        List<Integer> changes = new ArrayList<>();
        picker.addChangingListener((wheel, oldValue, newValue) -> changes.add(newValue));
        // The first child's height is used as one row, so the drag below can be measured in rows.
        int row = picker.getChildAt(0).getHeight();
        assertTrue(row > 0);
        long t = SystemClock.uptimeMillis();
        // Drags up by 2.7 rows over 400 ms and releases 1.6 s later at the same spot. The wheel
        // settles on the nearest item, 3, and the listener records 2 then 3.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 10, 300 - row * 2.7f, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 300 - row * 2.7f, 0));
        assertEquals(3, picker.getCurrentItem());
        assertEquals(List.of(2, 3), changes);
        // An index past the end clamps to the last item, 4, and counts as a change. Setting 4
        // again adds no change.
        picker.setCurrentItem(99);
        assertEquals(4, picker.getCurrentItem());
        picker.setCurrentItem(4);
        assertEquals(3, changes.size());
    }
}
