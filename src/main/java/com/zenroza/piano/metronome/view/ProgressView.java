/*
 * A custom view that fills a red bar from its left edge, with the bar's length set by an integer
 * percentage. onSizeChanged stores the view size, and setProgress stores the value and invalidates
 * the view. onDraw then scales the stored width by progress/100.
 */
package com.zenroza.piano.metronome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private Paint mPaint;
    private int mWidth, mHeight;
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A width of 400 with progress 25 gives 400*25/100.0 = 100 px. progress is not clamped to
        // 0–100. Before the first onSizeChanged the width is 0, so nothing is drawn.
        canvas.drawRect(0, 0, mWidth * progress / 100.0F, mHeight, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The new color takes effect at the next draw, since no invalidate is called here.
     */
    public void setColor(int color){
        mPaint.setColor(color);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
