/*
 * Process-wide static ad configuration. The app id, channel and slot code are private behind
 * static getters and setters. The enable, removed and mode flags are public fields that
 * SettingStore, BaseFragment and FullScreenVideoAdManager read directly.
 */
package com.zenroza.piano.metronome.ad;

public class AdSettings {
    public static String appKey = "YOUR_APP_KEY";
    private static String appId = "1";
    private static String channel = "";
    private static String adSlotCode = "";
    public static boolean adsEnabled = true;
    public static boolean adsRemoved = false;
    /**
     * Mode 0 makes SettingStore add directDownloadNetworkType to the SDK config; mode 2 makes
     * BaseFragment offer the video ad.
     */
    public static int adMode = 0;

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAdSlotCode() {
        return adSlotCode;
    }

    public static void setAppId(String appId) {
        AdSettings.appId = appId;
    }

    public static void setTrackingId(String trackingId) {
    }

    public static void setSourceTag(String sourceTag) {
    }

    public static void setExtraParam(String extraParam) {
    }

    public static void setChannel(String channel) {
        AdSettings.channel = channel;
    }

    public static void setAdSlotCode(String adSlotCode) {
        AdSettings.adSlotCode = adSlotCode;
    }
}
