/*
 * Turns an API result code into success or failure. Code 0 returns true. Any other code shows
 * errorMsg_zh as a toast and returns false, and code 20002 also sets result 20002 on the activity
 * and finishes it.
 */
package im.link.lib.base;

import android.app.Activity;

import im.link.lib.baseview.nativeview.toast.MyToast;

/**
 *  Api接口错误码处理类
 */
public class BaseRequstError {
    public static boolean isSucceed(Activity ctx, int code, String errorMsg_zh) {
        if (code == 0) {
            return true;
        } else {
            MyToast.showText(ctx, errorMsg_zh);
            if (code == 20002) {
                ctx.setResult(20002);
                ctx.finish();
            }
            return false;
        }
    }
}
