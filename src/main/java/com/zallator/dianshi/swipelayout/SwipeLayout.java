package com.zallator.dianshi.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A list row of two children: the first holds the actions and sits at the right edge, the last is
 * the surface over it. Dragging the surface to the left reveals the actions; letting go leaves the
 * row open when more than half of them shows. A tap on a closed surface clicks the row of the
 * enclosing list, a tap on an open one closes it.
 */
public class SwipeLayout extends FrameLayout {
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mStartOffset;
    /** How far the surface is moved to the left: 0 closed, the width of the actions open. */
    private int mOffset;
    private boolean mDragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void close() {
        setOffset(0);
    }

    private int actionsWidth() {
        return getChildAt(0).getWidth();
    }

    private void setOffset(float offset) {
        mOffset = (int) Math.max(0, Math.min(actionsWidth(), offset));
        getChildAt(getChildCount() - 1).setTranslationX(-mOffset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View actions = getChildAt(0);
        actions.layout(right - left - actions.getMeasuredWidth(), actions.getTop(), right - left, actions.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startGesture(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) {
                    setOffset(mStartOffset - (ev.getX() - mDownX));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    setOffset(mOffset * 2 > actionsWidth() ? actionsWidth() : 0);
                } else if (mOffset > 0) {
                    close();
                } else {
                    performRowClick();
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    setOffset(mOffset * 2 > actionsWidth() ? actionsWidth() : 0);
                }
                mDragging = false;
                break;
        }
        return true;
    }

    private void startGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = mOffset;
        mDragging = false;
    }

    private void checkDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** This view takes the row's touches, so it clicks the row itself. */
    private void performRowClick() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
