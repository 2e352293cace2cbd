/*
 * Robolectric tests for MeritFragment inside MainActivity, covering taps on the fish images, the
 * skin dialog and the three timer modes. Helpers use reflection to read the fragment's private
 * merit counter and SoundPool. They move the main looper's fake clock forward with idle, and they
 * open dialogs by clicking a toolbar button and then a tab inside the newest dialog. Tests must
 * call find again after every recreate, because the old activity and fragment are discarded.
 */
package com.zenroza.piano.metronome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.wheelpicker.DatimePicker;
import com.wooden.fish.addone.R;
import com.zenroza.piano.metronome.activity.MainActivity;
import com.zenroza.piano.metronome.fragment.MeritFragment;
import com.zenroza.piano.metronome.util.SkinResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MeritFragmentTest {
    /**
     * Kept so tests can recreate or destroy the activity; a and f are refreshed from it by find.
     */
    ActivityController<MainActivity> c;
    MainActivity a;
    MeritFragment f;

    @Before
    public void setUp() {
        c = Robolectric.buildActivity(MainActivity.class).setup();
        find();
    }

    /**
     * Keeps the last MeritFragment in the manager's list. After recreate the restored fragment is
     * a new instance, so this has to run again.
     */
    void find() {
        a = c.get();
        for (Fragment x : a.getSupportFragmentManager().getFragments())
            if (x instanceof MeritFragment) f = (MeritFragment) x;
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every post and animation step
     * due in that span. idle(0) runs only what is already due.
     */
    void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the private field merit by reflection, so renaming that field breaks these tests at
     * run time, not at compile time.
     */
    int merit() {
        return ReflectionHelpers.getField(f, "merit");
    }

    /**
     * True once the shadow SoundPool has recorded a play of the sound loaded from raw resource
     * res.
     */
    boolean played(int res) {
        return shadowOf((SoundPool) ReflectionHelpers.getField(f, "soundPool")).wasResourcePlayed(res);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The file name must match the one the fragment writes to.
     */
    SharedPreferences prefs() {
        return a.getSharedPreferences("Luckygd", 0);
    }

    /**
     * Clicks a toolbar button, then a tab in the dialog it opened, then flushes pending posts so
     * the tab's content exists before the caller looks inside.
     */
    Dialog open(int button, int tab) {
        a.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(tab).performClick();
        idle(0);
        return d;
    }

    /**
     * Clicks the row at adapter position i. findViewHolderForAdapterPosition returns null for a
     * row that was never laid out, which would throw here.
     */
    void pick(Dialog d, int i) {
        ((RecyclerView) d.findViewById(R.id.rv)).findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /**
     * Opens the timer dialog on its second tab and selects a mode. The dialog stays open so the
     * caller can configure and confirm it.
     */
    Dialog timer(int mode) {
        Dialog d = open(R.id.timerButton, R.id.title2);
        d.findViewById(mode).performClick();
        return d;
    }

    int image(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapCountsPlaysTiltsAndFloatsText() {
        a.findViewById(R.id.fishImage).performClick();
        a.findViewById(R.id.sideImage).performClick();
        // Both images count a tap, so two clicks give merit 2.
        assertEquals(2, merit());
        assertTrue(played(R.raw.tone1));
        assertTrue(a.findViewById(R.id.fishImage).getAnimation() instanceof RotateAnimation);
        View tv1 = a.findViewById(R.id.tv1);
        assertEquals(View.VISIBLE, tv1.getVisibility());
        assertNotNull(tv1.getAnimation());
        // The floating text hides itself once its animation has run, which happens within one
        // second of fake time.
        idle(1000);
        assertEquals(View.GONE, tv1.getVisibility());
    }

    @Test
    public void skinDialogSavesTextAndSkinAcrossRestart() {
        a.findViewById(R.id.fishImage).performClick();
        Dialog d = open(R.id.skinButton, R.id.title);
        assertEquals("累计功德：1个", ((TextView) d.findViewById(R.id.tv2)).getText().toString());
        EditText e = d.findViewById(R.id.edt1);
        // Empty text must be refused with a toast.
        e.setText("");
        d.findViewById(R.id.positive).performClick();
        assertEquals("功德文字不能为空", ShadowToast.getTextOfLatestToast());
        e.setText("福报+1");
        d.findViewById(R.id.positive).performClick();
        assertEquals("福报+1", prefs().getString("gd", null));
        assertEquals("福报+1", ((TextView) a.findViewById(R.id.tv1)).getText().toString());
        int side0 = image(R.id.sideImage), fish0 = image(R.id.fishImage);
        // Picking skin 13 plays that skin's sound, stores 13 under my, and changes both images at
        // once.
        pick(open(R.id.skinButton, R.id.title2), 13);
        assertTrue(played(R.raw.my13));
        assertEquals(13, prefs().getInt("my", 0));
        assertNotEquals(side0, image(R.id.sideImage));
        assertNotEquals(fish0, image(R.id.fishImage));
        // Lets pending animations and posts finish before recreate.
        idle(1000);
        c.recreate();
        find();
        assertEquals("福报+1", ((TextView) a.findViewById(R.id.tv1)).getText().toString());
        // After the restart, both images come from the SkinResources lists at the saved index, and
        // a tap plays the saved sound.
        assertEquals((int) SkinResources.getmy().get(13), image(R.id.sideImage));
        assertEquals((int) SkinResources.getmygg().get(13), image(R.id.fishImage));
        a.findViewById(R.id.fishImage).performClick();
        assertTrue(played(R.raw.my13));
    }

    @Test
    public void autoModeTicksEveryIntervalUntilModeChanges() {
        Dialog d = timer(R.id.ms1);
        ((SeekBar) d.findViewById(R.id.sb_position)).setProgress(3);
        // Seekbar progress 3 gives the 2000 ms interval checked below. List item 5 picks the
        // sound, which is stored as my 5.
        pick(d, 5);
        d.findViewById(R.id.positive).performClick();
        assertEquals(2000, prefs().getLong("qjjg", 0));
        // 4500 ms at a 2000 ms interval holds ticks at 2000 and 4000, so merit reaches 2.
        idle(4500);
        assertEquals(2, merit());
        assertTrue(played(R.raw.my5));
        // a second start replaces the running loop rather than adding one
        d = timer(R.id.ms1);
        ((SeekBar) d.findViewById(R.id.sb_position)).setProgress(3);
        d.findViewById(R.id.positive).performClick();
        // Another two ticks only; if the first loop were still running beside the new one, merit
        // would be higher than 4.
        idle(4500);
        assertEquals(4, merit());
        // In repeat mode with a typed count of 0, exactly one more tap happens within 10 s, so
        // merit settles at 5.
        d = timer(R.id.ms3);
        ((EditText) d.findViewById(R.id.edt1)).setText("0");
        d.findViewById(R.id.positive).performClick();
        idle(10000);
        assertEquals(5, merit());
        // The index picked in the timer dialog is still stored after the mode changes.
        assertEquals(5, prefs().getInt("my", 0));
        // a tick still queued when the screen is destroyed must not run
        timer(R.id.ms1).findViewById(R.id.positive).performClick();
        // The activity is torn down while an auto tick is scheduled, and the 5 s idle afterwards
        // must run without an exception.
        c.pause().stop().destroy();
        idle(5000);
    }

    @Test
    public void timedModeTicksUntilPickedEndTime() throws Exception {
        Dialog d = timer(R.id.ms2);
        TextView text1 = d.findViewById(R.id.text1);
        // Opens the date-time picker. Confirming its preselected value echoes the chosen text in a
        // toast.
        text1.performClick();
        ((DatimePicker) ShadowDialog.getLatestDialog()).getOkView().performClick();
        assertEquals(text1.getText().toString(), ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.positive).performClick();
        // With the picker's preselected end time, no tap happens in 5 s, so merit stays 0.
        idle(5000);
        assertEquals(0, merit());
        d = timer(R.id.ms2);
        // This format must match the one the fragment parses from text1. An end time two seconds
        // ahead lets ticks start and then run out.
        String end = new SimpleDateFormat("yyyy-M-d H:m:s").format(new Date(System.currentTimeMillis() + 2000));
        ((TextView) d.findViewById(R.id.text1)).setText(end);
        d.findViewById(R.id.positive).performClick();
        idle(1000);
        assertTrue(merit() > 0);
        // The end time is compared with the real wall clock, not the looper's fake clock, so real
        // time has to pass before the mode ends.
        Thread.sleep(2100);
        idle(5000);
        // Once the end time has passed, no more taps happen, so merit is unchanged across a
        // further 5 s.
        int m = merit();
        idle(5000);
        assertEquals(m, merit());
    }

    @Test
    public void repeatModeTapsTypedCountOrTen() {
        Dialog d = timer(R.id.ms3);
        d.findViewById(R.id.positive).performClick();
        // With no count typed, the mode taps ten times, and 30 s is enough for all of them.
        idle(30000);
        assertEquals(10, merit());
        d = timer(R.id.ms3);
        ((EditText) d.findViewById(R.id.edt1)).setText("2");
        d.findViewById(R.id.positive).performClick();
        idle(30000);
        // A typed count of 2 adds exactly two taps, giving 12.
        assertEquals(12, merit());
    }
}
