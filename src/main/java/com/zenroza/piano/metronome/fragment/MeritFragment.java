/*
 * Runs a tap-counter screen. A tap on either image tilts the fish image, adds one to the merit
 * count, plays the sound picked for the current skin and floats the caption text up while it
 * fades. The skin dialog and the timer dialog both set one skin index, which selects two images
 * and one entry of the sound-id list. The timer dialog also saves a mode, an interval and an end
 * time under the "Luckygd" preferences and starts one of three loops that post taps on one
 * main-thread handler. initData builds the sound pool and restores saved choices; onDestroyView
 * drops pending taps and frees the pool.
 */
package com.zenroza.piano.metronome.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.github.gzuliyujiang.wheelpicker.DatimePicker;
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout;
import com.zenroza.piano.metronome.base.HomeBaseFragment;
import com.zenroza.piano.metronome.util.SkinResources;
import com.zenroza.piano.metronome.util.TimeUtils;
import com.zenroza.piano.metronome.view.MyDialog;
import com.zenroza.piano.metronome.view.YsDialog;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wooden.fish.addone.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

//首页
public final class MeritFragment extends HomeBaseFragment {
    /**
     * Maps a view id to the view found for it; findViewCached fills it lazily and onDestroyView
     * empties it, so no entry outlives the layout it came from.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private String counterText = "心灵净化+1";
    /**
     * One index shared by SkinResources.getmy(), SkinResources.getmygg() and soundIds; initData
     * loads 14 sounds, so only indexes 0 to 13 have a sound.
     */
    private int selectedBg;//选中背景
    /**
     * Only this class changes it, and only by adding one per playTapEffect call; nothing here
     * saves it, so each new fragment instance starts at zero.
     */
    private int merit;//功德分数
    /**
     * 0 repeats until changed, 1 repeats until the saved end time and 2 repeats a fixed number of
     * times, matching the switch in showTimerDialog; the mode-0 loop reads it again on every tick.
     */
    private int timerMode;//计时玩法定时模式
    private SoundPool soundPool;//声明音乐池对象
    /**
     * Stays -1 until initData or a skin choice copies the sound-pool id for selectedBg.
     */
    private int soundId = -1;//音效id
    /**
     * Holds one load id per sound, kept in skin order so that get(selectedBg) gives that skin's
     * sound.
     */
    private ArrayList<Integer> soundIds = new ArrayList<>();//音效ids
    /**
     * Counts the taps already played in mode 2 and is compared with loopCount before each new tick
     * is posted.
     */
    private int repeatCount;//重复计数
    /**
     * Holds the one pending tick of the timer modes; each schedule drops any other, so a new run
     * replaces the old loop instead of adding to it.
     */
    private final Handler tapHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced with a new dialog each time the timer button is pressed; onDatePicked writes the
     * picked time back into it.
     */
    public YsDialog ysDialog;

    /**
     * One tap plays the sound and tilt, then starts the floating caption; onSideImageClick does
     * the same for the other image.
     */
    private static final void onFishClick(MeritFragment fragment, View view) {
        fragment.playTapEffect();//播放点击效果-播放音乐，图片抖动
        fragment.animateHintText();//播放点击效果-文字上浮动画
    }

    private static final void showBgPicker(MeritFragment fragment, View view) {
        // The dialog title shows the merit count at the moment the dialog opens. The listener
        // saves under the keys "gd" and "my", which are the keys initData reads back.
        MyDialog.showPrivacy(fragment.hostActivity, "累计功德：" + fragment.merit + "个", new MyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String name) {
                //修改公德文案
                fragment.hostActivity.getSharedPreferences("Luckygd", Context.MODE_PRIVATE).edit().putString("gd", name).apply();
                fragment.setCounterText(name);
                ((TextView) fragment.findViewCached(R.id.tv1)).setText(fragment.getCounterText());
            }

            @Override
            public void rcClick(int position) {
                // The position is saved before anything is shown, so the next initData restores
                // the same skin.
                fragment.hostActivity.getSharedPreferences("Luckygd", Context.MODE_PRIVATE).edit().putInt("my", position).apply();
                ((ImageView) fragment.findViewCached(R.id.sideImage)).setImageResource(((Number) SkinResources.getmy().get(position)).intValue());
                ((ImageView) fragment.findViewCached(R.id.fishImage)).setImageResource(((Number) SkinResources.getmygg().get(position)).intValue());
                fragment.setSelectedBg(position);
                // The sound is taken from the same index as both images. For position 3 it reads
                // soundIds.get(3), the id loaded from my3. The tap that follows also adds one to
                // merit.
                MeritFragment.setSoundId(fragment, ((Number) MeritFragment.getSoundIds(fragment).get(fragment.getSelectedBg())).intValue());
                MeritFragment.triggerTapEffect(fragment); //点击播放声音
                MeritFragment.triggerHintAnimation(fragment);//播放点击效果-文字上浮动画
            }
        }); //更换皮肤
    }

    private static final void showTimerDialog(MeritFragment fragment, View view) {
        fragment.setYsDialog(new YsDialog(fragment.hostActivity, new YsDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(boolean flag, int modeidx, String time, int loopCount, double intervalSeconds, int myIndex) {
                //定时模式
                SharedPreferences preferences = fragment.hostActivity.getSharedPreferences("Luckygd", Context.MODE_PRIVATE);
                // When flag is false, no loop starts and only the skin index below is saved.
                if (flag) {
                    fragment.setTimerMode(modeidx);
                    preferences.edit().putInt("tzms", fragment.getTimerMode()).apply();
                    // The interval is stored in milliseconds, so 1.5 seconds becomes 1500; the
                    // cast drops any fraction of a millisecond.
                    preferences.edit().putLong("qjjg", (long) (intervalSeconds * 1000)).apply();
                    preferences.edit().putString("qjtime", time).apply();
                    // Any mode other than 0, 1 or 2 is still saved, but no loop is started for it.
                    switch (modeidx) {
                        case 0:
                            MeritFragment.triggerAutoTap(fragment);
                            break;
                        case 1:
                            MeritFragment.triggerTimedTap(fragment);
                            break;
                        case 2:
                            // The counter is reset first, so a new count run starts from zero and
                            // does not carry on from an earlier run.
                            fragment.setRepeatCount(0);
                            MeritFragment.triggerRepeatTap(fragment, loopCount);
                            break;
                    }
                }
                // The skin index is saved and applied whether or not a timer mode was confirmed.
                preferences.edit().putInt("my", myIndex).apply();
                fragment.setSelectedBg(myIndex);
                MeritFragment.setSoundId(fragment, ((Number) MeritFragment.getSoundIds(fragment).get(fragment.getSelectedBg())).intValue());
            }

            @Override
            public void rcClick() {
                // The picked time comes back through onDatePicked, which passes it to this same
                // dialog.
                MeritFragment.triggerDatePicker(fragment);
            }
        }));
        fragment.getYsDialog().show();
    }

    /**
     * Shows the caption and, over 500 ms, fades it from opaque to clear while moving it by up to
     * 100 px on the y axis. The cycle interpolator makes the movement follow a sine cycle rather
     * than a straight line. The end listener sets it to GONE, so each call starts again from a
     * visible caption.
     */
    private final void animateHintText() {
        View view = findViewCached(R.id.tv1);
        view.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setRepeatCount(1);
        Animation alphatAnimation = new AlphaAnimation(1, 0);
        alphatAnimation.setDuration(500);
        alphatAnimation.setFillAfter(true);
        animationSet.addAnimation(alphatAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -100);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(hostActivity, android.R.anim.cycle_interpolator);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View view = findViewCached(R.id.tv1);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(translateAnimation);
        findViewCached(R.id.tv1).startAnimation(animationSet);
    }

    private final void playTapEffect() {
        // Pivot type 1 with 1.0f and 1.0f puts the pivot at the view's bottom-right corner. The
        // image turns 15 degrees counter-clockwise over 200 ms and, with fillAfter false, returns
        // to its rest angle afterwards.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -15, 1, 1.0f, 1, 1.0f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(false);
        findViewCached(R.id.fishImage).startAnimation(rotateAnimation);
        // The count rises even when there is no sound pool, for example after onDestroyView.
        merit++;
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            // Plays once at full volume on both channels, at priority 0 and normal rate.
            soundPool.play(this.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    private final void showDatePicker() {
        DatimePicker datePicker = new DatimePicker(hostActivity);
        DatimeWheelLayout wheelLayout = datePicker.getWheelLayout();
        datePicker.setOnDatimePickedListener((year, month, day, hour, minute, second) ->
                onDatePicked(this, year, month, day, hour, minute, second));
        wheelLayout.setDateMode(0);
        wheelLayout.setTimeMode(0);
        // The range runs from now to ten years ahead, so a time in the past cannot be picked.
        wheelLayout.setRange(DatimeEntity.now(), DatimeEntity.yearOnFuture(10));
        wheelLayout.setDateLabel("年", "月", "日");
        wheelLayout.setTimeLabel("时", "分", "秒");
        datePicker.show();
    }

    private static final void onDatePicked(MeritFragment fragment, int year, int month, int day, int hour, int minute, int second) {
        StringBuilder builder = new StringBuilder();
        // Fields are joined without zero padding, so month 3, day 5, 9:07:00 produce "-3-5 9:7:0"
        // after the year.
        String time = builder.append(year).append("-").append(month).append("-").append(day).append(" ").append(hour).append(":").append(minute).append(":").append(second).toString();
        Toast.makeText(fragment.hostActivity, time, Toast.LENGTH_SHORT).show();
        fragment.getYsDialog().settime(time);
    }

    private final void scheduleAutoTap() {
        SharedPreferences preferences = this.hostActivity.getSharedPreferences("Luckygd", Context.MODE_PRIVATE);
        // Without a saved interval, ticks are one second (1000 ms) apart.
        long ms = preferences.getLong("qjjg", 1000L);
        // Each tick re-checks the mode, so switching to another mode stops this loop at its next
        // tick at the latest.
        if (this.timerMode == 0) {
            // Clearing first keeps exactly one tick pending, even when the timer is started again
            // before the last tick fires.
            tapHandler.removeCallbacksAndMessages(null);
            //播放点击效果
            tapHandler.postDelayed(() -> {
                playTapEffect();//播放点击效果-播放音乐，图片抖动
                animateHintText();
                // The next tick is posted from inside the current one, so the loop runs through
                // the message queue instead of growing the call stack.
                scheduleAutoTap();
            }, ms);
            //发送延迟事件，运行 runnable()
        }
    }

    private final void scheduleTimedTap() {
        SharedPreferences preferences = this.hostActivity.getSharedPreferences("Luckygd", Context.MODE_PRIVATE);
        long ms = preferences.getLong("qjjg", 1000L);
        // If no end time was saved, this fixed default is parsed instead.
        String time = preferences.getString("qjtime", "2022-10-12 10:10:10");
        Number curr = TimeUtils.getcurr();
        long nowTimestamp = curr.longValue();
        Number numbers = TimeUtils.dateToStamp(time);
        long timestamp = numbers.longValue();
        // The check runs when the tick is posted, not when it fires. The last tap can therefore
        // land up to one interval after the end time, and a run that starts after the end time
        // plays nothing.
        if (nowTimestamp < timestamp) {
            tapHandler.removeCallbacksAndMessages(null);
            tapHandler.postDelayed(() -> {
                playTapEffect();//播放点击效果-播放音乐，图片抖动
                animateHintText();
                scheduleTimedTap();
            }, ms);
        }
    }

    private final void scheduleRepeatTap(int loopCount) {
        SharedPreferences preferences = this.hostActivity.getSharedPreferences("Luckygd", Context.MODE_PRIVATE);
        long ms = preferences.getLong("qjjg", 1000L);
        // With loopCount 3, ticks are posted while the count is 0, 1 and 2, which gives three
        // taps; a loopCount of 0 or less posts nothing.
        if (this.repeatCount < loopCount) {
            tapHandler.removeCallbacksAndMessages(null);
            tapHandler.postDelayed(() -> {
                playTapEffect();
                animateHintText();
                // Counter rises before the next tick is posted, as the check runs when posting.
                this.repeatCount++;
                scheduleRepeatTap(loopCount);
            }, ms);
        }
    }

    public static final FragmentActivity getHostActivity(MeritFragment fragment) {
        return fragment.hostActivity;
    }

    /**
     * Returns the list itself rather than a copy, untyped, with load ids in skin order.
     */
    public static final ArrayList getSoundIds(MeritFragment fragment) {
        return fragment.soundIds;
    }

    public static final void setSoundId(MeritFragment fragment, int value) {
        fragment.soundId = value;
    }

    /**
     * These static methods only forward to the private instance methods; the dialog listeners
     * above call them.
     */
    public static final void triggerHintAnimation(MeritFragment fragment) {
        fragment.animateHintText();
    }

    public static final void triggerTapEffect(MeritFragment fragment) {
        fragment.playTapEffect();
    }

    public static final void triggerDatePicker(MeritFragment fragment) {
        fragment.showDatePicker();
    }

    public static final void triggerAutoTap(MeritFragment fragment) {
        fragment.scheduleAutoTap();
    }

    public static final void triggerTimedTap(MeritFragment fragment) {
        fragment.scheduleTimedTap();
    }

    public static final void triggerRepeatTap(MeritFragment fragment, int loopCount) {
        fragment.scheduleRepeatTap(loopCount);
    }

    private static final void onSideImageClick(MeritFragment fragment, View view) {
        fragment.playTapEffect();//播放点击效果-播放音乐，图片抖动
        fragment.animateHintText();
    }

    public final void setCounterText(String text) {
        counterText = text;
    }

    public final void setSelectedBg(int myIndex) {
        selectedBg = myIndex;
    }

    public final void setRepeatCount(int repeatCount1) {
        repeatCount = repeatCount1;
    }

    public final void setTimerMode(int timerMode1) {
        timerMode = timerMode1;
    }

    public final void setYsDialog(YsDialog ysdialog) {
        ysDialog = ysdialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initData() {
        super.initData();
        ((QMUITopBarLayout) findViewCached(R.id.topbar)).setTitle("首页");
        //SoundPool:Android开发中，处理音频除了MediaPlayer这种常规方式，还应该了解声音池（SoundPool）这种技术。它主要用于播放比较短的音频片段，比如游戏声音、按键声和铃声，它可以同时播放多个音频。
        SoundPool sp = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
        this.soundPool = sp;
        SoundPool soundPool1 = this.soundPool;
        // SoundPool loads in the background, so a tap made right after start-up may play before
        // its sound is ready.
        this.soundIds.add(soundPool1 == null ? -1 : soundPool1.load(context, R.raw.tone1, 0));
        SoundPool soundPool2 = this.soundPool;
        this.soundIds.add(soundPool2 == null ? -1 : soundPool2.load(context, R.raw.my1, 0));
        SoundPool soundPool3 = this.soundPool;
        this.soundIds.add(soundPool3 == null ? -1 : soundPool3.load(context, R.raw.my2, 0));
        SoundPool soundPool4 = this.soundPool;
        this.soundIds.add(soundPool4 == null ? -1 : soundPool4.load(context, R.raw.my3, 0));
        SoundPool soundPool5 = this.soundPool;
        this.soundIds.add(soundPool5 == null ? -1 : soundPool5.load(context, R.raw.my4, 0));
        SoundPool soundPool6 = this.soundPool;
        this.soundIds.add(soundPool6 == null ? -1 : soundPool6.load(context, R.raw.my5, 0));
        SoundPool soundPool7 = this.soundPool;
        this.soundIds.add(soundPool7 == null ? -1 : soundPool7.load(context, R.raw.my6, 0));
        SoundPool soundPool8 = this.soundPool;
        this.soundIds.add(soundPool8 == null ? -1 : soundPool8.load(context, R.raw.my7, 0));
        SoundPool soundPool9 = this.soundPool;
        this.soundIds.add(soundPool9 == null ? -1 : soundPool9.load(context, R.raw.my8, 0));
        SoundPool soundPool10 = this.soundPool;
        this.soundIds.add(soundPool10 == null ? -1 : soundPool10.load(context, R.raw.my9, 0));
        SoundPool soundPool11 = this.soundPool;
        this.soundIds.add(soundPool11 == null ? -1 : soundPool11.load(context, R.raw.my10, 0));
        SoundPool soundPool12 = this.soundPool;
        this.soundIds.add(soundPool12 == null ? -1 : soundPool12.load(context, R.raw.my11, 0));
        SoundPool soundPool13 = this.soundPool;
        this.soundIds.add(soundPool13 == null ? -1 : soundPool13.load(context, R.raw.my12, 0));
        SoundPool soundPool14 = this.soundPool;
        this.soundIds.add(soundPool14 == null ? -1 : soundPool14.load(context, R.raw.my13, 0));
        //图片点击事件
        findViewCached(R.id.sideImage).setOnClickListener(v -> onSideImageClick(this, v));
        //木鱼图片点击事件
        findViewCached(R.id.fishImage).setOnClickListener(v -> onFishClick(this, v));
        //选择皮肤
        findViewCached(R.id.skinButton).setOnClickListener(v -> showBgPicker(this, v));
        //计时玩法
        findViewCached(R.id.timerButton).setOnClickListener(v -> showTimerDialog(this, v));

        SharedPreferences preferences = this.hostActivity.getSharedPreferences("Luckygd", Context.MODE_PRIVATE);
        // The saved caption wins over the default; String.valueOf turns a stored null into the
        // text "null" rather than throwing.
        this.counterText = String.valueOf(preferences.getString("gd", this.counterText));
        ((TextView) findViewCached(R.id.tv1)).setText(this.counterText);
        // The saved skin index, 0 if none is saved, picks both images and the sound, as a skin
        // choice does.
        this.selectedBg = preferences.getInt("my", 0);
        ((ImageView) findViewCached(R.id.sideImage)).setImageResource(((Number) SkinResources.getmy().get(this.selectedBg)).intValue());
        ((ImageView) findViewCached(R.id.fishImage)).setImageResource(((Number) SkinResources.getmygg().get(this.selectedBg)).intValue());
        this.soundId = ((Number) this.soundIds.get(this.selectedBg)).intValue();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns null when the fragment has no view or the id is not in it. A miss is not stored, so
     * a later call looks again.
     */
    public View findViewCached(int viewId) {
        View cached = this.viewCache.get(viewId);

        if (cached == null) {
            View root = this.getView();
            if (root != null) {
                cached = root.findViewById(viewId);
                if (cached != null) {
                    this.viewCache.put(viewId, cached);
                }
            }
        }

        return cached;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending tick would find no views, so it is dropped; the pool is released because
        // initData builds a new one with the next view.
        tapHandler.removeCallbacksAndMessages(null);
        // Releasing frees the loaded sounds, and setting the field to null makes playTapEffect
        // skip playback.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
        // Without this clear, a new view would append 14 more ids, and get(selectedBg) would still
        // read the ids from the released pool.
        soundIds.clear();
        this.clearViewCache();
    }

    public final String getCounterText() {
        return this.counterText;
    }

    public final int getSelectedBg() {
        return this.selectedBg;
    }

    public final int getTimerMode() {
        return this.timerMode;
    }

    /**
     * Throws Kotlin's uninitialized-property exception if the timer button has never been pressed;
     * onDatePicked is reached only from that dialog.
     */
    public final YsDialog getYsDialog() {
        YsDialog ysdialog = this.ysDialog;
        if (ysdialog == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ysdia");
        }
        return ysdialog;
    }
}
