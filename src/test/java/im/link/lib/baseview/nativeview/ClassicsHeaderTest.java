/*
 * Tests a native pull-to-refresh header through its React view manager. createHeader builds the
 * header, applies JavaScript-style props, nests a tall ScrollView inside it and attaches it to the
 * screen. pull then feeds the header one scripted vertical drag. The tests read two things: the
 * list's vertical translation, which shows whether the header is holding the list down while
 * refreshing, and the bridge's recorded UI events, which show whether a refresh request was sent
 * to JavaScript.
 */
package im.link.lib.baseview.nativeview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import im.link.AppTest;
import im.link.lib.baseview.nativeview.list.header.classics.ReactClassicsHeader;
import im.link.start.Bridge;

import org.junit.Test;

public class ClassicsHeaderTest extends AppTest {
    private ReactClassicsHeader header;
    private ScrollView list;

    @SuppressWarnings("unchecked")
    private void createHeader(boolean enabled) {
        ViewGroupManager<ReactClassicsHeader> manager = (ViewGroupManager<ReactClassicsHeader>) bridge.viewManagers.get("ClassicsHeaderManager");
        // The view tag 7 given here is the tag the refresh event must carry later.
        header = manager.createView(7, new ThemedReactContext(bridge.context, main), null, null, null);
        // "refreshing" starts true, so the header opens already holding the list at its refreshing
        // offset. "enabled" decides whether pulls count at all.
        manager.updateProperties(header, new ReactStylesDiffMap(JavaOnlyMap.of("enabled", enabled,
                "colors", JavaOnlyArray.of(0xFF2196F3), "refreshing", true, "progressViewOffset", 20.0)));
        list = new ScrollView(main);
        TextView content = new TextView(main);
        // The 4000 px content makes the ScrollView scrollable, which the second test needs for
        // scrollTo(0, 500).
        content.setHeight(4000);
        list.addView(content);
        manager.addView(header, list, 0);
        main.addContentView(header, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bridge.idle();
    }

    /**
     * Sends a down at y=10, then ten moves of dy/10 each 10 ms apart, then an up at 10+dy after
     * 200 ms. For dy = 300 dp the finger moves 30 dp per step.
     */
    private void pull(float dy) {
        long t = SystemClock.uptimeMillis();
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 10; i++) {
            header.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 10 + dy * i / 10, 0));
        }
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
    }

    @Test
    public void aPullPastTheThresholdTellsJavaScriptToRefresh() {
        createHeader(true);
        // A 1 px tolerance absorbs rounding in the dp-to-pixel conversion of the 84 dp refreshing
        // offset.
        assertEquals(PixelUtil.toPixelFromDIP(84), list.getTranslationY(), 1);
        header.setRefreshing(false);
        assertEquals(0, list.getTranslationY(), 0);
        // A 30 dp pull stays below the refresh threshold: no event is sent and the list springs
        // back to 0.
        pull(PixelUtil.toPixelFromDIP(30));
        assertEquals(0, bridge.uiEvents.size());
        assertEquals(0, list.getTranslationY(), 0);

        // A 300 dp pull passes the threshold: exactly one topRefresh event tagged 7 is sent, and
        // the list rests at the 84 dp refreshing offset.
        pull(PixelUtil.toPixelFromDIP(300));
        assertEquals(1, bridge.uiEvents.size());
        assertEquals("topRefresh", bridge.uiEvents.get(0).getEventName());
        assertEquals(7, bridge.uiEvents.get(0).getViewTag());
        assertEquals(PixelUtil.toPixelFromDIP(84), list.getTranslationY(), 1);
        // Pulling again while still refreshing adds no second event.
        pull(PixelUtil.toPixelFromDIP(300));
        assertEquals(1, bridge.uiEvents.size());
        header.setRefreshing(false);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(0, list.getTranslationY(), 0);
    }

    @Test
    public void aDisabledHeaderOrAListNotAtItsTopDoesNotRefresh() {
        createHeader(false);
        header.setRefreshing(false);
        // With the header disabled, even a 300 dp pull sends nothing.
        pull(PixelUtil.toPixelFromDIP(300));
        assertEquals(0, bridge.uiEvents.size());
        header.setEnabled(true);
        // Once enabled, a list scrolled 500 px away from its top still sends no refresh on a full
        // pull.
        list.scrollTo(0, 500);
        pull(PixelUtil.toPixelFromDIP(300));
        assertEquals(0, bridge.uiEvents.size());
    }
}
