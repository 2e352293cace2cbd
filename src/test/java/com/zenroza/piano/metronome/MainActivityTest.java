/*
 * Robolectric tests for the main screen. Each test builds MainActivity through its full lifecycle,
 * presses the tab buttons or the first toolbar button, and then checks the pager position, the tab
 * icons, the four hosted fragments and the visibility of the tabs. The four arrays line up by
 * index, so entry i of each describes the same tab.
 */
package com.zenroza.piano.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.wooden.fish.addone.R;
import com.zenroza.piano.metronome.activity.MainActivity;
import com.zenroza.piano.metronome.base.HomeBaseFragment;
import com.zenroza.piano.metronome.fragment.MeritFragment;
import com.zenroza.piano.metronome.fragment.MetronomeFragment;
import com.zenroza.piano.metronome.fragment.MetronomeFragment2;
import com.zenroza.piano.metronome.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Index i means the same tab in TABS, SELECTED, NORMAL and PAGES. The test also expects pager
     * item i and fragment manager entry i to be that tab.
     */
    private static final int[] TABS = {R.id.qib2, R.id.qib3, R.id.qib4, R.id.qib5};
    private static final int[] SELECTED = {R.mipmap.tab1_sel, R.mipmap.tab2_sel, R.mipmap.tab3_sel, R.mipmap.tab4_sel};
    private static final int[] NORMAL = {R.mipmap.tab1_nor, R.mipmap.tab2_nor, R.mipmap.tab3_nor, R.mipmap.tab4_nor};
    private static final Class<?>[] PAGES = {MeritFragment.class, MetronomeFragment.class, MetronomeFragment2.class, SettingFragment.class};

    /**
     * Reads, through the Robolectric shadow, which drawable resource the ImageView was created
     * from, so icon state is compared by resource id rather than by pixels.
     */
    private static int icon(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabButtonsSwitchPagesAndIcons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUIViewPager pager = activity.findViewById(R.id.qvp);
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(4, fragments.size());
        // Walks the tabs from last to first, so every tab is reached by a real click, including
        // the one shown at start.
        for (int tab = 3; tab >= 0; tab--) {
            activity.findViewById(TABS[tab]).performClick();
            assertEquals(tab, pager.getCurrentItem());
            for (int other = 0; other < 4; other++) {
                // Only the clicked tab should show its selected icon. For example, with tab 2
                // clicked, index 2 expects tab3_sel and every other index expects its own _nor
                // icon.
                assertEquals(other == tab ? SELECTED[other] : NORMAL[other], icon(activity, TABS[other]));
                HomeBaseFragment page = (HomeBaseFragment) fragments.get(other);
                assertNotNull(page.getView());
                // Visibility is expected only when the fragment at that manager position has the
                // expected class and is the current tab, so this also fixes the fragment order.
                assertEquals(PAGES[other] == page.getClass() && other == tab, page.isFragmentVisible());
            }
        }
    }

    @Test
    public void firstButtonHidesAndShowsTheTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // qib1 works as a toggle: one click sets all four tabs to GONE, and a second click brings
        // them back.
        activity.findViewById(R.id.qib1).performClick();
        for (int id : TABS) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        activity.findViewById(R.id.qib1).performClick();
        for (int id : TABS) {
            // isShown also needs every ancestor to be visible, so this checks more than each
            // button's own flag.
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
