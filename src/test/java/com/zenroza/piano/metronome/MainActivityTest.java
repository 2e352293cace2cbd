package com.zenroza.piano.metronome;

import static org.junit.Assert.assertNotNull;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.wooden.fish.addone.R;
import com.zenroza.piano.metronome.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchesWithPagerAndTabButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull((QMUIViewPager) activity.findViewById(R.id.qvp));
        for (int id : new int[]{R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4, R.id.qib5}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
