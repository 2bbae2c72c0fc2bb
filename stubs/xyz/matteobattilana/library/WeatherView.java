// Stand-in for MatteoBattilana's WeatherView (not served here): after startAnimation() it draws
// rain drops falling from the top and wrapping round; it reads no XML attributes.
package xyz.matteobattilana.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Only rain is drawn, though the library also offers snow. Drop positions are made on the first
 * frame with a size, and each frame moves a drop by its speed times the time since the previous
 * frame, capped at 100 ms; the first frame after startAnimation moves nothing.
 */
public class WeatherView extends View {

    private static final int DROP_COUNT = 60;

    private final Paint mDropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private float[] mX;
    private float[] mY;
    private float[] mSpeed;
    private float mDropLength;
    private boolean mAnimating;
    private long mLastFrame;

    public WeatherView(Context context) {
        super(context);
        init();
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mDropPaint.setColor(0xB3FFFFFF);
        mDropPaint.setStrokeWidth(1.5f * density);
        mDropPaint.setStrokeCap(Paint.Cap.ROUND);
        mDropLength = 12 * density;
    }

    /** Starts the drops falling; they keep falling while the view is drawn. */
    public void startAnimation() {
        mAnimating = true;
        mLastFrame = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mAnimating) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        if (mX == null) {
            mX = new float[DROP_COUNT];
            mY = new float[DROP_COUNT];
            mSpeed = new float[DROP_COUNT];
            for (int i = 0; i < DROP_COUNT; i++) {
                mX[i] = mRandom.nextFloat() * width;
                mY[i] = mRandom.nextFloat() * height;
                // From about half to one and a half screen heights per second.
                mSpeed[i] = height * (0.5f + mRandom.nextFloat());
            }
        }
        long now = SystemClock.uptimeMillis();
        float seconds = mLastFrame == 0 ? 0f : Math.min(now - mLastFrame, 100) / 1000f;
        mLastFrame = now;
        for (int i = 0; i < DROP_COUNT; i++) {
            mY[i] += mSpeed[i] * seconds;
            if (mY[i] - mDropLength > height) {
                mY[i] = 0;
                mX[i] = mRandom.nextFloat() * width;
            }
            canvas.drawLine(mX[i], mY[i] - mDropLength, mX[i], mY[i], mDropPaint);
        }
        postInvalidateOnAnimation();
    }
}
