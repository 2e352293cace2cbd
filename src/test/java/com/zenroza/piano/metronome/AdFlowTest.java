/*
 * Robolectric tests of the ad flow across SettingStore, FullScreenVideoAdManager, AdActivity and
 * AdSettings, all of which keep static state; reset clears that state and the EventBus default
 * instance. The test subscribes to AdCloseEvent to count closes. accept presses the positive
 * button of the latest alert dialog and runs the main looper.
 */
package com.zenroza.piano.metronome;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.wooden.fish.addone.R;
import com.zenroza.piano.metronome.activity.MainActivity;
import com.zenroza.piano.metronome.ad.AdActivity;
import com.zenroza.piano.metronome.ad.AdCloseEvent;
import com.zenroza.piano.metronome.ad.AdDialogCloseEvent;
import com.zenroza.piano.metronome.ad.AdSettings;
import com.zenroza.piano.metronome.ad.FullScreenVideoAdManager;
import com.zenroza.piano.metronome.ad.SettingStore;
import com.zenroza.piano.metronome.fragment.MetronomeFragment2;
import com.zenroza.piano.metronome.fragment.SettingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    private int closes;
    private int inits;
    /**
     * Counts success calls, so the test can tell whether init reached the SDK again.
     */
    private final TTAdSdk.InitCallback callback = new TTAdSdk.InitCallback() {
        @Override
        public void success() {
            inits++;
        }

        @Override
        public void fail(int code, String msg) {
        }
    };

    @Subscribe
    public void onAdClose(AdCloseEvent e) {
        closes++;
    }

    /**
     * Runs both before and after each test, so static flags left by a failing test cannot reach
     * later tests sharing the JVM.
     */
    @Before
    @After
    public void reset() {
        ReflectionHelpers.setStaticField(SettingStore.class, "initialized", false);
        ReflectionHelpers.setStaticField(FullScreenVideoAdManager.class, "instance", null);
        AdActivity.adDialogEnabled = true;
        AdActivity.pendingAdActivity = null;
        AdSettings.adsEnabled = true;
        AdSettings.adsRemoved = false;
        AdSettings.adMode = 0;
        AdSettings.setAdSlotCode("");
        // screens left registered by earlier tests in this JVM must not take the events
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private static void accept() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // Checks the label before clicking, so an unexpected dialog on top fails the test.
        assertEquals("观看广告", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void initStartsSdkOnceWithStoredChoice() {
        assertThrows(RuntimeException.class, SettingStore::getAdManager);
        App.getContext().getSharedPreferences("ADNotice", 0).edit().putBoolean("isOpen", false).commit();
        SettingStore.init(callback);
        assertNotNull(SettingStore.getAdManager());
        App.getContext().getSharedPreferences("ADNotice", 0).edit().putBoolean("isOpen", true).commit();
        // The stored choice is flipped, yet this second call changes nothing: inits stays 1 and
        // the config keeps the first call's values.
        SettingStore.init(callback);
        assertEquals(1, inits);
        // With isOpen false and adMode 0, personal_ads_type is 0 and a direct-download network
        // type is set.
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TTAdSdk.getConfig().getData());
        assertNotNull(TTAdSdk.getConfig().getDirectDownloadNetworkType());
        ReflectionHelpers.setStaticField(SettingStore.class, "initialized", false);
        AdSettings.adMode = 1;
        // After initialized is cleared, init runs again; with adMode 1 and isOpen true the type is
        // 1 and no direct-download network type is set.
        SettingStore.init(callback);
        assertEquals(2, inits);
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", TTAdSdk.getConfig().getData());
        assertNull(TTAdSdk.getConfig().getDirectDownloadNetworkType());
    }

    @Test
    public void watchAdDialogPlaysAdsAndPostsClose() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingStore.init(null);
        EventBus.getDefault().register(this);
        FullScreenVideoAdManager m = FullScreenVideoAdManager.getInstance().setActivity(a);
        // Ads off, ads removed and the dialog disabled each post a close at once with no dialog;
        // the count holds without idling because EventBus delivers on the posting thread by
        // default.
        AdSettings.adsEnabled = false;
        m.showWatchAdDialog();
        AdSettings.adsEnabled = true;
        AdSettings.adsRemoved = true;
        m.showWatchAdDialog();
        AdSettings.adsRemoved = false;
        AdActivity.adDialogEnabled = false;
        m.showWatchAdDialog();
        assertEquals(3, closes);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AdActivity.adDialogEnabled = true;
        // With a non-empty slot code a dialog appears, and no close is posted until it is
        // accepted.
        AdSettings.setAdSlotCode("901");
        m.showWatchAdDialog();
        assertEquals(3, closes);
        accept();
        assertEquals(4, closes);
        // Accepting clears adDialogEnabled and leaves fullScreenAd set, so the flag is set back to
        // true before each further call.
        assertFalse(AdActivity.adDialogEnabled);
        assertNotNull(ReflectionHelpers.getField(m, "fullScreenAd"));
        AdActivity.adDialogEnabled = true;
        AdSettings.setAdSlotCode("");
        m.showWatchAdDialog();
        accept();
        assertEquals(5, closes);
        // With an empty slot code, accepting still posts a close but leaves fullScreenAd null.
        assertNull(ReflectionHelpers.getField(m, "fullScreenAd"));
        AdActivity.adDialogEnabled = true;
        // A third round shows the flow still works after fullScreenAd was left null.
        m.showWatchAdDialog();
        accept();
        assertEquals(6, closes);
    }

    @Test
    public void adFlowEndReachesOnlyTheWaitingScreen() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingStore.init(null);
        MetronomeFragment2 page = null;
        SettingFragment settings = null;
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MetronomeFragment2) page = (MetronomeFragment2) f;
            if (f instanceof SettingFragment) settings = (SettingFragment) f;
        }
        View play = page.requireView().findViewById(R.id.btn_play);
        a.findViewById(R.id.qib4).performClick();
        AdSettings.adsRemoved = true;
        // showAdIfNeeded is private, hence the reflective call; with ads removed the play button
        // ends selected and no screen is left waiting.
        ReflectionHelpers.callInstanceMethod(page, "showAdIfNeeded");
        shadowOf(getMainLooper()).idle();
        assertTrue(play.isSelected());
        assertNull(AdActivity.pendingAdActivity);
        play.performClick();
        AdSettings.adsRemoved = false;
        AdSettings.adMode = 2;
        AdSettings.setAdSlotCode("901");
        ReflectionHelpers.callInstanceMethod(page, "showAdIfNeeded");
        // With ads due, the page records its class name as the waiting screen, and play stays off
        // until the dialog is accepted.
        assertEquals(MetronomeFragment2.class.getName(), AdActivity.pendingAdActivity);
        shadowOf(getMainLooper()).idle();
        assertFalse(play.isSelected());
        accept();
        assertTrue(play.isSelected());
        assertNull(AdActivity.pendingAdActivity);
        play.performClick();
        // A close while another screen's name is waiting still clears the name but leaves the
        // metronome page stopped.
        for (String waiting : new String[]{MainActivity.class.getName(), SettingFragment.class.getName()}) {
            AdActivity.pendingAdActivity = waiting;
            EventBus.getDefault().post(new AdCloseEvent());
            shadowOf(getMainLooper()).idle();
            assertNull(AdActivity.pendingAdActivity);
            assertFalse(play.isSelected());
        }
        ReflectionHelpers.setField(a, "adDialogShowing", true);
        ReflectionHelpers.setField(settings, "adDialogShowing", true);
        // AdDialogCloseEvent resets adDialogShowing on both the activity and the settings page,
        // with no looper idling needed.
        EventBus.getDefault().post(new AdDialogCloseEvent());
        assertFalse((Boolean) ReflectionHelpers.getField(a, "adDialogShowing"));
        assertFalse((Boolean) ReflectionHelpers.getField(settings, "adDialogShowing"));
    }
}
