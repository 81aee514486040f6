/*
 * Stand-in for Umeng's share SDK's WeChat callback screen (com.umeng.umsdk:share-wx is not served
 * here): a plain Activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
