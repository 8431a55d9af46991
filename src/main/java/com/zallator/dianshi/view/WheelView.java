/*
 * Keeps scroll position and selection in one unit: a scroll of index * row height puts item index
 * in the middle row, because offset blank rows pad both ends of the container. setItems builds the
 * rows, setSeletion scrolls at the next layout, onScrollChanged recolours rows as the content
 * moves, and a finger lift starts mScrollCheck, which polls until the scroll stops, then snaps and
 * notifies. setOffset must be called before setItems, since the blank rows are added there and
 * onMeasure sizes the view from the offset.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: offset blank rows above and below, so the selected item sits between
 * the two lines in the middle. When a scroll by the user comes to rest, the wheel snaps to the
 * nearest item and reports it to the OnWheelViewListener.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout mContainer;
    /**
     * One row's height in pixels: 40 dp, e.g. 80 px at density 2.
     */
    private final int mItemHeight;
    private final Paint mLinePaint = new Paint();
    private List<String> mItems = new ArrayList<String>();
    private int mOffset = 1;
    /**
     * Applied in onLayout, after the rows have heights; ScrollView clamps scrollTo to its content,
     * so an earlier scroll could be cut short.
     */
    private int mSelection;
    private boolean mSelectionPending;
    private OnWheelViewListener mListener;
    /**
     * Scroll position seen at the previous poll; equal values 50 ms apart mean the motion has
     * ended.
     */
    private int mLastScrollY;

    /** Checks every 50 ms whether the scroll has come to rest. */
    private final Runnable mScrollCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != mLastScrollY) {
                mLastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            // Nearest row, clamped to the items; e.g. row height 80 and scrollY 170 give
            // round(2.125) = 2, then a smooth scroll to 160. With no items the clamp yields 0, and
            // the size check below skips the callback.
            int index = Math.max(0, Math.min(mItems.size() - 1, Math.round((float) getScrollY() / mItemHeight)));
            // The snap changes scrollY again but does not restart polling, since only a finger
            // lift posts this check.
            smoothScrollTo(0, index * mItemHeight);
            if (mListener != null && index < mItems.size()) {
                mListener.onSelected(index, mItems.get(index));
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // Fixed in the constructor, so every row and the view height use the same value.
        mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        mLinePaint.setColor(Color.parseColor("#0099ff"));
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
    }

    /** Blank rows above and below the items; the wheel shows 2 * offset + 1 rows. */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    /** Shows the item at position in the middle, at the next layout. */
    public void setSeletion(int position) {
        mSelection = position;
        mSelectionPending = true;
        requestLayout();
    }

    public void setItems(List<String> items) {
        mItems = items;
        mContainer.removeAllViews();
        // Blank rows first and last: with offset 1, items A and B become the rows "", A, B, "".
        for (int i = 0; i < mOffset; i++) {
            addRow("");
        }
        for (String item : items) {
            addRow(item);
        }
        for (int i = 0; i < mOffset; i++) {
            addRow("");
        }
        // Colours the new rows for the current scroll, since no scroll change may follow.
        updateColors();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private void addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setSingleLine(true);
        mContainer.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
    }

    /** The item at the middle line in blue, the others in grey. */
    private void updateColors() {
        // Child indexes in the container count the leading blank rows, hence the added offset;
        // e.g. scrollY 0 with offset 1 colours child 1, the first item.
        int middle = Math.round((float) getScrollY() / mItemHeight) + mOffset;
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(Color.parseColor(i == middle ? "#0099ff" : "#999999"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 2 * offset + 1 rows whatever the parent offers; e.g. offset
        // 1 and 40 dp rows give 120 dp.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mSelectionPending) {
            mSelectionPending = false;
            // Jumps without animation and calls no listener; onScrollChanged still recolours the
            // rows.
            scrollTo(0, mSelection * mItemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateColors();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // Only the lift starts polling; a fling keeps scrolling after it, so the check waits
            // for the motion to stop rather than snapping at once.
            mLastScrollY = getScrollY();
            // Drops any earlier check so only one poll runs at a time.
            removeCallbacks(mScrollCheck);
            postDelayed(mScrollCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas here follows the scrolled content, so adding scrollY keeps the two lines
        // fixed around the middle row.
        float top = getScrollY() + mOffset * mItemHeight;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }
}
