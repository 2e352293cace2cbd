/*
 * Robolectric tests for the settings tab and the feedback screen. tap clicks a view and drains the
 * main looper, so any activity start, toast or preference write it causes is visible at once. The
 * tests then read started intents from the activity shadow, toasts from ShadowToast, and the
 * recommendation flag from the ADNotice preferences.
 */
package com.zenroza.piano.metronome;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.wooden.fish.addone.R;
import com.zenroza.piano.metronome.activity.FeedbackActivity;
import com.zenroza.piano.metronome.activity.MainActivity;
import com.zenroza.piano.metronome.activity.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Returns the clicked view, so callers can reach other views in the same window through its
     * root.
     */
    private static View tap(MainActivity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(getMainLooper()).idle();
        return v;
    }

    @Test
    public void rowsOpenFeedbackAndPrivacyPages() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // qib5 selects the settings tab, so its rows exist and can be clicked.
        tap(a, R.id.qib5);
        tap(a, R.id.feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Row order matters: index 0 must start PrivacyActivity with type 0, and index 1 with type
        // 1.
        int[] rows = {R.id.layoutPrivacy, R.id.policy};
        for (int type = 0; type < 2; type++) {
            tap(a, rows[type]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(type, i.getIntExtra("type", -1));
        }
    }

    @Test
    public void feedbackRefusesEmptyTextAndAcknowledgesFilledOne() {
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty submit only warns and keeps the screen open.
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        ((EditText) f.findViewById(R.id.edt_feedback)).setText("好用");
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A filled-in submit thanks the user and finishes the activity.
        assertTrue(f.isFinishing());
        FeedbackActivity g = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        g.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(g.isFinishing());
    }

    @Test
    public void recommendationToggleFlipsStoreIconToastAndSdk() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Reaches the toggle through the root view of the tab button. With nothing stored yet, it
        // starts visible and in the open state.
        ImageView v = (ImageView) tap(c.get(), R.id.qib5).getRootView().findViewById(R.id.qib_user_notice);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(v.getDrawable()).getCreatedFromResId());
        // One tap turns the flag off, shows the closed icon and toast, and sets personal_ads_type
        // to 0 in the ad SDK config.
        tap(c.get(), R.id.qib_user_notice);
        // The default here is true, so the check only passes if false was actually written.
        assertFalse(App.getContext().getSharedPreferences("ADNotice", 0).getBoolean("isOpen", true));
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(v.getDrawable()).getCreatedFromResId());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TTAdSdk.getConfig().getData());
        // After recreate the icon is restored from the stored false, so the setting outlives the
        // activity.
        c.recreate();
        shadowOf(getMainLooper()).idle();
        v = (ImageView) tap(c.get(), R.id.qib5).getRootView().findViewById(R.id.qib_user_notice);
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(v.getDrawable()).getCreatedFromResId());
        tap(c.get(), R.id.qib_user_notice);
        // The default here is false, so only a written true passes.
        assertTrue(App.getContext().getSharedPreferences("ADNotice", 0).getBoolean("isOpen", false));
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(v.getDrawable()).getCreatedFromResId());
        assertEquals("个性化推荐已开启", ShadowToast.getTextOfLatestToast());
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"1\"}]", TTAdSdk.getConfig().getData());
    }
}
