// Stand-in for gelitenight's WaveView (not served here): draws a behind and a front sine wave
// filling a circle or square up to the water level, with an optional border. The ratio setters
// are the properties WaveHelper animates with ObjectAnimator.
package com.gelitenight.waveview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The waves are drawn as a Path that is rebuilt on every frame, with one point per pixel column,
 * rather than through the library's repeated shader bitmap. The wave length always equals the view
 * width, as at the library's default wave-length ratio of 1.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private float mWaveShiftRatio = 0f;
    private float mWaterLevelRatio = 0.5f;
    private float mAmplitudeRatio = 0.05f;
    private boolean mShowWave;
    private ShapeType mShapeType = ShapeType.CIRCLE;
    private int mBehindWaveColor = Color.parseColor("#28FFFFFF");
    private int mFrontWaveColor = Color.parseColor("#3CFFFFFF");

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private final Path mClipPath = new Path();

    public WaveView(Context context) {
        super(context);
        init();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mWavePaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWaveColor = behindWaveColor;
        mFrontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return mWaveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (mWaveShiftRatio != waveShiftRatio) {
            mWaveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaterLevelRatio() {
        return mWaterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (mWaterLevelRatio != waterLevelRatio) {
            mWaterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return mAmplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        if (mAmplitudeRatio != amplitudeRatio) {
            mAmplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float borderWidth = mBorderPaint.getStrokeWidth();
        float radius = Math.min(width, height) / 2f;

        if (mShowWave) {
            canvas.save();
            mClipPath.reset();
            if (mShapeType == ShapeType.CIRCLE) {
                mClipPath.addCircle(width / 2f, height / 2f, radius - borderWidth, Path.Direction.CW);
            } else {
                mClipPath.addRect(borderWidth, borderWidth, width - borderWidth, height - borderWidth,
                        Path.Direction.CW);
            }
            canvas.clipPath(mClipPath);
            // The behind wave runs a quarter wavelength ahead of the front one.
            drawWave(canvas, width, height, mWaveShiftRatio + 0.25f, mBehindWaveColor);
            drawWave(canvas, width, height, mWaveShiftRatio, mFrontWaveColor);
            canvas.restore();
        }

        if (borderWidth > 0) {
            if (mShapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(width / 2f, height / 2f, radius - borderWidth / 2f, mBorderPaint);
            } else {
                canvas.drawRect(borderWidth / 2f, borderWidth / 2f, width - borderWidth / 2f,
                        height - borderWidth / 2f, mBorderPaint);
            }
        }
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, int color) {
        float waterY = height * (1f - mWaterLevelRatio);
        float amplitude = height * mAmplitudeRatio;
        mWavePath.reset();
        mWavePath.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            double angle = 2 * Math.PI * ((double) x / width + shift);
            mWavePath.lineTo(x, waterY + amplitude * (float) Math.sin(angle));
        }
        mWavePath.lineTo(width, height);
        mWavePath.close();
        mWavePaint.setColor(color);
        canvas.drawPath(mWavePath, mWavePaint);
    }
}
