/*
 * FragmentPagerAdapter over a fixed list of HomeBaseFragment pages; a null list is replaced with
 * an empty one, so getCount returns 0 instead of failing.
 */
package com.zenroza.piano.metronome.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is stored by reference, not copied, so later changes to it show through
     * getCount and getItem.
     */
    private ArrayList<com.zenroza.piano.metronome.base.HomeBaseFragment> fragments;
    private ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager supportFragmentManager, ArrayList<com.zenroza.piano.metronome.base.HomeBaseFragment> fragments) {
        super(supportFragmentManager);
        this.fragments = fragments;
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when their count equals the page count, for example 3 titles for 3
        // fragments; otherwise the superclass title is returned.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
