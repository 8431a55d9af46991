/*
 * Gives a small empty TextView a red oval background and attaches it beside a target view.
 * setTargetView first detaches it from any earlier parent, so one badge can move between targets.
 * Where it goes depends on the type of the target's parent; any other parent has the target
 * replaced in place by a wrapping FrameLayout.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A small red dot at the top right corner of a target view, moved in by the given margins (dp).
 */
public class BadgeView extends TextView {
    /**
     * Dot diameter in pixels, 8 dp; at density 2.75 that is 22.
     */
    private final int mSize;
    private final int mMarginRight;
    private final int mMarginTop;

    public BadgeView(Context context) {
        this(context, 0, 0);
    }

    public BadgeView(Context context, int marginRight, int marginTop) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mSize = (int) (8 * density);
        // Margins are truncated to whole pixels: 3 dp at density 1.5 gives 4.
        mMarginRight = (int) (marginRight * density);
        mMarginTop = (int) (marginTop * density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        setBackgroundDrawable(dot);
    }

    /**
     * Shows the dot on target. In a RelativeLayout or FrameLayout it is added beside the target;
     * elsewhere the target is first wrapped in a FrameLayout that takes its place.
     */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setVisibility(View.VISIBLE);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSize, mSize);
            // Both rules anchor on target.getId(), so the target needs an id for the dot to line
            // up with it.
            lp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
            lp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
            lp.setMargins(0, mMarginTop, mMarginRight, 0);
            parent.addView(this, lp);
            return;
        }
        if (!(parent instanceof FrameLayout)) {
            FrameLayout wrapper = new FrameLayout(getContext());
            // The wrapper takes the target's index and layout params, so siblings keep their order
            // and sizing; the target then fills the wrapper.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(wrapper, index, targetParams);
            wrapper.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // A later call on the same target finds this wrapper as the parent and skips the
            // wrapping.
            parent = wrapper;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mSize, mSize, Gravity.TOP | Gravity.RIGHT);
        lp.setMargins(0, mMarginTop, mMarginRight, 0);
        parent.addView(this, lp);
    }
}
