/*
 * Turns one exact dimension into an exact spec for the other before the normal ImageView measure
 * runs, so the superclass sees both sides fixed.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallator.dianshi.R;

/**
 * ImageView sized to ratio = content width / content height (attribute ratio, as in
 * RatioLinearlayout). An exact width sets the height, else an exact height sets the width. A ratio
 * of 0 turns this off.
 */
public class RatioImageView extends ImageView {
    private final float ratio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        // Read once here; with no ratio attribute the default 0 leaves measuring unchanged.
        ratio = typedArray.getFloat(R.styleable.RatioRelativeLayout_ratio, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        if (ratio != 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
            // The ratio applies to the content box: padding comes off, the derived side is rounded
            // to nearest, and padding goes back on; e.g. width 320 with 10 px padding each side
            // and ratio 1.5 gives 300 / 1.5 = 200, plus vertical padding.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio + 0.5f) + verticalPadding,
                    MeasureSpec.EXACTLY);
        } else if (ratio != 0 && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio + 0.5f) + horizontalPadding,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
