/*
 * Shows a numeric countdown in a centered text view, one number per interval, with each number
 * shrinking and fading over that interval. downTime stores the start, the stop and the interval,
 * then posts a tick to a main-looper handler. Each tick shows the current number and starts an
 * animation whose end posts the next tick, so the animation length sets the pace. After the last
 * number the handler calls the listener's onFinish and hides the text through onDraw until
 * setSecond shows text again. downSecond starts a countdown with a one-second interval and ignores
 * calls made before the previous run could have finished.
 */
package com.zenroza.piano.metronome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView {
    /**
     * Next number to show. It is decremented once per accepted tick and can go below lastDown.
     */
    private int downCount;
    /**
     * Lowest number shown; the tick after it finishes the countdown.
     */
    private int lastDown;
    private long intervalMills;
    private long lastStartTime;
    /**
     * When false, onDraw skips drawing the text while the text stays set.
     */
    private boolean drawTextFlag = true;
    private Listener mListener = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Ticks that arrive after the finish find downCount below lastDown - 1 and are
                // ignored. For downTime(3, 0, 1000) the ticks show 3, 2, 1 and 0, each for one
                // second. The fifth tick sees -1, calls onFinish and leaves downCount at -2.
                if (downCount >= lastDown - 1) {
                    drawTextFlag = true;
                    if (downCount >= lastDown) {
                        setText(downCount + "");
                        startDefaultAnimate();
                    } else if (downCount == lastDown - 1) {
                        if (mListener != null) {
                            mListener.onFinish();
                        }
                        drawTextFlag = false;
                        invalidate();
                    }
                    downCount--;
                }
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
    }

    private void startDefaultAnimate() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.50f, 1, 0.50f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Both animations last the full interval, so the end callback, which posts the next tick,
        // fires one interval after the number appears.
        scaleAnimation.setDuration(intervalMills);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
        alphaAnimation.setDuration(intervalMills);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clears any running animation so a restart does not leave two chains of ticks. Clearing
        // ends it, so its listener is dropped first or its end would post a tick too.
        if (getAnimation() != null) {
            getAnimation().setAnimationListener(null);
        }
        clearAnimation();
        startAnimation(animationSet);
    }

    public void downSecond(int sec) {
        // lastStartTime stays 0 until downTime first runs, so the first call always starts. Later
        // calls are dropped while fewer than sec seconds have passed since the last start; for
        // example, downSecond(3) two seconds after a start does nothing.
        if (lastStartTime > 0) {
            if (System.currentTimeMillis() - lastStartTime < sec * 1000) {
                return;
            }
        }
        downTime(sec, 0, 1000L);
    }

    /**
     * Resets the countdown and starts it at once. An animation that is running is replaced by the
     * first tick's, without posting a tick of its own.
     */
    public void downTime(int downCount, int lastDown, long intervalMills) {
        this.downCount = downCount;
        this.lastDown = lastDown;
        this.intervalMills = intervalMills;
        lastStartTime = System.currentTimeMillis();
        // The message is handled later on the main looper, so all fields above are already set
        // when the first tick reads them.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skipping super.onDraw hides only the text; the view keeps its size and its background.
        if (!drawTextFlag) {
            return;
        }
        super.onDraw(canvas);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setSecond(String second) {
        // Turns drawing back on after the finish tick turned it off.
        drawTextFlag = true;
        setText(second);
    }

    public interface Listener {
        void onFinish();
    }
}
