/*
 * Fragment counterpart of AdActivity. It subscribes to the default EventBus from onCreate to
 * onDestroy, and it calls onVisible when an AdCloseEvent arrives while its class name is stored in
 * AdActivity.pendingAdActivity. showAdIfNeeded starts the flow by storing that name; in adMode 2
 * it asks FullScreenVideoAdManager to show its dialog, and every other path calls onVisible
 * directly.
 */
package com.zenroza.piano.metronome.ad;

import android.os.Bundle;

import com.zenroza.piano.metronome.base.HomeBaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收广告结束事件的Fragment基类。
 * onCreate中注册EventBus，onDestroy中注销。
 */
public abstract class BaseFragment extends HomeBaseFragment {
    private boolean adDialogShowing = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (getClass().getName().equals(AdActivity.pendingAdActivity)) {
            AdActivity.pendingAdActivity = null;
            onVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adDialogShowing) {
            adDialogShowing = false;
        }
    }

    protected void onVisible() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 需要时先展示广告，广告结束后回调onVisible
     */
    protected void showAdIfNeeded() {
        if (AdSettings.adsRemoved) {
            onVisible();
            return;
        }
        // The name is stored before the dialog is requested because the close event can be posted
        // at once when ads are off, and adClose matches on this name.
        AdActivity.pendingAdActivity = getClass().getName();
        if (AdSettings.adMode == 2) {
            FullScreenVideoAdManager.getInstance().setActivity(requireActivity()).showWatchAdDialog();
        } else {
            onVisible();
        }
    }
}
