/*
 * Hosts four fragment pages in a pager that cannot be swiped and switches between them with four
 * image buttons, while a fifth button hides or shows those four. initViews applies the fade
 * transition and then calls setupTabs, which builds the page list, binds the adapter and wires
 * every click listener. Each tab click first resets all four icons to their normal image, then
 * sets the clicked button's selected image and jumps to its page without animation. Every view
 * lookup goes through findCachedView, which stores findViewById results in viewCache.
 */
package com.zenroza.piano.metronome.activity;

import android.view.View;

import com.zenroza.piano.metronome.adapter.TabPagerAdapter;
import com.zenroza.piano.metronome.base.HomeBaseFragment;
import com.zenroza.piano.metronome.ad.AdActivity;
import com.zenroza.piano.metronome.fragment.MeritFragment;
import com.zenroza.piano.metronome.fragment.MetronomeFragment;
import com.zenroza.piano.metronome.fragment.MetronomeFragment2;
import com.zenroza.piano.metronome.fragment.SettingFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.wooden.fish.addone.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MainActivity extends AdActivity {

    /**
     * Maps a view id to its view. An id is stored only once a lookup finds a view, so an id that
     * is not in the layout is searched again on every call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Applies the fade animations to the transition into this activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        setupTabs();
    }

    private void setupTabs() {
        // List order fixes the page index (merit 0, metronome 1, second metronome 2, settings 3),
        // which must match the setCurrentItem indices in the listeners below.
        ArrayList<HomeBaseFragment> datas = new ArrayList<>();
        datas.add(new MeritFragment());
        datas.add(new MetronomeFragment());
        datas.add(new MetronomeFragment2());
        datas.add(new SettingFragment());

        ((QMUIViewPager) findCachedView(R.id.qvp)).setAdapter(new TabPagerAdapter(getSupportFragmentManager(), datas));
        ((QMUIViewPager) findCachedView(R.id.qvp)).setOffscreenPageLimit(datas.size());
        ((QMUIViewPager) findCachedView(R.id.qvp)).setSwipeable(false);

        // An offscreen limit equal to the page count keeps every fragment alive while switching.
        // Swiping is off, so the buttons are the only way to change page.
        // qib1 toggles the visibility of the four tab buttons
        findCachedView(R.id.qib1).setOnClickListener(view -> {
            // Starts as true and becomes false when qib2 is INVISIBLE or GONE.
            boolean visible = true;
            // The state of qib2 alone decides whether all four buttons are hidden or shown.
            if (!(findCachedView(R.id.qib2).getVisibility() == View.VISIBLE)) {
                visible = false;
            }
            if (visible) {
                // GONE rather than INVISIBLE, so the hidden buttons also give up their layout space.
                findCachedView(R.id.qib2).setVisibility(View.GONE);
                findCachedView(R.id.qib3).setVisibility(View.GONE);
                findCachedView(R.id.qib4).setVisibility(View.GONE);
                findCachedView(R.id.qib5).setVisibility(View.GONE);
                return;
            }
            // Reached only when qib2 was hidden, so all four buttons are shown again together.
            findCachedView(R.id.qib2).setVisibility(View.VISIBLE);
            findCachedView(R.id.qib3).setVisibility(View.VISIBLE);
            findCachedView(R.id.qib4).setVisibility(View.VISIBLE);
            findCachedView(R.id.qib5).setVisibility(View.VISIBLE);
        });

        // Each tab button maps to one page: qib2 to 0, qib3 to 1, qib4 to 2 and qib5 to 3. Passing
        // false switches pages without a smooth scroll.
        findCachedView(R.id.qib2).setOnClickListener(view -> {
            // Resetting first ensures only the clicked button keeps a selected image.
            resetTabIcons();
            ((QMUIAlphaImageButton) findCachedView(R.id.qib2)).setImageResource(R.mipmap.tab1_sel);
            ((QMUIViewPager) findCachedView(R.id.qvp)).setCurrentItem(0, false);
        });

        findCachedView(R.id.qib3).setOnClickListener(view -> {
            resetTabIcons();
            ((QMUIAlphaImageButton) findCachedView(R.id.qib3)).setImageResource(R.mipmap.tab2_sel);
            ((QMUIViewPager) findCachedView(R.id.qvp)).setCurrentItem(1, false);
        });

        findCachedView(R.id.qib4).setOnClickListener(view -> {
            resetTabIcons();
            ((QMUIAlphaImageButton) findCachedView(R.id.qib4)).setImageResource(R.mipmap.tab3_sel);
            ((QMUIViewPager) findCachedView(R.id.qvp)).setCurrentItem(2, false);
        });

        findCachedView(R.id.qib5).setOnClickListener(view -> {
            resetTabIcons();
            ((QMUIAlphaImageButton) findCachedView(R.id.qib5)).setImageResource(R.mipmap.tab4_sel);
            ((QMUIViewPager) findCachedView(R.id.qvp)).setCurrentItem(3, false);
        });
    }

    /**
     * Sets the normal image on all four tab buttons and leaves the pager as it is.
     */
    private void resetTabIcons() {
        ((QMUIAlphaImageButton) findCachedView(R.id.qib2)).setImageResource(R.mipmap.tab1_nor);
        ((QMUIAlphaImageButton) findCachedView(R.id.qib3)).setImageResource(R.mipmap.tab2_nor);
        ((QMUIAlphaImageButton) findCachedView(R.id.qib4)).setImageResource(R.mipmap.tab3_nor);
        ((QMUIAlphaImageButton) findCachedView(R.id.qib5)).setImageResource(R.mipmap.tab4_nor);
    }

    /**
     * On the first call for an id, for example R.id.qvp, findViewById runs and the result is
     * stored; later calls return the stored view. A null result is returned but not stored.
     * Callers here cast and dereference the result without a null check, so every id used must
     * exist in activity_main.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(i);
        if (view == null) {
            View found = findViewById(i);
            if (found == null) {
                return null;
            }
            map.put(i, found);
            return found;
        }
        return view;
    }
}
