// Stand-in for the ad SDK's manager: hands out the stand-in ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return (adSlot, listener) -> {
            if (adSlot.getCodeId() == null || adSlot.getCodeId().isEmpty()) {
                listener.onError(40004, "empty code id");
            } else {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }
        };
    }
}
