/*
 * Each method returns a new ArrayList, so callers may edit it without changing later results;
 * getmy, getmygg and getBeatNames each hold 14 entries, so one index picks the same skin in all
 * three.
 */
package com.zenroza.piano.metronome.util;

import com.wooden.fish.addone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 14 skins, in the order of the sounds tone1, my1 to my13.
 */
public final class SkinResources {
    private SkinResources() {
    }

    public static List<Integer> getmy() {
        return new ArrayList<>(Arrays.asList(R.mipmap.my_side1, R.mipmap.my_side2, R.mipmap.my_side3, R.mipmap.my_side4,
                R.mipmap.my_side5, R.mipmap.my_side6, R.mipmap.my_side7, R.mipmap.my_side8, R.mipmap.my_side9,
                R.mipmap.my_side10, R.mipmap.my_side11, R.mipmap.my_side12, R.mipmap.my_side13, R.mipmap.my_side14));
    }

    public static List<Integer> getmygg() {
        return new ArrayList<>(Arrays.asList(R.mipmap.my_fish1, R.mipmap.my_fish2, R.mipmap.my_fish3, R.mipmap.my_fish4,
                R.mipmap.my_fish5, R.mipmap.my_fish6, R.mipmap.my_fish7, R.mipmap.my_fish8, R.mipmap.my_fish9,
                R.mipmap.my_fish10, R.mipmap.my_fish11, R.mipmap.my_fish12, R.mipmap.my_fish13, R.mipmap.my_fish14));
    }

    /**
     * Each skin's side image stands for it in the skin grid.
     */
    public static List<Integer> getChoiceIcons() {
        // Delegates to getmy, so this copy holds the same 14 images in the same order.
        return getmy();
    }

    public static List<String> getBeatNames() {
        return new ArrayList<>(Arrays.asList("木鱼", "铜磬", "钵", "铃", "鼓", "钟", "锣",
                "梆子", "竹板", "沙锤", "三角铁", "碰铃", "云板", "铙钹"));
    }

    /**
     * count distinct items, one per beat.
     */
    public static List<Integer> getMetronomeItems(int count) {
        // Holds 0 to count-1, e.g. count 4 gives [0, 1, 2, 3]; zero or a negative count gives an
        // empty list.
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(i);
        }
        return items;
    }
}
