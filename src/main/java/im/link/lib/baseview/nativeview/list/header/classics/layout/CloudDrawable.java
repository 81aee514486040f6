/*
 * Holds the arrow and cloud bitmaps for the refresh header, each wrapped as a BitmapDrawable. The
 * constructor decodes both resources up front. The getters then hand back those cached instances.
 */
package im.link.lib.baseview.nativeview.list.header.classics.layout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import im.link.app.R;

public class CloudDrawable {

	private BitmapDrawable arrow_drawable = null;
	private BitmapDrawable cloud_drawable = null;

	public CloudDrawable(Context context) {
		arrow_drawable = new BitmapDrawable(context.getResources(),
				BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_refresh));
		cloud_drawable = new BitmapDrawable(context.getResources(),
				BitmapFactory
						.decodeResource(context.getResources(), R.drawable.cloud_refresh));
	}

	/**
	 * Repeated calls return the same drawable; the context is used only when the field is null.
	 */
	public BitmapDrawable getArrowDrawable(Context context) {
		if (arrow_drawable == null) {
			arrow_drawable = new BitmapDrawable(context.getResources(),
					BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_refresh));
		}
		return arrow_drawable;
	}

	/**
	 * Works like getArrowDrawable, but for the cloud bitmap, which is likewise shared across
	 * calls.
	 */
	public BitmapDrawable getCloudDrawable(Context context) {
		if (cloud_drawable == null) {
			cloud_drawable = new BitmapDrawable(context.getResources(),
					BitmapFactory
							.decodeResource(context.getResources(), R.drawable.cloud_refresh));
		}
		return cloud_drawable;
	}

}
