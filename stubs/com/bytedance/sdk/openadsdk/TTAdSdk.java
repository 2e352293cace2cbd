// Stand-in for the ad SDK's entry point: init succeeds at once; the last config given is kept.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        config = adConfig;
        manager = new TTAdManager();
        if (callback != null) {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
