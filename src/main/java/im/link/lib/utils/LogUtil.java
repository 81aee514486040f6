/*
 * Wraps android.util.Log so that each call writes only while the static isLog flag is true; the
 * one-argument forms use a fixed tag, and the two-argument forms take the tag first.
 */
package im.link.lib.utils;

import android.util.Log;

public class LogUtil {

	/**
	 * Defaults to false, so nothing is logged until some code sets it.
	 */
	public static boolean isLog;

	public static void d(String msg) {
		if (isLog)
			Log.d("sunawchannnel", msg);
	}

	public static void i(String msg) {
		if (isLog)
			Log.i("sunawchannnel", msg);
	}

	public static void v(String msg) {
		if (isLog)
			Log.v("sunawchannnel", msg);
	}

	public static void e(String msg) {
		if (isLog)
			Log.e("sunawchannnel", msg);
	}

	public static void e(String key,String msg) {
		if (isLog)
			Log.e(key, msg);
	}

	public static void i(String key,String msg) {
		if (isLog)
			Log.i(key, msg);
	}

	public static void v(String key,String msg) {
		if (isLog)
			Log.v(key, msg);
	}

	public static void d(String key,String msg) {
		if (isLog)
			Log.d(key, msg);
	}

}
