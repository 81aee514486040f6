/*
 * React Native calls createViewInstance once for each mounted view of this name and gets a fresh
 * X5 WebView on that screen's context; the class adds no props or events of its own.
 */
package im.link.lib.nativepart.tbs;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tencent.smtt.sdk.WebView;

/**
 * Makes Tencent's X5 WebView for JS as "X5WebViewManager".
 */
public class X5WebViewManager extends SimpleViewManager<WebView> {

    @Override
    public String getName() {
        return "X5WebViewManager";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
    }
}
