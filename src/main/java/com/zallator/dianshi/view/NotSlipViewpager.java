/*
 * ViewPager that never reacts to swipes, so pages change only through calls such as
 * setCurrentItem.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NotSlipViewpager extends ViewPager {
    public NotSlipViewpager(Context context) {
        super(context);
    }

    public NotSlipViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepting leaves every touch to the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch no child takes does not drag the pages either.
        return false;
    }
}
