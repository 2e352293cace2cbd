/*
 * Robolectric tests of CountdownView ticking, MetronomeView measuring, stepping, clamping and dial
 * dragging, and ProgressView fill width; values collects listener output.
 */
package com.zenroza.piano.metronome;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.zenroza.piano.metronome.view.CountdownView;
import com.zenroza.piano.metronome.view.MetronomeView;
import com.zenroza.piano.metronome.view.ProgressView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private final List<Integer> values = new ArrayList<>();

    @Test
    public void countdownShowsEachNumberThenFinishesOnce() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownView v = new CountdownView(a);
        a.setContentView(v);
        List<String> shown = new ArrayList<>();
        long t0 = SystemClock.uptimeMillis();
        v.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i, int j, int k) {}
            public void onTextChanged(CharSequence s, int i, int j, int k) {}
            // Stamps each text with whole seconds since t0; Robolectric's paused clock moves only
            // as the looper is idled.
            public void afterTextChanged(Editable e) { shown.add(e + "@" + (SystemClock.uptimeMillis() - t0) / 1000); }
        });
        v.setListener(() -> values.add(0));
        v.downSecond(3);
        // The second call while counting still yields one 3, 2, 1, 0 run a second apart and a
        // single finish call.
        v.downSecond(3);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("3@0", "2@1", "1@2", "0@3"), shown);
        assertEquals(1, values.size());
    }

    private void touch(MetronomeView v, int action, double degrees) {
        double r = Math.toRadians(degrees);
        // A point 200 pixels from the centre (200, 200) at the given angle clockwise from the top:
        // 0 is (200, 0), 90 is (400, 200), and negative angles lie left of the top.
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, (float) (200 + 200 * Math.sin(r)), (float) (200 - 200 * Math.cos(r)), 0));
    }

    @Test
    public void metronomeDialDragStepsAndClamp() {
        MetronomeView v = new MetronomeView(RuntimeEnvironment.getApplication());
        v.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        // A 400 by 600 spec still measures 400 tall, so the view stays square at its width.
        v.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
        assertEquals(400, v.getMeasuredHeight());
        v.setOnProgressChangeListener(values::add);
        touch(v, MotionEvent.ACTION_DOWN, 0);
        touch(v, MotionEvent.ACTION_MOVE, 90);
        // A quarter turn clockwise from the top reports 145.
        assertEquals(List.of(145), values);
        v.setProgress(399);
        // setProgress reports nothing; from 399 the first add reports 400, and the second, at the
        // top, reports nothing; 20 acts as the floor the same way.
        v.addProgress();
        v.addProgress();
        v.setProgress(21);
        v.reduceProgress();
        v.reduceProgress();
        assertEquals(List.of(145, 400, 20), values);
        v.setProgress(390);
        touch(v, MotionEvent.ACTION_DOWN, 0);
        touch(v, MotionEvent.ACTION_MOVE, 90);
        // From 390 the same quarter turn reports 415 while dragging, past the top; release clamps
        // it to 400 and reports that.
        touch(v, MotionEvent.ACTION_UP, 90);
        assertEquals(400, (int) ReflectionHelpers.getField(v, "mRealProgress"));
        assertEquals(1, (int) ReflectionHelpers.getField(v, "mProgress"));
        v.setProgress(25);
        touch(v, MotionEvent.ACTION_DOWN, 0);
        touch(v, MotionEvent.ACTION_MOVE, -10);
        touch(v, MotionEvent.ACTION_MOVE, -40);
        // Dragging left from 25 reports 24, then 15, and release lifts the value to the floor of
        // 20.
        touch(v, MotionEvent.ACTION_UP, -40);
        assertEquals(List.of(145, 400, 20, 415, 400, 24, 15, 20), values);
        assertEquals(20, (int) ReflectionHelpers.getField(v, "mRealProgress"));
        assertEquals(80, (int) ReflectionHelpers.getField(v, "mProgress"));
    }

    @Test
    public void progressViewFillsInProportion() {
        ProgressView v = new ProgressView(RuntimeEnvironment.getApplication());
        v.layout(0, 0, 200, 10);
        v.setProgress(45);
        Canvas c = new Canvas();
        v.draw(c);
        // Progress 45 on a 200-wide view fills 45 percent: 0 to 90 across the full height of 10.
        assertEquals(new RectF(0, 0, 90, 10), shadowOf(c).getLastDrawnRect().rect);
    }
}
