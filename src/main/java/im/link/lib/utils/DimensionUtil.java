/*
 * Converts dp to pixels and returns display metrics, both read from the context's resources.
 */
package im.link.lib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtil {

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values: 15dp at density 1.5 gives 22.5 + 0.5, so 23.
        return (int) (dpValue * scale + 0.5f);
    }
}
