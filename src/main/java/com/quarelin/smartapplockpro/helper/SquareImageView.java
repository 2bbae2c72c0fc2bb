/*
 * An ImageView whose height always equals its measured width. For example, a cell measured 200 px
 * wide is drawn 200 by 200.
 */
package com.quarelin.smartapplockpro.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first so the measured width is valid. The height spec is then
        // ignored.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
