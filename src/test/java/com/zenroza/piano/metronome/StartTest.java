/*
 * Robolectric tests of the start flow. StartActivity shows a consent dialog on first run. Agreeing
 * records that in LuckyPrivacy and moves on to LauncherActivity, which hands over to MainActivity.
 * Robolectric records started activities without launching them, so each step is built by hand
 * from the intent the previous activity started. Whether the dialog shows depends on stored
 * preferences, so the order of steps inside a test matters.
 */
package com.zenroza.piano.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.wooden.fish.addone.R;
import com.zenroza.piano.metronome.activity.LauncherActivity;
import com.zenroza.piano.metronome.activity.MainActivity;
import com.zenroza.piano.metronome.activity.PrivacyActivity;
import com.zenroza.piano.metronome.activity.StartActivity;
import com.zenroza.piano.metronome.ad.FullScreenVideoAdManager;
import com.zenroza.piano.metronome.ad.SettingStore;
import com.zenroza.piano.metronome.view.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start, as README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Pops the next started intent, or null, and prints the step so a run shows the path taken.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println(activity.getClass().getSimpleName() + " -> " + (intent == null ? "nothing" : intent.getComponent().getShortClassName()));
        return intent;
    }

    /**
     * Clears recorded dialogs first, so a null result means this start showed none. The built
     * activity is handed back through the one-element array.
     */
    private static Dialog startAndGetDialog(Activity[] started) {
        ShadowDialog.reset();
        started[0] = Robolectric.buildActivity(StartActivity.class).setup().get();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void consentThenLauncherThenMain() {
        // Building a new activity does not reset static state, so SettingStore's initialized flag
        // is cleared by hand before the flow starts.
        ReflectionHelpers.setStaticField(SettingStore.class, "initialized", false);
        Activity[] start = new Activity[1];
        Dialog dialog = startAndGetDialog(start);
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        System.out.println("StartActivity shows the consent dialog; agreeing");
        dialog.findViewById(R.id.positive).performClick();
        // Agreeing writes false under first, and that is what lets the later launch skip the
        // dialog.
        assertFalse(start[0].getSharedPreferences("LuckyPrivacy", 0).getBoolean("first", true));
        assertTrue(start[0].isFinishing());
        Intent launcher = next(start[0]);
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());

        Activity launcherActivity = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        Intent main = next(launcherActivity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starting the launcher leaves the full-screen video ad manager instance created.
        assertNotNull(FullScreenVideoAdManager.getInstance());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNotNull(mainActivity.findViewById(R.id.qvp));
        System.out.println("MainActivity is up");

        // a later launch skips the dialog
        Dialog again = startAndGetDialog(start);
        // With consent already stored, the second StartActivity goes straight to the launcher and
        // shows no dialog.
        assertNull(again);
        assertEquals(LauncherActivity.class.getName(), next(start[0]).getComponent().getClassName());
    }

    @Test
    public void refusingClosesAndAsksAgain() {
        Activity[] start = new Activity[1];
        // Refusing finishes without starting anything, and the next start asks again.
        startAndGetDialog(start).findViewById(R.id.negtive).performClick();
        assertTrue(start[0].isFinishing());
        assertNull(next(start[0]));
        assertTrue(startAndGetDialog(start).isShowing());
    }

    @Test
    public void consentLinksOpenAgreementAndPolicy() {
        Activity[] start = new Activity[1];
        TextView links = startAndGetDialog(start).findViewById(R.id.message1);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // The span's range is widened by one character on each side to take in the brackets, which
        // shows the first link is the user agreement.
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]) - 1, text.getSpanEnd(spans[0]) + 1).toString());
        int[] types = new int[2];
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent intent = next(start[0]);
            assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
            types[i] = intent.getIntExtra("type", -1);
        }
        // The agreement link opens type 1 and the policy link type 0, the same codes
        // PrivacyActivity tests use.
        assertEquals(1, types[0]);
        assertEquals(0, types[1]);
    }
}
