/*
 * Stand-in for the Pangle (CSJ) ad SDK's entry point, which is not served here: no ad network is
 * reached. start succeeds once init has run; the manager hands out TTAdNative loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        if (config != null) {
            callback.success();
        } else {
            callback.fail(4000, "init has not run");
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }

        public void requestPermissionIfNecessary(Context context) {
        }
    }
}
