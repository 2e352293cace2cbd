package com.zenroza.piano.metronome;

import com.wooden.fish.addone.R;

/**
 * The view ids that the activity and the fragments look up.
 */
public final class ViewIds {
    public static final int qvp = R.id.qvp;
    public static final int qib1 = R.id.qib1;
    public static final int qib2 = R.id.qib2;
    public static final int qib3 = R.id.qib3;
    public static final int qib4 = R.id.qib4;
    public static final int qib5 = R.id.qib5;
    public static final int topbar = R.id.topbar;
    public static final int top_bar = R.id.top_bar;
    public static final int tv1 = R.id.tv1;
    public static final int sideImage = R.id.sideImage;
    public static final int fishImage = R.id.fishImage;
    public static final int skinButton = R.id.skinButton;
    public static final int timerButton = R.id.timerButton;
    public static final int btn_play = R.id.btn_play;
    public static final int btn_random = R.id.btn_random;
    public static final int btn_countdown = R.id.btn_countdown;
    public static final int btn_add = R.id.btn_add;
    public static final int btn_minus = R.id.btn_minus;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int tv_bpm = R.id.tv_bpm;
    public static final int tv_bpm1 = R.id.tv_bpm1;
    public static final int tv_time_signature = R.id.tv_time_signature;
    public static final int layout_time_signature = R.id.layout_time_signature;
    public static final int recycler_view = R.id.recycler_view;
    public static final int countdown_view = R.id.countdown_view;
    public static final int metronome_view = R.id.metronome_view;
    public static final int wheel_view1 = R.id.wheel_view1;
    public static final int wheel_view2 = R.id.wheel_view2;
    public static final int iv_pendulum = R.id.iv_pendulum;

    private ViewIds() {
    }
}
