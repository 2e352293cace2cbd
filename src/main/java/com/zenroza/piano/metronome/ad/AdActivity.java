/*
 * Base activity that listens on the default EventBus from onCreate until onDestroy. When an
 * AdCloseEvent arrives, it runs onAdClosed only if its own class name equals pendingAdActivity,
 * and it clears that field first so the callback runs once. The static fields are shared by every
 * screen and are also used by BaseFragment and FullScreenVideoAdManager.
 */
package com.zenroza.piano.metronome.ad;

import android.os.Bundle;

import com.zenroza.piano.metronome.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收广告结束事件的Activity基类。
 * onCreate中注册EventBus，onDestroy中注销。
 */
public abstract class AdActivity extends BaseActivity {
    /**
     * Fully qualified class name of the screen waiting for the current ad to end; it is null until
     * set and again after a matching screen handles the close event.
     */
    public static String pendingAdActivity;

    public static boolean adDialogEnabled = true;

    /**
     * 2 * 60 * 1000 = 120,000 ms, which is two minutes.
     */
    public static long adIntervalMillis = 2 * 60 * 1000;
    public static long lastAdShownTime = 0;

    protected boolean adDialogShowing = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (getClass().getName().equals(pendingAdActivity)) {
            pendingAdActivity = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adDialogShowing) {
            adDialogShowing = false;
        }
    }

    protected void onAdClosed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
