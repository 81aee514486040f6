/*
 * Tells JavaScript that a native view asked to refresh; the event is built with that view's id and
 * dispatched under the name "topRefresh".
 */
package im.link.lib.baseview.nativeview.list.header.classics;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class PullRefreshLayoutRefreshEvent extends Event<PullRefreshLayoutRefreshEvent> {

    public PullRefreshLayoutRefreshEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "topRefresh";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The event is sent with null data, so JavaScript handlers get the event but no payload.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
    }

}
