/*
 * Robolectric tests for MetronomeFragment, the second page of MainActivity, shown with tab qib3.
 * launch stores a countdown length in sp_camear before building the activity; show then pauses the
 * Choreographer and selects the tab. With frames paused and the looper clock moved by hand, the
 * tests check which sound plays, and how the beat grid's selection and the dial's progress move on
 * each tick. They also check how the bpm field, the time-signature dialog and the countdown dialog
 * change the page.
 */
package com.zenroza.piano.metronome.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.wooden.fish.addone.R;
import com.zenroza.piano.metronome.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MetronomeFragmentTest {
    /**
     * ACCENT and BEAT are the two tick sounds told apart below.
     */
    private static final int ACCENT = R.raw.tone1_1, BEAT = R.raw.tone1;
    private ActivityController<MainActivity> ctl;
    private MainActivity act;
    private Fragment f;
    private ShadowSoundPool pool;
    private SharedPreferences sp;

    /**
     * Uses commit rather than apply, so the value is written before the activity is built.
     */
    private void launch(int countdown) {
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp_camear", 0);
        sp.edit().putInt("camera_count_down", countdown).commit();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        // Index 1 in the fragment manager is this page.
        f = act.getSupportFragmentManager().getFragments().get(1);
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(f, "soundPool"));
    }

    // a paused Choreographer keeps frames from moving the clock, so ticks land on exact times
    private void show() {
        ShadowChoreographer.setPaused(true);
        // Pausing frames before the click means every tick from the moment the tab shows lands on
        // exact looper times.
        act.findViewById(R.id.qib3).performClick();
        idle(1);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean played() {
        return pool.wasResourcePlayed(BEAT) || pool.wasResourcePlayed(ACCENT);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        // Searches only the fragment's own view, because ids such as btn_play also exist on the
        // other metronome page.
        return (T) f.requireView().findViewById(id);
    }

    /**
     * Sets a dialog wheel to item idx through its internal setter, called by reflection.
     */
    private static void select(Dialog d, int wheel, int idx) {
        ReflectionHelpers.callInstanceMethod(d.findViewById(wheel), "setValueInternal",
                ClassParameter.from(int.class, idx), ClassParameter.from(boolean.class, true));
    }

    @Test
    public void showingRunsSavedCountdownThenTicksUntilStopped() {
        launch(3);
        TextView cd = v(R.id.countdown_view);
        List<String> seen = new ArrayList<>();
        // Records each countdown text, with + added once the accent has played, so the order of
        // display and sound can be checked.
        cd.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                seen.add(s + (pool.wasResourcePlayed(ACCENT) ? "+" : ""));
            }
        });
        // the countdown runs on CountdownView animations, which need unpaused frames
        act.findViewById(R.id.qib3).performClick();
        idle(0);
        // The sequence 3, 2, 1, 0 with no + means the accent only plays after the countdown ends.
        assertEquals(Arrays.asList("3", "2", "1", "0"), seen);
        assertTrue(pool.wasResourcePlayed(ACCENT));
        View play = v(R.id.btn_play);
        // Once the countdown ends, playback starts without a click.
        assertTrue(play.isSelected());
        play.performClick();
        assertFalse(play.isSelected());
        pool.clearPlayed();
        idle(2000);
        assertFalse(played());
    }

    @Test
    public void playTogglesAndTicksBarWithAccentGridDialUntilHidden() {
        launch(0);
        show();
        // With no countdown, showing the page starts ticking at once, accent first.
        assertTrue(pool.wasResourcePlayed(ACCENT));
        View play = v(R.id.btn_play);
        // The first click stops playback, and 1 s of silence shows nothing is still scheduled.
        play.performClick();
        pool.clearPlayed();
        idle(1000);
        assertFalse(played());
        play.performClick();
        idle(1);
        assertTrue(play.isSelected());
        assertTrue(pool.wasResourcePlayed(ACCENT));
        Object grid = ((RecyclerView) v(R.id.recycler_view)).getAdapter();
        View dial = v(R.id.metronome_view);
        idle(250);
        // Tick i expects grid cell i % 4 and dial progress i % 4 × 25, with the accent on cell 3.
        // For example, tick 3 is an accent at progress 75, and tick 4 is a plain beat at 0.
        for (int i = 1; i <= 8; i++) {
            pool.clearPlayed();
            idle(500);
            assertEquals("tick " + i, i % 4 == 3, pool.wasResourcePlayed(ACCENT));
            assertEquals("tick " + i, i % 4 != 3, pool.wasResourcePlayed(BEAT));
            assertEquals("tick " + i, i % 4, (int) ReflectionHelpers.getField(grid, "selectedPosition"));
            assertEquals("tick " + i, i % 4 * 25, (int) ReflectionHelpers.getField(dial, "mRealProgress"));
        }
        // Leaving the tab stops ticking and deselects play.
        act.findViewById(R.id.qib4).performClick();
        pool.clearPlayed();
        idle(3000);
        assertFalse(played());
        assertFalse(play.isSelected());
        // a tick still queued when the screen is destroyed must not run
        act.findViewById(R.id.qib3).performClick();
        idle(1);
        assertTrue(play.isSelected());
        // The activity is destroyed with a tick pending, and the idle after it must run without an
        // exception.
        ctl.pause().stop().destroy();
        idle(3000);
    }

    @Test
    public void bpmFieldClampsShowsAndSetsIntervalAndRandomStops() {
        launch(0);
        TextView et = v(R.id.tv_bpm1), label = v(R.id.tv_bpm);
        // Typed values are clamped into 20..400, and an empty field shows the floor of 20.
        et.setText("5");
        assertEquals("20", label.getText().toString());
        et.setText("");
        assertEquals("20", label.getText().toString());
        et.setText("500");
        assertEquals("400", label.getText().toString());
        show();
        assertEquals(View.VISIBLE, label.getVisibility());
        pool.clearPlayed();
        // At 400 bpm the interval is 60000 / 400 = 150 ms, so the next beat falls between 140 and
        // 160 ms.
        idle(140);
        assertFalse(played());
        idle(20);
        assertTrue(pool.wasResourcePlayed(BEAT));
        // Random sets both the field and the label to a value from 20 to 399 and stops playback.
        v(R.id.btn_random).performClick();
        int bpm = Integer.parseInt(et.getText().toString());
        assertTrue(bpm >= 20 && bpm <= 399);
        assertEquals(String.valueOf(bpm), label.getText().toString());
        assertFalse(v(R.id.btn_play).isSelected());
        idle(200);
        pool.clearPlayed();
        // 6 s of silence shows that random leaves nothing scheduled.
        idle(6000);
        assertFalse(played());
    }

    @Test
    public void timeSignatureDialogConfirmSetsCancelKeeps() {
        launch(0);
        TextView label = v(R.id.tv_time_signature);
        RecyclerView grid = v(R.id.recycler_view);
        v(R.id.layout_time_signature).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        select(d, R.id.wheel_view1, 2);
        select(d, R.id.wheel_view2, 3);
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals("4/4", label.getText().toString());
        // The grid has one column per beat, so cancel keeps 4 and confirm makes it 3.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        v(R.id.layout_time_signature).performClick();
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals("3/8", label.getText().toString());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        show();
        View dial = v(R.id.metronome_view);
        idle(250);
        // In 3/8 the dial moves in truncated thirds: tick 1 gives 33, tick 2 gives 66, and ticks 3
        // and 6 are back at 0.
        for (int i = 1; i <= 6; i++) {
            idle(500);
            assertEquals("tick " + i, i % 3 * 33, (int) ReflectionHelpers.getField(dial, "mRealProgress"));
        }
    }

    @Test
    public void countdownDialogSavesAndShowsSeconds() {
        launch(0);
        sp.edit().clear().commit();
        TextView cd = v(R.id.countdown_view);
        // After the prefs are cleared, no countdown is shown.
        assertEquals("", cd.getText().toString());
        v(R.id.btn_countdown).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(8, ((WheelView) d.findViewById(R.id.wheel_view2)).getMaxValue());
        // Confirming the untouched dialog stores 3 and shows it, so 3 is the dialog's starting
        // value when nothing is saved.
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(3, sp.getInt("camera_count_down", -1));
        assertEquals("3", cd.getText().toString());
        v(R.id.btn_countdown).performClick();
        // The test reuses the same dialog reference after reopening. Picking item 0 stores 0,
        // which empties the countdown label instead of showing 0.
        select(d, R.id.wheel_view2, 0);
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(0, sp.getInt("camera_count_down", -1));
        assertEquals("", cd.getText().toString());
    }
}
