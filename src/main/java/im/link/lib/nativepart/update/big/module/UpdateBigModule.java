/*
 * Exposes one React Native method that opens DownloadFileActivity from the current activity,
 * passing four update fields copied from a JS map as string extras and sliding the screen in and
 * out at the bottom.
 */
package im.link.lib.nativepart.update.big.module;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import im.link.app.R;
import im.link.lib.utils.downloadfile.DownloadFileActivity;

public class UpdateBigModule extends ReactContextBaseJavaModule {

	public UpdateBigModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return "UpdateBig";
	}

	/**
	 * 版本升级提示框
	 * @param dataMap
	 * @param callback
	 */
	@ReactMethod
	public void CheckUpdateBig(ReadableMap dataMap, Callback callback) {
		// Any exception thrown while building or starting the intent is printed and swallowed, so
		// JS is not told of the failure.
		try {
			Intent intent = new Intent(getCurrentActivity(), DownloadFileActivity.class);
			// Every field is read with getString, so is_force_update also travels as a string
			// extra.
			intent.putExtra("update_versions", dataMap.getString("update_versions"));
			intent.putExtra("app_down_url", dataMap.getString("app_down_url"));
			intent.putExtra("update_info", dataMap.getString("update_info"));
			intent.putExtra("is_force_update", dataMap.getString("is_force_update"));
			getCurrentActivity().startActivity(intent);
			// This must follow startActivity, because it sets the animation for the transition
			// just started.
			getCurrentActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
