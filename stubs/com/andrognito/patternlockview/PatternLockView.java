// Stand-in for com.andrognito:patternlockview (not served): a dot grid on which a pattern is drawn by dragging.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws dotCount x dotCount dots, one in the centre of each cell of the view. A drag joins every
 * dot it passes within a third of a cell of (and a dot lying straight between two joined dots);
 * lifting the finger reports the joined dots to the listeners.
 */
public class PatternLockView extends View {

    public interface PatternViewMode {
        int CORRECT = 0;
        int AUTO_DRAW = 1;
        int WRONG = 2;
    }

    public interface AspectRatio {
        int ASPECT_RATIO_SQUARE = 0;
        int ASPECT_RATIO_WIDTH_BIAS = 1;
        int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    /** The dot count of the grid last set up; Dot ids are numbered with it. */
    private static int sDotCount = 3;

    public static class Dot {
        private final int mRow;
        private final int mColumn;

        private Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        /**
         * Builds a new Dot on each call and checks neither row nor column; the library's Dot.of
         * hands out one shared Dot per cell and throws IllegalArgumentException for a row or
         * column outside the grid.
         */
        public static Dot of(int row, int column) {
            return new Dot(row, column);
        }

        public int getId() {
            return mRow * sDotCount + mColumn;
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Dot)) {
                return false;
            }
            Dot other = (Dot) o;
            return mRow == other.mRow && mColumn == other.mColumn;
        }

        @Override
        public int hashCode() {
            return 31 * mRow + mColumn;
        }

        @Override
        public String toString() {
            return "(Row = " + mRow + ", Col = " + mColumn + ")";
        }
    }

    private final List<PatternLockViewListener> mListeners = new ArrayList<>();
    private final ArrayList<Dot> mPattern = new ArrayList<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean[][] mSelected;
    private int mDotCount;
    private int mDotNormalSize;
    private int mDotSelectedSize;
    private int mPathWidth;
    private boolean mAspectRatioEnabled;
    private int mAspectRatio = AspectRatio.ASPECT_RATIO_SQUARE;
    private int mViewMode = PatternViewMode.CORRECT;
    // Kept as set; this stand-in draws without animation.
    private int mDotAnimationDuration = 190;
    private int mPathEndAnimationDuration = 100;
    private int mNormalStateColor = Color.WHITE;
    private int mCorrectStateColor = Color.WHITE;
    private int mWrongStateColor = 0xFFF4511E;
    private boolean mInStealthMode;
    private boolean mTactileFeedbackEnabled = true;
    private boolean mInputEnabled = true;
    private boolean mDrawing;
    private float mTouchX;
    private float mTouchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mDotNormalSize = (int) (10 * density);
        mDotSelectedSize = (int) (24 * density);
        mPathWidth = (int) (3 * density);
        mDotPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        setDotCount(3);
    }

    public int getDotCount() {
        return mDotCount;
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        sDotCount = dotCount;
        mSelected = new boolean[dotCount][dotCount];
        mPattern.clear();
        requestLayout();
        invalidate();
    }

    public void setDotNormalSize(int dotNormalSize) {
        mDotNormalSize = dotNormalSize;
        invalidate();
    }

    public void setDotSelectedSize(int dotSelectedSize) {
        mDotSelectedSize = dotSelectedSize;
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        mPathWidth = pathWidth;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        mAspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    /** PatternViewMode.CORRECT, AUTO_DRAW or WRONG: picks the colour the joined dots are drawn in. */
    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int dotAnimationDuration) {
        mDotAnimationDuration = dotAnimationDuration;
    }

    public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
        mPathEndAnimationDuration = pathEndAnimationDuration;
    }

    public void setNormalStateColor(int normalStateColor) {
        mNormalStateColor = normalStateColor;
        invalidate();
    }

    public void setCorrectStateColor(int correctStateColor) {
        mCorrectStateColor = correctStateColor;
        invalidate();
    }

    public void setWrongStateColor(int wrongStateColor) {
        mWrongStateColor = wrongStateColor;
        invalidate();
    }

    /** In stealth mode the joined dots and the path are not shown (except in WRONG mode). */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        mInputEnabled = inputEnabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        mListeners.remove(listener);
    }

    /** Removes the drawn pattern, goes back to CORRECT mode and tells the listeners. */
    public void clearPattern() {
        resetPattern();
        for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
            listener.onCleared();
        }
    }

    private void resetPattern() {
        mPattern.clear();
        mSelected = new boolean[mDotCount][mDotCount];
        mDrawing = false;
        mViewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (300 * getResources().getDisplayMetrics().density);
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        if (mAspectRatioEnabled) {
            switch (mAspectRatio) {
                case AspectRatio.ASPECT_RATIO_WIDTH_BIAS:
                    height = Math.min(width, height);
                    break;
                case AspectRatio.ASPECT_RATIO_HEIGHT_BIAS:
                    width = Math.min(width, height);
                    break;
                default:
                    width = height = Math.min(width, height);
                    break;
            }
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mDotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mDotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * column + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * row + cellHeight() / 2;
    }

    private Dot hitDot(float x, float y) {
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        if (cellWidth <= 0 || cellHeight <= 0) {
            return null;
        }
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth);
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight);
        if (row < 0 || row >= mDotCount || column < 0 || column >= mDotCount) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        float radius = Math.min(cellWidth, cellHeight) / 3;
        if (dx * dx + dy * dy > radius * radius) {
            return null;
        }
        return Dot.of(row, column);
    }

    private void addDotAt(float x, float y) {
        Dot dot = hitDot(x, y);
        if (dot == null || mSelected[dot.getRow()][dot.getColumn()]) {
            return;
        }
        if (!mPattern.isEmpty()) {
            // Join the dots lying exactly on the straight line from the last dot, as a finger would.
            Dot last = mPattern.get(mPattern.size() - 1);
            int dRow = dot.getRow() - last.getRow();
            int dColumn = dot.getColumn() - last.getColumn();
            int steps = gcd(Math.abs(dRow), Math.abs(dColumn));
            for (int i = 1; i < steps; i++) {
                int row = last.getRow() + dRow / steps * i;
                int column = last.getColumn() + dColumn / steps * i;
                if (!mSelected[row][column]) {
                    addDot(Dot.of(row, column));
                }
            }
        }
        addDot(dot);
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    private void addDot(Dot dot) {
        mSelected[dot.getRow()][dot.getColumn()] = true;
        mPattern.add(dot);
        if (mTactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
            listener.onProgress(new ArrayList<>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                mDrawing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
                    listener.onStarted();
                }
                trackTo(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    trackTo(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    trackTo(event);
                    mDrawing = false;
                    invalidate();
                    if (!mPattern.isEmpty()) {
                        List<Dot> pattern = new ArrayList<>(mPattern);
                        for (PatternLockViewListener listener : new ArrayList<>(mListeners)) {
                            listener.onComplete(pattern);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDrawing) {
                    clearPattern();
                }
                return true;
            default:
                return true;
        }
    }

    private void trackTo(MotionEvent event) {
        for (int i = 0; i < event.getHistorySize(); i++) {
            addDotAt(event.getHistoricalX(i), event.getHistoricalY(i));
        }
        addDotAt(event.getX(), event.getY());
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean showPattern = !mInStealthMode || mViewMode == PatternViewMode.WRONG;
        int stateColor = mViewMode == PatternViewMode.WRONG ? mWrongStateColor : mCorrectStateColor;
        if (showPattern && !mPattern.isEmpty()) {
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Dot dot = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(dot.getColumn()), centerY(dot.getRow()));
                } else {
                    mPath.lineTo(centerX(dot.getColumn()), centerY(dot.getRow()));
                }
            }
            if (mDrawing) {
                mPath.lineTo(mTouchX, mTouchY);
            }
            mPathPaint.setColor(stateColor);
            mPathPaint.setStrokeWidth(mPathWidth);
            canvas.drawPath(mPath, mPathPaint);
        }
        for (int row = 0; row < mDotCount; row++) {
            for (int column = 0; column < mDotCount; column++) {
                boolean selected = showPattern && mSelected[row][column];
                mDotPaint.setColor(selected ? stateColor : mNormalStateColor);
                float size = selected ? mDotSelectedSize : mDotNormalSize;
                canvas.drawCircle(centerX(column), centerY(row), size / 2, mDotPaint);
            }
        }
    }
}
