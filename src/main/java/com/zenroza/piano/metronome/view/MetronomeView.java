/*
 * Draws a round dial with a pointer circle on the edge of a scaled center image, and turns drags
 * or step calls into a value kept between 20 and 400. Two numbers are tracked: mRealProgress is
 * the value reported to the listener, and mProgress is the pointer position from 1 to 100, where
 * one full turn covers 100 values. onMeasure fixes the square size, the radius and the scaled
 * bitmap that calcAngle and onDraw rely on. A drag stores its start point on down, turns each move
 * into an angle from that point and adds the change to mRealProgress; release clamps the value
 * back into range.
 */
package com.zenroza.piano.metronome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.wooden.fish.addone.R;

import app.common.util.DensityUtil;

import java.util.ArrayList;

public class MetronomeView extends View {
    private static final String TAG = MetronomeView.class.getSimpleName();
    private final Object mObject = new Object();
    private final ArrayList<Integer> selNums = new ArrayList<>();
    private float mPointerPosition;
    private int mSize; // 整个控件大小
    private int mScaleSize;
    /**
     * Half the view size. It serves both as the radius and as the center's x and y, because the
     * view is measured square.
     */
    private float mRadius;
    private Paint mScalePaint;
    private Paint mPointerPaint;
    private final int mScaleColor = Color.parseColor("#4D6080");
    private final int mScaleSelColor = Color.parseColor("#599BE7");
    /**
     * Half the scaled bitmap width; the pointer is drawn on a circle of this radius.
     */
    private float mBitmapCenterRadius;
    private Bitmap mBitmapCenter;
    private float mStartX, mStartY; // 触摸点X,Y
    private int mLastProgress; // 上次的进度
    private int mRealProgress = 120; // 真实进度
    private int mProgress = 80; // 显示进度
    private int mStartProgress = 80; //点击的起始进度
    private float mPointerPositionEnd;
    /**
     * Number of positions collected on each side of mProgress in onDraw.
     */
    private static final int SEL_NUM = 4;

    public MetronomeView(Context context) {
        super(context);
        init();
    }

    public MetronomeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MetronomeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 计算角度
     */
    private float calcAngle(float currentX, float currentY) {
        // 由余弦定理计算起始点与当前触摸点相对圆心的夹角
        float a = currentX - mRadius;
        float b = currentY - mRadius;

        // (a, b) and (a2, b2) are the vectors from the center to the current and the start touch
        // points.
        float a2 = (mStartX - mRadius);
        float b2 = (mStartY - mRadius);

        float c = a2 * a2 + b2 * b2;
        float c2 = a * a + b * b;

        // Sign of the 2D cross product of the start and current vectors. Because screen y points
        // down, a positive value means the touch moved clockwise around the center.
        boolean dire = (mStartX - mRadius) * (currentY - mRadius) - (mStartY - mRadius) * (currentX - mRadius) > 0;

        // Law of cosines: cos = (c + c2 - d²) / (2·√c·√c2), where c and c2 are the squared center
        // distances and d² is the squared distance between the two touches. Example with center
        // (100,100), start (200,100) and current (100,200): c = c2 = 10000 and d² = 20000, so cos
        // = 0. The cross product is 100·100 > 0, so +90 is returned.
        double tempCos = (c + c2 - ((currentX - mStartX) * (currentX - mStartX) + (currentY - mStartY) * (currentY - mStartY))) / (2 * Math.sqrt(c) * Math.sqrt(c2));
        double angle;
        // Float rounding can push the ratio just past ±1, where acos returns NaN.
        if (tempCos > 1) {
            tempCos = 1;
        } else if (tempCos < -1) {
            tempCos = -1;
        }

        if (dire) {
            // 顺时针移动
            angle = Math.toDegrees(Math.acos(tempCos));
        } else if (mStartX < mRadius) {
            // 逆时针移动，起始点在圆心左边时
            angle = -Math.toDegrees(Math.acos(tempCos));
        } else {
            // 逆时针移动，起始点在圆心右边时
            angle = -Math.toDegrees(Math.acos(tempCos));
        }
        // The result lies between -180 and 180; onTouchEvent maps it to 0 to 360.
        return (float) angle;
    }

    /**
     * 初始化
     */
    private void init() {
        mScalePaint = new Paint();
        mScalePaint.setAntiAlias(true);
        mScalePaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setColor(mScaleSelColor);  // 渲染颜色
        mPointerPaint.setStrokeCap(Paint.Cap.ROUND);// 设置线的两端为原型
        // onDraw uses this width as the pointer circle's radius, so the pointer is 18 dp in
        // radius.
        mPointerPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 18));
    }

    private void log(String msg) {
        Log.i(TAG, msg);
    }


    /**
     * 绘制布局
     */
    private void onDrawInvalidate() {
        synchronized (mObject) {
            invalidate();
        }
    }

    /**
     * 重置值
     */
    private void resetValue() {
        // Called only on release, because a drag can carry mRealProgress past either bound. Each
        // clamp also sets the pointer and redraws.
        if (mRealProgress > 400) {
            mProgress = 1;
            mRealProgress = 400;
            onDrawInvalidate();
        }
        if (mRealProgress < 20) {
            mProgress = 80;
            mRealProgress = 20;
            onDrawInvalidate();
        }
    }

    /**
     * 缩放中心位置的图片
     */
    private void scaleBitmapCenter() {
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_metronome_center);
        // Scales the image so its width equals the view size minus a margin of size/17 on each
        // side.
        float scale = (mSize - mScaleSize * 2) * 1.0f / source.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        mBitmapCenter = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * 增加进度
     */
    public void addProgress() {
        if (mRealProgress == 400) {
            return;
        }
        mRealProgress++;
        // Maps the value to a pointer position from 1 to 100 that moves the opposite way: 120
        // gives 80, 121 gives 79, 199 gives 1 and 200 gives 100.
        mProgress = 100 - mRealProgress % 100;
        onDrawInvalidate();
        if (mListener != null) {
            mListener.onProgressChange(mRealProgress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 把接下来要使用的画布，整体旋转-90度
        canvas.rotate((-90), mRadius, mRadius);
        int sel = SEL_NUM;
        selNums.clear();
        int mStartSel = mProgress - 1;
        int mEndSel = mProgress + 1;
        // Collects SEL_NUM positions on each side of mProgress, treating 100 and 1 as neighbours
        // when mProgress sits at either end. For mProgress 100 the list is 99 down to 96, then 1
        // to 4, then 100.
        if (mProgress == 100) {
            mEndSel = 1;
        }
        if (mProgress == 1) {
            mStartSel = 100;
        }
        for (int i = mStartSel; i > mStartSel - sel; i--) {
            selNums.add(i);
        }
        for (int i = mEndSel; i < mEndSel + sel; i++) {
            selNums.add(i);
        }
        // The pointer is then placed at mProgress·3.6 degrees on the circle of radius
        // mBitmapCenterRadius, counterclockwise from the right. After the -90 rotation, position
        // 100 lands at the top.
        selNums.add(mProgress);
        // 滑动头
        canvas.drawCircle((float) Math.cos(Math.toRadians(mProgress * 3.6f)) * mBitmapCenterRadius + mRadius,
                mRadius - mBitmapCenterRadius * (float) Math.sin(Math.toRadians(mProgress * 3.6f)), mPointerPaint.getStrokeWidth(), mPointerPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // The size comes from the width spec alone, and the view is made square with it.
        int scaleSize = size / 17;
        // The bitmap and radii are rebuilt only when the width changes. For a width of 340 the
        // margin is 20, the bitmap is 300 wide and mBitmapCenterRadius is 150.
        if (mSize != size) {
            mSize = size;
            mScaleSize = scaleSize;
            scaleBitmapCenter();

            mRadius = mSize / 2f;

            mBitmapCenterRadius = mBitmapCenter.getWidth() / 2f;
            mPointerPosition = mBitmapCenterRadius - (mBitmapCenter.getWidth() / 10f) * 1.5f;
            mPointerPositionEnd = mBitmapCenterRadius - mPointerPosition / 5;

        }
        setMeasuredDimension(mSize, mSize);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mRealProgress > 400 || mRealProgress < 20) {
                    resetValue();
                    if (mListener != null) {
                        mListener.onProgressChange(mRealProgress);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                // The drag is measured from this point, so each move sets mProgress to this start
                // position minus the amount turned. mLastProgress restarts at 0 for each gesture.
                mStartProgress = mProgress;
                mLastProgress = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float angle;
                float angle1 = calcAngle(event.getX(), event.getY());
                // Counterclockwise (negative) angles become 360 minus their size, so the angle
                // runs 0 to 360 clockwise from the start point; for example, -30 becomes 330.
                if (angle1 < 0) {
                    angle1 = Math.abs(angle1);  // 针对负数情况
                    // 转化到0-180
                    angle1 = angle1 > 180 ? angle1 - 180 : angle1;
                    angle1 = 180 + (180 - angle1);
                }

                angle = angle1;
                // 计算得到进度
                int progress = (int) (angle * 100f / 360);

                // progress counts whole hundredths of a turn, from 0 to 100, so 90 degrees gives
                // 25. Subtracting it moves the pointer clockwise with the finger. Results below 0
                // wrap by adding 100, and 0 is replaced with 1.
                mProgress = mStartProgress - progress;
                if (mProgress < 0) {
                    mProgress += 100;
                }
                if (mProgress == 0) {
                    mProgress = 1;
                }

                // mRealProgress follows the change in progress since the last move. A jump of more
                // than 90 is taken as the turn crossing the start point and counts as one step. A
                // first small counterclockwise move gives progress 99 against 0, so the value
                // drops by 1; going from 98 to 2 adds 1.
                if (mLastProgress != progress) {
                    log("progress=" + progress + ", mLastProgress=" + mLastProgress);
                    if (mLastProgress < progress) {
                        if (progress - mLastProgress <= 90) {
                            mRealProgress = mRealProgress + (progress - mLastProgress);
                        } else {
                            log("-1");
                            mRealProgress = mRealProgress - 1;
                        }

                    } else {
                        if (mLastProgress - progress <= 90) {
                            mRealProgress = mRealProgress - (mLastProgress - progress);
                        } else {
                            log("+1");
                            mRealProgress = mRealProgress + 1;
                        }
                    }
                }
                // The listener is called on every move, even when the value did not change.
                if (mListener != null) {
                    mListener.onProgressChange(mRealProgress);
                }
                mLastProgress = progress;
                onDrawInvalidate();
                break;
        }

        // Always consumes the event, so the view keeps receiving the moves of the gesture.
        return true;
    }

    /**
     * 减少进度
     */
    public void reduceProgress() {
        if (mRealProgress == 20) {
            return;
        }
        mRealProgress--;
        mProgress = 100 - mRealProgress % 100;
        onDrawInvalidate();
        if (mListener != null) {
            mListener.onProgressChange(mRealProgress);
        }
    }

    private OnProgressChangeListener mListener;

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    public void setProgress(int bpm) {

        // Returns without redrawing when the value is unchanged. Unlike the step methods, it does
        // not call the listener.
        if (mRealProgress == bpm) {
            return;
        }
        mRealProgress = bpm;
        mProgress = 100 - mRealProgress;
        onDrawInvalidate();

    }

    public interface OnProgressChangeListener {
        void onProgressChange(int progress);
    }
}
