/*
 * Runs a metronome screen. A LiveData of tempo offsets drives the shown BPM, the plus and minus
 * buttons and the beat interval. A main-thread Handler replays a delayed tick that plays either a
 * high click or a low accent from a SoundPool and then schedules the next tick. The play button's
 * selected state is the shared on/off flag: starting sets it and calls startTicking, and each tick
 * checks it and stops rescheduling once it is cleared. A dialog with two wheels sets the time
 * signature, whose numerator decides how many beats pass between accents.
 */
package com.zenroza.piano.metronome.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;
import com.zenroza.piano.metronome.ad.BaseFragment;
import com.zenroza.piano.metronome.entity.MetronomeBpmModel;
import com.zenroza.piano.metronome.entity.RhythmBpmModel;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wooden.fish.addone.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Shared state: bpmData holds the tempo offset, metronomeModel the time signature, beatCount the
 * position in the bar and beatIntervalMs the delay between ticks.
 */
@SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
public final class MetronomeFragment2 extends BaseFragment {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    // Holds BPM minus 20, kept in 0..380 by the button enabling in onBpmChanged, so the BPM runs
    // from 20 to 400.
    private final MutableLiveData<RhythmBpmModel> bpmData = new MutableLiveData<>();
    // Only its numerator and denominator are read or written here; ticks take their timing from
    // bpmData.
    private final MetronomeBpmModel metronomeModel = new MetronomeBpmModel(120, 4, 4);

    private int highSoundId = -1;
    private int lowSoundId = -1;
    // Counts beats in the current bar, starting at 1 for the downbeat that startTicking plays.
    private int beatCount = 1;
    // Stays 0 until the observer first receives a flagged value.
    private long beatIntervalMs;
    private SoundPool soundPool;
    private Dialog timeDialog;

    // Bound to the main looper, so ticks run on the UI thread and may touch views.
    private final TickHandler tickHandler = new TickHandler(Looper.getMainLooper());

    // Steps the offset up by one. The flag true makes the observer recompute the interval. The
    // button is disabled at 380, so this path cannot pass that bound.
    private static final void onIncreaseBpmClick(MetronomeFragment2 fragment, View view) {
        RhythmBpmModel current = fragment.bpmData.getValue();
        int progress = current.getProgress() + 1;
        fragment.bpmData.setValue(new RhythmBpmModel(progress, true));
    }

    // Steps the offset down by one. The button is disabled at 0, so this path cannot go below
    // zero.
    private static final void onDecreaseBpmClick(MetronomeFragment2 fragment, View view) {
        RhythmBpmModel current = fragment.bpmData.getValue();
        int progress = current.getProgress() - 1;
        fragment.bpmData.setValue(new RhythmBpmModel(progress, true));
    }

    private static final void onTimeSignatureClick(MetronomeFragment2 fragment, View view) {
        fragment.showTimeSignatureDialog();
    }

    private static final void onRandomBpmClick(MetronomeFragment2 fragment, View view) {
        // nextInt(380) yields 0..379, so bpm is 20..399. A draw of 100 gives 120 BPM and a stored
        // offset of 100.
        int bpm = new Random().nextInt(380) + 20;
        // the random value is a BPM; the model stores the BPM minus 20
        fragment.bpmData.setValue(new RhythmBpmModel(bpm - 20, true));
        ((TextView) fragment.findCachedView(R.id.tv_bpm)).setText(String.valueOf(bpm));
    }

    // Restarts a bar at its downbeat. The low sound played here counts as beat 1, the pendulum is
    // resynced to the current interval, and pending tick messages are removed before a new one is
    // scheduled.
    private final void startTicking() {
        beatCount = 1;
        findCachedView(R.id.iv_pendulum).clearAnimation();
        // Swings from -15 to 15 degrees about the centre of the view's bottom edge (type 1 is
        // relative to self). One swing lasts one beat, and repeat count -1 with mode 2 swings back
        // and forth without end.
        RotateAnimation rotateAnimation = new RotateAnimation(-15.0f, 15.0f, 1, 0.5f, 1, 1.0f);
        rotateAnimation.setDuration(beatIntervalMs);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(2);
        findCachedView(R.id.iv_pendulum).startAnimation(rotateAnimation);

        SoundPool soundPool2 = this.soundPool;
        if (soundPool2 != null) {
            soundPool2.play(lowSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }

        tickHandler.removeMessages(0);
        tickHandler.scheduleTick();
    }

    // The dialog is built once and reused, so the wheel positions persist between openings.
    private final void showTimeSignatureDialog() {
        if (timeDialog == null) {
            timeDialog = new Dialog(context, R.style.CustomDialog);
            timeDialog.setContentView(R.layout.dialog_metronome);
            ArrayList<String> data = new ArrayList<>();
            // Numerator choices are 1 to 16.
            for (int i = 1; i < 17; i++) {
                data.add(String.valueOf(i));
            }
            ((WheelView) timeDialog.findViewById(R.id.wheel_view1)).setData(data);
            ((WheelView) timeDialog.findViewById(R.id.wheel_view1)).setDefaultValue("4");
            ((WheelView) timeDialog.findViewById(R.id.wheel_view2)).setData(CollectionsKt.listOf(new String[]{"1", "2", "4", "8"}));
            ((WheelView) timeDialog.findViewById(R.id.wheel_view2)).setDefaultValue("4");
            // One listener serves both wheels and ignores every event. The selections are read
            // only when confirm is pressed.
            TimeWheelListener listener = new TimeWheelListener();
            ((WheelView) timeDialog.findViewById(R.id.wheel_view1)).setOnWheelChangedListener(listener);
            ((WheelView) timeDialog.findViewById(R.id.wheel_view2)).setOnWheelChangedListener(listener);
            ((QMUIAlphaImageButton) timeDialog.findViewById(R.id.btn_cancel)).setOnClickListener(view -> onDialogCancel(this, view));
            ((QMUIAlphaImageButton) timeDialog.findViewById(R.id.btn_confirm)).setOnClickListener(view -> onDialogConfirm(this, view));
        }
        if (!timeDialog.isShowing()) {
            timeDialog.show();
        }
    }

    private static final void onDialogCancel(MetronomeFragment2 fragment, View view) {
        fragment.timeDialog.dismiss();
    }

    // Parses the wheel strings into the model and shows them as n/d, so 3 and 8 give 3/8. Only the
    // numerator affects playback. beatCount is not reset here, so if it already exceeds a smaller
    // new numerator, the next tick sounds the accent and restarts the count.
    private static final void onDialogConfirm(MetronomeFragment2 fragment, View view) {
        MetronomeBpmModel metronomeBpmModel = fragment.metronomeModel;
        String currentItem = ((WheelView) fragment.timeDialog.findViewById(R.id.wheel_view1)).getCurrentItem();
        metronomeBpmModel.setTimeNumerator(Integer.parseInt(currentItem));
        String currentItem2 = ((WheelView) fragment.timeDialog.findViewById(R.id.wheel_view2)).getCurrentItem();
        metronomeBpmModel.setTimeDenominator(Integer.parseInt(currentItem2));
        StringBuilder sb = new StringBuilder();
        sb.append(fragment.metronomeModel.getTimeNumerator());
        sb.append('/');
        sb.append(fragment.metronomeModel.getTimeDenominator());
        ((QMUIAlphaTextView) fragment.findCachedView(R.id.tv_time_signature)).setText(sb.toString());
        fragment.timeDialog.dismiss();
    }

    private static final class TimeWheelListener implements OnWheelChangedListener {
        TimeWheelListener() {
        }

        @Override
        public void onWheelLoopFinished(WheelView wheelView) {
        }

        @Override
        public void onWheelScrolled(WheelView wheelView, int value) {
        }

        @Override
        public void onWheelScrollStateChanged(WheelView wheelView, int value) {
        }

        @Override
        public void onWheelSelected(WheelView wheelView, int value) {
        }
    }

    // Sets the flag that every tick checks, then shows the pause icon and starts the tick loop.
    private final void startMetronome() {
        findCachedView(R.id.btn_play).setSelected(true);

        if (findCachedView(R.id.btn_play).isSelected()) {
            ((QMUIAlphaImageButton) findCachedView(R.id.btn_play)).setImageResource(R.mipmap.ic_metronome_pause);
            startTicking();
        }
    }

    private static final void onPlayButtonPosted(MetronomeFragment2 fragment) {
        fragment.startMetronome();
    }

    // Stopping clears only the flag, the icon and the pendulum. The tick already scheduled then
    // finds the flag cleared, plays nothing and does not reschedule. Starting goes through
    // onVisible.
    private static final void onPlayButtonClick(MetronomeFragment2 fragment, View view) {
        if (fragment.findCachedView(R.id.btn_play).isSelected()) {
            fragment.findCachedView(R.id.btn_play).setSelected(false);
            ((QMUIAlphaImageButton) fragment.findCachedView(R.id.btn_play)).setImageResource(R.mipmap.ic_metronome_start);
            fragment.findCachedView(R.id.iv_pendulum).clearAnimation();
        } else {
            fragment.onVisible();
        }
    }

    private final void bindListeners() {
        // Mutable holders captured by the observer, so their values last between calls.
        Ref.FloatRef lastY = new Ref.FloatRef();
        Ref.FloatRef barHeight = new Ref.FloatRef();

        // LiveData hands its latest value to a new observer once the fragment is started. The
        // offset set in initView therefore reaches onBpmChanged and sets the first interval.
        bpmData.observe(this, model -> onBpmChanged(this, lastY, barHeight, model));
        findCachedView(R.id.iv_pendulum).post(() -> {
            doNothing();
        });

        findCachedView(R.id.btn_add).setOnClickListener(view -> onIncreaseBpmClick(this, view));
        findCachedView(R.id.btn_minus).setOnClickListener(view -> onDecreaseBpmClick(this, view));
        findCachedView(R.id.tv_time_signature).setOnClickListener(view -> onTimeSignatureClick(this, view));
        findCachedView(R.id.btn_random).setOnClickListener(view -> onRandomBpmClick(this, view));

    }

    // Runs on every offset change. The text and buttons always update, but only values flagged
    // needChange recompute the position and the interval.
    private static final void onBpmChanged(MetronomeFragment2 fragment, Ref.FloatRef lastY, Ref.FloatRef barHeight, RhythmBpmModel model) {
        ((TextView) fragment.findCachedView(R.id.tv_bpm)).setText(String.valueOf(model.getProgress() + 20));
        fragment.findCachedView(R.id.btn_add).setEnabled(model.getProgress() < 380);
        fragment.findCachedView(R.id.btn_minus).setEnabled(model.getProgress() > 0);

        if (model.getNeedChange()) {
            // Maps the offset linearly from barHeight at 0 down to 0 at 380, then clamps it. With
            // barHeight 380, offset 100 gives 280.
            lastY.element = barHeight.element - (barHeight.element / 380.0f) * model.getProgress();
            if (lastY.element > barHeight.element) {
                lastY.element = barHeight.element;
            } else if (lastY.element < 0.0f) {
                lastY.element = 0.0f;
            }

            // Divides 60 seconds by the BPM. Offset 100 is 120 BPM, which gives 500 ms; offset 0
            // gives 3000 ms and offset 380 gives 150 ms.
            fragment.beatIntervalMs = (long) ((60.0f / (model.getProgress() + 20)) * 1000);
            // While playing, the sound and the pendulum switch to the new interval at once.
            if (fragment.findCachedView(R.id.btn_play).isSelected()) {
                fragment.startTicking();
            }
        }
    }

    private static final void doNothing() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rhythm;
    }

    @Override
    protected void initView() {

        ((QMUITopBarLayout) findCachedView(R.id.topbar)).setTitle("节奏器");
        // Allows up to 10 simultaneous streams, with media usage and music content.
        soundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
        // highSoundId is played on ordinary beats; lowSoundId is played on the downbeat and on
        // accents.
        highSoundId = soundPool == null ? -1 : soundPool.load(context, R.raw.tone1, 0);
        lowSoundId = soundPool != null ? soundPool.load(context, R.raw.tone1_1, 0) : -1;
        findCachedView(R.id.btn_play).setOnClickListener(view -> onPlayButtonClick(this, view));
        // Offset 100 sets the starting tempo to 120 BPM.
        bpmData.setValue(new RhythmBpmModel(100, true));
        bindListeners();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Starting is posted to the button, so it runs later on the UI thread rather than inside
        // this callback.
        findCachedView(R.id.btn_play).post(() -> onPlayButtonPosted(this));
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    // Returns the cached view for an id, or else finds it in the current root view and caches it.
    // When there is no root view or no such id, it returns null and caches nothing.
    public View findCachedView(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null || (view2 = view2.findViewById(i)) == null) {
                return null;
            }
            map.put(Integer.valueOf(i), view2);
            return view2;
        }
        return view;
    }

    // Runs the tick loop. scheduleTick posts tickRunnable after the interval read at that moment,
    // the runnable sends message 0, and handleMessage plays a sound and schedules the next tick.
    private final class TickHandler extends Handler {
        private final Runnable tickRunnable;

        private void sendTick(MetronomeFragment2.TickHandler handler) {
            handler.sendEmptyMessage(0);
        }

        TickHandler(Looper looper) {
            super(looper);
            tickRunnable = () -> sendTick(this);
        }

        public final void scheduleTick() {
            postDelayed(tickRunnable, getBeatIntervalMs(MetronomeFragment2.this));
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // A cleared flag skips the reschedule, which ends the loop.
            if (MetronomeFragment2.this.findCachedView(R.id.btn_play).isSelected()) {
                // Playing stops when the fragment is hidden or not resumed. One more tick is still
                // scheduled, and it ends the loop because the flag is now cleared.
                if (MetronomeFragment2.this.isFragmentVisible() && MetronomeFragment2.this.isResumed()) {
                    // accent sound once a full bar has been counted
                    if (getBeatCount(MetronomeFragment2.this) >= getMetronomeModel(MetronomeFragment2.this).getTimeNumerator()) {
                        SoundPool pool = getSoundPool(MetronomeFragment2.this);
                        if (pool != null) {
                            pool.play(getLowSoundId(MetronomeFragment2.this), 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                        // The reset to 0 plus the increment below leaves 1. In 4/4 the counts 1, 2
                        // and 3 play high, count 4 plays the low accent, and the count returns to
                        // 1, so the low sound falls on every fourth beat.
                        setBeatCount(MetronomeFragment2.this, 0);
                    } else {
                        SoundPool pool2 = getSoundPool(MetronomeFragment2.this);
                        if (pool2 != null) {
                            pool2.play(getHighSoundId(MetronomeFragment2.this), 1.0f, 1.0f, 0, 0, 1.0f);
                        }
                    }
                    setBeatCount(MetronomeFragment2.this, getBeatCount(MetronomeFragment2.this) + 1);
                } else {
                    MetronomeFragment2.this.findCachedView(R.id.btn_play).setSelected(false);
                    ((QMUIAlphaImageButton) MetronomeFragment2.this.findCachedView(R.id.btn_play)).setImageResource(R.mipmap.ic_metronome_start);
                    MetronomeFragment2.this.findCachedView(R.id.iv_pendulum).clearAnimation();
                }
                scheduleTick();
            }
        }
    }

    // Static accessors through which TickHandler reads and updates the fragment's private state.
    public static final long getBeatIntervalMs(MetronomeFragment2 fragment) {
        return fragment.beatIntervalMs;
    }

    public static final MetronomeBpmModel getMetronomeModel(MetronomeFragment2 fragment) {
        return fragment.metronomeModel;
    }

    public static final int getHighSoundId(MetronomeFragment2 fragment) {
        return fragment.highSoundId;
    }

    public static final int getLowSoundId(MetronomeFragment2 fragment) {
        return fragment.lowSoundId;
    }

    public static final SoundPool getSoundPool(MetronomeFragment2 fragment) {
        return fragment.soundPool;
    }

    public static final int getBeatCount(MetronomeFragment2 fragment) {
        return fragment.beatCount;
    }

    public static final void setBeatCount(MetronomeFragment2 fragment, int count) {
        fragment.beatCount = count;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses, unloads and releases the pool, then nulls it. Later ticks skip playback through
        // their null checks.
        SoundPool pool = this.soundPool;
        if (pool != null) {
            pool.autoPause();
            pool.unload(this.highSoundId);
            pool.release();
            this.soundPool = null;
            this.highSoundId = -1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy. Emptying the cache lets
        // findCachedView look them up again in the next one. A queued tick would find no play
        // button there, so it is dropped first.
        tickHandler.removeCallbacksAndMessages(null);
        clearViewCache();
    }
}
