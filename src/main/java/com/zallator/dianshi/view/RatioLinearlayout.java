/*
 * LinearLayout that keeps its content area at a fixed width-to-height ratio, taken from the ratio
 * attribute or from setRatio. onMeasure turns the non-exact dimension into an exact one derived
 * from the other side, then lets LinearLayout measure as usual. A ratio of 0 leaves measuring
 * unchanged.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zallator.dianshi.R;

public class RatioLinearlayout extends LinearLayout {
    private float ratio = 0;

    public RatioLinearlayout(Context context) {
        this(context, null);
    }

    public RatioLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLinearlayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the ratio attribute of the RatioRelativeLayout styleable, with 0 as the default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        ratio = typedArray.getFloat(R.styleable.RatioRelativeLayout_ratio, 0);
        typedArray.recycle();

    }
    /**
     * Takes effect at the next measure pass; the method itself does not request a layout.
     */
    public void setRatio(float value){
        this.ratio = value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Padding is taken off first so the ratio applies to the content area, and it is added
        // back into the new spec.
        int wSize = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int hSize = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        if (wMode == View.MeasureSpec.EXACTLY && hMode != View.MeasureSpec.EXACTLY && ratio != 0)
        {
            // Height follows width, rounded to the nearest pixel: a 300 px content width with
            // ratio 1.5 gives 300 / 1.5 + 0.5 = 200.5, so 200.
            hSize = (int) (wSize / ratio + 0.5f);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(hSize + getPaddingTop() + getPaddingBottom(), View.MeasureSpec.EXACTLY);
        } else if (wMode != View.MeasureSpec.EXACTLY && hMode == View.MeasureSpec.EXACTLY && ratio != 0) {
            wSize = (int) (hSize * ratio + 0.5f);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(wSize + getPaddingLeft() + getPaddingRight(), View.MeasureSpec.EXACTLY);
        } else if (wMode == View.MeasureSpec.EXACTLY && hMode == View.MeasureSpec.EXACTLY && ratio != 0){
            // When both sides are exact the given height is replaced, so width decides.
            hSize = (int) (wSize / ratio + 0.5f);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(hSize + getPaddingTop() + getPaddingBottom(), View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
