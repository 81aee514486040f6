/*
 * Receives the callback intent, forwards it to WeChatModule.handleIntent, and closes. The catch
 * repeats the forward and the finish, so an exception at any step still delivers the intent and
 * never leaves the activity open.
 */
package im.link.app.wxapi;

import android.os.Bundle;

import com.theweflex.react.WeChatModule;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            WeChatModule.handleIntent(getIntent());
            this.finish();
        } catch (Exception e) {
            WeChatModule.handleIntent(getIntent());
            this.finish();
        }
    }

}
