/*
 * Exposes a pull-to-refresh header view to React Native JS under the name ClassicsHeaderManager.
 * Props set from JS are forwarded to a ReactClassicsHeader. The header's refresh callback travels
 * back as a direct event, which the exported constant map delivers to the JS onRefresh prop. React
 * Native calls createViewInstance for each mounted component and then addEventEmitters on that
 * instance, so every header gets its own listener bound to its own view id.
 */
package im.link.lib.baseview.nativeview.list.module;

import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import im.link.lib.baseview.nativeview.list.header.classics.PullRefreshLayoutRefreshEvent;
import im.link.lib.baseview.nativeview.list.header.classics.ReactClassicsHeader;
import im.link.lib.baseview.nativeview.list.header.classics.layout.CustomSwipeRefreshLayout;

import java.util.Map;

import javax.annotation.Nullable;

@ReactModule(name = ClassicsHeaderManager.REACT_CLASS)
public class ClassicsHeaderManager extends ViewGroupManager<ReactClassicsHeader> {

    /**
     * The string JS uses to look up this native component; getName and the ReactModule annotation
     * both read it, so changing it renames the component on the JS side.
     */
    protected static final String REACT_CLASS = "ClassicsHeaderManager";

    @Override
    protected ReactClassicsHeader createViewInstance(ThemedReactContext reactContext) {
        return new ReactClassicsHeader(reactContext);
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(final ReactClassicsHeader view, boolean value) {
        view.setEnabled(value);
    }

    /**
     * JS passes an array of color ints, each copied in order; a null array, as when the prop is
     * removed, calls setColorSchemeColors with no arguments.
     */
    @ReactProp(name = "colors", customType = "ColorArray")
    public void setColors(ReactClassicsHeader view, @Nullable ReadableArray value) {
        if (value != null) {
            int[] colors = new int[value.size()];
            for (int i = 0; i < value.size(); ++i) {
                colors[i] = value.getInt(i);
            }
            view.setColorSchemeColors(colors);
        } else {
            view.setColorSchemeColors();
        }
    }

    @ReactProp(name = "progressBackgroundColor", customType = "Color", defaultInt = Color.TRANSPARENT)
    public void setProgressBackgroundColor(ReactClassicsHeader view, int color) {
    }

    /**
     * No default is declared, so removing the prop from JS passes the boolean default, false.
     */
    @ReactProp(name = "refreshing")
    public void setRefreshing(ReactClassicsHeader view, boolean value) {
        view.setRefreshing(value);
    }

    @ReactProp(name = "progressViewOffset", defaultFloat = 0f)
    public void setProgressViewOffset(ReactClassicsHeader view, float value) {
        view.setProgressViewOffset(value);
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final ReactClassicsHeader view) {
        // The event carries the view's id so the dispatcher routes it to the JS component that
        // owns this header instance.
        view.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher()
                        .dispatchEvent(
                                new PullRefreshLayoutRefreshEvent(view.getId()));
            }
        });
    }

    /**
     * Maps the direct event named topRefresh to the JS prop onRefresh; an event dispatched under
     * that name reaches that prop's handler.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put(
                        "topRefresh",
                        MapBuilder.of("registrationName", "onRefresh"))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
