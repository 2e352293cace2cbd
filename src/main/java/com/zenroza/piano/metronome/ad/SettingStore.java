/*
 * Handles one-time TTAdSdk initialisation and the user's personalised-ads choice. init builds a
 * config from AdSettings and the stored choice, starts the SDK once, and sets the flag that
 * getAdManager checks, so init must run before any ad manager is requested. The choice is a
 * boolean in the ADNotice preferences that defaults to true. setAdOpen saves it and also pushes it
 * to the running SDK as a JSON data string.
 */
package com.zenroza.piano.metronome.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenroza.piano.metronome.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingStore {
    private static boolean initialized;

    private static TTAdConfig buildConfig() {
        // Mode 0 adds directDownloadNetworkType; any other mode leaves it out. Both branches set
        // the same app id, personal-ads data, texture view, notification and debug options.
        TTAdConfig.Builder builder = AdSettings.adMode == 0 ?
                new TTAdConfig.Builder()
                        .appId(AdSettings.getAppId())
                        .directDownloadNetworkType()
                        .data(buildPersonalAdsJson(isAdOpen()))
                        .useTextureView(true)
                        .allowShowNotify(true)
                        .debug(false)
                : new TTAdConfig.Builder()
                .appId(AdSettings.getAppId())
                .data(buildPersonalAdsJson(isAdOpen()))
                .useTextureView(true)
                .debug(false)
                .allowShowNotify(true);
        return builder.supportMultiProcess(false)
                .build();
    }

    private static void initSdk(TTAdSdk.InitCallback callback) {
        if (initialized) return;
        TTAdSdk.init(App.getContext(), buildConfig(), callback);
        // The flag is set as soon as init returns, not in the callback, so later calls are ignored
        // even if the callback reports a failure.
        initialized = true;
    }

    public static TTAdManager getAdManager() {
        if (!initialized)
            throw new RuntimeException("TTAdSdk is not init, please check.");
        return TTAdSdk.getAdManager();
    }

    /**
     * Builds a one-element JSON array; for example, true gives
     * [{"name":"personal_ads_type","value":"1"}]. On an exception it returns an empty string.
     */
    private static String buildPersonalAdsJson(boolean personalAds) {
        try {
            JSONArray personalAdsArray = new JSONArray();
            JSONObject enableObject = new JSONObject();
            enableObject.put("name", "personal_ads_type");
            enableObject.put("value", personalAds ? "1" : "0");
            personalAdsArray.put(enableObject);
            return personalAdsArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isAdOpen() {
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isOpen", true);
    }

    public static void init(TTAdSdk.InitCallback callback) {
        initSdk(callback);
    }

    public static void setAdOpen(boolean isOpen) {
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isOpen", isOpen).apply();
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(buildPersonalAdsJson(isOpen)).build());
    }
}
