/*
 * Lazy singleton that loads and shows full-screen video ads through a TTAdNative built from
 * SettingStore's ad manager, and posts an AdCloseEvent on the default EventBus when the flow ends.
 * Callers set the host activity with setActivity and then call showWatchAdDialog. The dialog's
 * confirm button calls showAd, which either plays a preloaded ad or loads one with immAd true and
 * plays it on arrival. After an ad closes, the next ad is preloaded with immAd false into
 * fullScreenAd.
 */
package com.zenroza.piano.metronome.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zenroza.piano.metronome.App;
import com.wooden.fish.addone.R;

import org.greenrobot.eventbus.EventBus;

public class FullScreenVideoAdManager {
    private TTAdNative adNative;
    private TTFullScreenVideoAd fullScreenAd;
    private Activity activity;

    private static FullScreenVideoAdManager instance;

    private FullScreenVideoAdManager() {
        // SettingStore.getAdManager throws unless SettingStore.init has already run, so the SDK
        // must be initialised before the first getInstance.
        adNative = SettingStore.getAdManager().createAdNative(App.getContext());
    }

    private void postAdClosed() {
        // 发送结束事件
        EventBus.getDefault().post(new AdCloseEvent());
    }

    public static FullScreenVideoAdManager getInstance() {
        if (instance == null) {
            instance = new FullScreenVideoAdManager();
        }
        // If the singleton's loader is null, it is built again before returning.
        if (instance.adNative == null) {
            instance.adNative = SettingStore.getAdManager().createAdNative(App.getContext());
        }

        return instance;
    }

    private void showAd() {
        // With no preloaded ad, the load uses immAd true so that onFullScreenVideoAdLoad shows the
        // ad as soon as it arrives.
        if (this.fullScreenAd == null) {
            loadAd(true);
        } else {
            this.fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // The played ad is cleared before the close event and the preload, so a later
                    // showAd cannot replay it and the preload result can fill the slot.
                    FullScreenVideoAdManager.this.fullScreenAd = null;
                    postAdClosed();
                    loadAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            this.fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * With immAd true, the loaded ad is shown at once on the stored activity and an error posts a
     * close event; with false, the ad is only stored in fullScreenAd for a later showAd.
     */
    public void loadAd(boolean immAd) {
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdSettings.getAdSlotCode())//广告位id
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // Only an immediate load has a screen waiting on it, so only then does a failure
                // end the flow with a close event; a failed preload stays silent.
                if (immAd) {
                    postAdClosed();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                if (!immAd) {
                    fullScreenAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            // This ad was never stored in fullScreenAd, so there is nothing to
                            // clear before posting and preloading.
                            postAdClosed();
                            loadAd(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Returns this so the call can chain into showWatchAdDialog; the stored activity hosts both
     * the dialog and the ad.
     */
    public FullScreenVideoAdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void showWatchAdDialog() {
        // If any of these conditions holds, the dialog is skipped and the flow ends at once with a
        // close event.
        if (adNative == null || !AdSettings.adsEnabled || AdSettings.adsRemoved || !AdActivity.adDialogEnabled) {
            postAdClosed();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("观看广告可以解锁所有功能哦！")
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("观看广告", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is static, so once the user confirms, every later
                            // showWatchAdDialog in the process skips the dialog and posts the
                            // close event immediately.
                            AdActivity.adDialogEnabled = false;
                            showAd();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling posts no AdCloseEvent, so the screen named in
                            // pendingAdActivity gets no callback and its name stays stored.
                            dialog.cancel();
                        }
                    })
                    .create();
            dialog.show();
        }
    }
}
