/*
 * Forwards the incoming intent to WeChatModule.handleIntent and finishes at once, logging before
 * and after. Because finish only schedules the close, the second log still runs.
 */
package im.link.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

import im.link.lib.utils.LogUtil;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("WXPayEntryActivity-----run----start") ;
        WeChatModule.handleIntent(getIntent());
        this.finish();
        LogUtil.d("WXPayEntryActivity-----run") ;
    }
}
