/*
 * Builds one child per adapter item whenever the adapter is set or reports a change, and measures
 * each at its natural width. The children are laid out in a row shifted left by a scroll offset.
 * Horizontal movement past the touch slop changes that offset and asks for a relayout, which
 * clamps it. An up event without a drag becomes an item click on the touched child.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list of the adapter's views side by side, each as wide as it measures, scrolled by a horizontal
 * drag. A tap on an item clicks it (OnItemClickListener). Meant for short lists: every item's view
 * is made at once.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private final int mTouchSlop;
    private ListAdapter mAdapter;
    /**
     * Pixels of content scrolled past the left edge; it may go out of range between layouts,
     * because onLayout clamps it.
     */
    private int mScrollX;
    /**
     * mDownX is where the gesture began, for the slop test; mLastX is the previous x, for move
     * deltas.
     */
    private float mDownX, mLastX;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mScrollX = 0;
        fillViews();
    }

    private void fillViews() {
        removeAllViewsInLayout();
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            // No convertView is passed, so every refresh asks the adapter for new views.
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // addViewInLayout skips a layout request per child; one request follows after the
            // loop.
            addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls the item at position to the left edge. */
    @Override
    public void setSelection(int position) {
        View child = getChildAt(position);
        if (child != null) {
            // getLeft already reflects the current scroll, so adding it shifts by the item's
            // distance from the left edge: with scroll 0, padding 10 and the item's left at 250,
            // the scroll becomes 240. The child index equals the adapter position because
            // fillViews adds items in order.
            mScrollX += child.getLeft() - getPaddingLeft();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Widths are measured unconstrained so each item keeps its natural width; heights
            // follow this view's height spec minus the vertical padding.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // This is the largest scroll that keeps the last item at the right edge: 900 px of content
        // in a 400 px inner width gives 500, and narrower content gives 0.
        int maxScroll = Math.max(0, contentWidth - (right - left - getPaddingLeft() - getPaddingRight()));
        mScrollX = Math.max(0, Math.min(maxScroll, mScrollX));
        int x = getPaddingLeft() - mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(ev);
        }
        // Returning true once a drag starts takes the rest of the gesture from the children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) {
                    // Moving the finger left makes mLastX exceed x, which increases the scroll, so
                    // the content follows the finger.
                    mScrollX += (int) (mLastX - ev.getX());
                    mLastX = ev.getX();
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click is reached only when no child consumed the down event, since otherwise
                // the up never arrives here.
                if (!mDragging) {
                    clickItemAt(ev.getX());
                }
                mDragging = false;
                break;
        }
        // Always true, so the down is consumed and the moves and up that follow arrive here.
        return true;
    }

    private void checkDrag(MotionEvent ev) {
        if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            // Stops an enclosing scroll container from taking the gesture once the drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void clickItemAt(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child bounds and the event x share this view's coordinates, so the scroll offset is
            // already accounted for.
            if (x >= child.getLeft() && x < child.getRight()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }
}
