// Stand-in for com.andrognito:pinlockview (not served): a PIN pad that collects digits and reports them.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

/**
 * A 4 x 3 keypad built in code: 1-9, then an empty cell, 0 and "DEL". Each key is a Button child
 * whose text is its label, so clicking it (performClick) enters the digit as a tap would.
 */
public class PinLockView extends GridLayout {

    /**
     * The keypad is built from Button children in a GridLayout rather than the library's
     * RecyclerView of keys, so the keys look different, and the library's own XML attributes are
     * ignored.
     */
    private final List<Button> mKeys = new ArrayList<>();
    private final StringBuilder mPin = new StringBuilder();
    private int mPinLength = 4;
    private PinLockListener mPinLockListener;
    private IndicatorDots mIndicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet only reaches GridLayout, so a pin length or key colours set in layout XML
     * have no effect in this stub; use setPinLength and setTextColor instead.
     */
    public PinLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColumnCount(3);
        for (int i = 1; i <= 9; i++) {
            addKey(String.valueOf(i));
        }
        Space blank = new Space(context);
        addView(blank, cellParams());
        addKey("0");
        Button delete = addKey("DEL");
        delete.setContentDescription("delete");
    }

    /** Equal weights share out any room beyond the keys' own size. */
    private GridLayout.LayoutParams cellParams() {
        return new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
    }

    private Button addKey(final String label) {
        Button key = new Button(getContext());
        key.setText(label);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, "DEL".equals(label) ? 16 : 26);
        key.setBackgroundColor(Color.TRANSPARENT);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("DEL".equals(label)) {
                    deleteDigit();
                } else {
                    enterDigit(label);
                }
            }
        });
        mKeys.add(key);
        addView(key, cellParams());
        return key;
    }

    private void enterDigit(String digit) {
        if (mPin.length() >= mPinLength) {
            return;
        }
        mPin.append(digit);
        updateDots();
        if (mPinLockListener == null) {
            return;
        }
        if (mPin.length() == mPinLength) {
            mPinLockListener.onComplete(mPin.toString());
        } else {
            mPinLockListener.onPinChange(mPin.length(), mPin.toString());
        }
    }

    private void deleteDigit() {
        if (mPin.length() == 0) {
            return;
        }
        mPin.deleteCharAt(mPin.length() - 1);
        updateDots();
        if (mPinLockListener == null) {
            return;
        }
        if (mPin.length() == 0) {
            mPinLockListener.onEmpty();
        } else {
            mPinLockListener.onPinChange(mPin.length(), mPin.toString());
        }
    }

    private void updateDots() {
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(mPin.length());
        }
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    public int getPinLength() {
        return mPinLength;
    }

    /** Sets how many digits complete the PIN; digits already entered beyond it are dropped. */
    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        if (mPin.length() > pinLength) {
            mPin.setLength(pinLength);
        }
        if (mIndicatorDots != null) {
            mIndicatorDots.setPinLength(pinLength);
        }
        updateDots();
    }

    public void setTextColor(int textColor) {
        for (Button key : mKeys) {
            key.setTextColor(textColor);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        indicatorDots.setPinLength(mPinLength);
        updateDots();
    }

    /** Clears the entered digits. */
    public void resetPinLockView() {
        mPin.setLength(0);
        updateDots();
    }
}
