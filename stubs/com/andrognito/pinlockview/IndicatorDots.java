// Stand-in for com.andrognito:pinlockview (not served): a row of dots, filled for each entered digit.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The library's XML attributes are ignored: dots are always 12dp white circles here, and
 * FILL_WITH_ANIMATION draws exactly like FILL, with no animation.
 */
public class IndicatorDots extends View {

    public interface IndicatorType {
        int FIXED = 0;
        int FILL = 1;
        int FILL_WITH_ANIMATION = 2;
    }

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotDiameter;
    private final float mDotSpacing;
    private int mPinLength = 4;
    private int mFilled;
    private int mIndicatorType = IndicatorType.FIXED;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mDotDiameter = 12 * density;
        mDotSpacing = 12 * density;
        mFilledPaint.setColor(Color.WHITE);
        mFilledPaint.setStyle(Paint.Style.FILL);
        mEmptyPaint.setColor(Color.WHITE);
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        mEmptyPaint.setStrokeWidth(density);
    }

    public void setIndicatorType(int type) {
        mIndicatorType = type;
        requestLayout();
        invalidate();
    }

    void setPinLength(int pinLength) {
        mPinLength = pinLength;
        requestLayout();
        invalidate();
    }

    void updateDot(int length) {
        mFilled = length;
        requestLayout();
        invalidate();
    }

    /** FIXED shows one dot per PIN digit; the FILL types show only the dots entered so far. */
    private int shownDots() {
        return mIndicatorType == IndicatorType.FIXED ? mPinLength : mFilled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dots = mIndicatorType == IndicatorType.FIXED ? mPinLength : Math.max(mPinLength, 1);
        int width = (int) (dots * mDotDiameter + Math.max(dots - 1, 0) * mDotSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) mDotDiameter + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int shown = shownDots();
        float radius = mDotDiameter / 2;
        float total = shown * mDotDiameter + Math.max(shown - 1, 0) * mDotSpacing;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < shown; i++) {
            if (i < mFilled) {
                canvas.drawCircle(x, y, radius, mFilledPaint);
            } else {
                canvas.drawCircle(x, y, radius - mEmptyPaint.getStrokeWidth(), mEmptyPaint);
            }
            x += mDotDiameter + mDotSpacing;
        }
    }
}
