/*
 * Robolectric tests for MetronomeFragment2, the third page of MainActivity, shown with tab qib4.
 * Setup pauses the Choreographer, shows the page and takes a shadow of the fragment's private
 * SoundPool. Tests can then move the looper clock and check which tick sound played in each time
 * window. At 120 bpm a beat lasts 500 ms, so the tests idle 250 ms past a tick and then step 500
 * ms at a time, letting each window hold exactly one tick.
 */
package com.zenroza.piano.metronome.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wooden.fish.addone.R;
import com.zenroza.piano.metronome.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MetronomeFragment2Test {
    /**
     * LOW is the first beat of a bar, and HIGH is every other beat.
     */
    private static final int LOW = R.raw.tone1_1, HIGH = R.raw.tone1;
    private ActivityController<MainActivity> ctl;
    private MainActivity act;
    private Fragment f;
    private ShadowSoundPool pool;
    private View play, pendulum;

    @Before
    public void showRhythmPage() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        // a paused Choreographer keeps frames from moving the clock
        ShadowChoreographer.setPaused(true);
        // Fragment manager index 2 holds this page, in the order MainActivityTest checks.
        f = act.getSupportFragmentManager().getFragments().get(2);
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(f, "soundPool"));
        act.findViewById(R.id.qib4).performClick();
        // Lets the tab switch and layout settle before views are read.
        idle(100);
        play = v(R.id.btn_play);
        pendulum = v(R.id.iv_pendulum);
    }

    // 1 ms steps let each frame run on time, so the pendulum's redraws do not hold back ticks
    private static void idle(long ms) {
        for (long i = 0; i < ms; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    private boolean played() {
        return pool.wasResourcePlayed(HIGH) || pool.wasResourcePlayed(LOW);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        return (T) f.requireView().findViewById(id);
    }

    @Test
    public void playTicksLowOnFirstBeatSwingsPendulumAndStops() {
        play.performClick();
        // The first tick plays as soon as play is pressed, with the low sound.
        idle(1);
        assertNotNull(pendulum.getAnimation());
        assertTrue(pool.wasResourcePlayed(LOW));
        // Moves to halfway between ticks, so each 500 ms window below holds one tick.
        idle(250);
        for (int i = 1; i <= 8; i++) {
            pool.clearPlayed();
            idle(500);
            // In 4/4, counting from the low tick at start, ticks 4 and 8 are low and the rest are
            // high.
            assertEquals("tick " + i, i % 4 == 0, pool.wasResourcePlayed(LOW));
            assertEquals("tick " + i, i % 4 != 0, pool.wasResourcePlayed(HIGH));
        }
        // Stopping clears the animation and any scheduled tick.
        play.performClick();
        assertNull(pendulum.getAnimation());
        pool.clearPlayed();
        idle(2000);
        assertFalse(played());
    }

    @Test
    public void bpmButtonsStepWithinRangeAndRestartTicking() {
        TextView bpm = v(R.id.tv_bpm);
        View add = v(R.id.btn_add), minus = v(R.id.btn_minus);
        assertEquals("120", bpm.getText().toString());
        play.performClick();
        idle(1);
        pool.clearPlayed();
        // At 120 bpm the next tick is due 500 ms after the first: nothing has played by 491 ms,
        // and the tick has played by 511 ms.
        idle(490);
        assertFalse(played());
        idle(20);
        assertTrue(pool.wasResourcePlayed(HIGH));
        idle(200);
        pool.clearPlayed();
        // Each click moves by one (120 → 121 → 120 → 119). A change made while playing restarts on
        // a low first beat.
        add.performClick();
        assertEquals("121", bpm.getText().toString());
        minus.performClick();
        minus.performClick();
        assertEquals("119", bpm.getText().toString());
        assertTrue(pool.wasResourcePlayed(LOW));
        // Clicks until the button disables, which happens at the cap of 400.
        for (int i = 0; i < 400 && add.isEnabled(); i++) add.performClick();
        assertEquals("400", bpm.getText().toString());
        pool.clearPlayed();
        // At 400 bpm the interval is 60000 / 400 = 150 ms, so a tick falls between 140 and 160 ms.
        idle(140);
        assertFalse(played());
        idle(20);
        assertTrue(pool.wasResourcePlayed(HIGH));
        for (int i = 0; i < 400 && minus.isEnabled(); i++) minus.performClick();
        // The lower limit is 20.
        assertEquals("20", bpm.getText().toString());
        v(R.id.btn_random).performClick();
        int n = Integer.parseInt(bpm.getText().toString());
        // Random picks a value from 20 to 399 inclusive.
        assertTrue(n >= 20 && n <= 399);
    }

    @Test
    public void timeSignatureDialogConfirmSetsCancelKeeps() {
        TextView label = v(R.id.tv_time_signature);
        label.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (int[] w : new int[][]{{R.id.wheel_view1, 2}, {R.id.wheel_view2, 3}}) {
            // Sets each wheel by reflection. Indices 2 and 3 give 3/8, as the confirm result below
            // shows.
            ReflectionHelpers.callInstanceMethod(d.findViewById(w[0]), "setValueInternal",
                    ClassParameter.from(int.class, w[1]), ClassParameter.from(boolean.class, true));
        }
        // Cancel closes the dialog and leaves the label at 4/4.
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("4/4", label.getText().toString());
        label.performClick();
        // The reopened dialog keeps the earlier wheel picks, so confirm applies 3/8.
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals("3/8", label.getText().toString());
        play.performClick();
        // The idle lines the next 500 ms window up with a bar's first beat, which must be low
        // only.
        idle(1270);
        pool.clearPlayed();
        idle(500);
        assertTrue(pool.wasResourcePlayed(LOW));
        assertFalse(pool.wasResourcePlayed(HIGH));
    }

    @Test
    public void tickingStopsWhenPageHidden() {
        play.performClick();
        idle(100);
        // Switching to another tab stops playback, deselects play and clears the pendulum.
        act.findViewById(R.id.qib5).performClick();
        pool.clearPlayed();
        idle(2000);
        assertFalse(played());
        assertFalse(play.isSelected());
        assertNull(pendulum.getAnimation());
        // a tick still queued when the screen is destroyed must not run
        act.findViewById(R.id.qib4).performClick();
        idle(100);
        play.performClick();
        idle(1);
        assertTrue(play.isSelected());
        // The activity is destroyed with a tick scheduled, and the idle that follows must run
        // without an exception.
        ctl.pause().stop().destroy();
        idle(1000);
    }
}
