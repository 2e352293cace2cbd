/*
 * Entry screen: hands SettingStore.init a callback that only logs success or failure, then opens
 * MainActivity and finishes itself so back does not return here.
 */
package com.zenroza.piano.metronome.activity;

import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenroza.piano.metronome.ad.SettingStore;
import com.zenroza.piano.metronome.base.BaseActivity;
import com.wooden.fish.addone.R;

/**
 * Starts the ad SDK, then opens MainActivity.
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        SettingStore.init(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.d("广告TAG", "init success");
            }

            @Override
            public void fail(int code, String msg) {
                Log.i("广告TAG", "init fail " + code + " : " + msg);
            }
        });
        // Runs right after init is called, without waiting for either callback, so MainActivity
        // can appear before the SDK reports back.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
