/*
 * Keeps a clear icon as the right compound drawable while there is text, refreshing it after every
 * edit. A finger lifted anywhere in the right padding area counts as a tap on that icon.
 */
package com.zallator.dianshi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end while it holds text. Tapping the icon empties the
 * text and tells the OnTextClearListener.
 */
public class ClearEditText extends EditText {

    public interface OnTextClearListener {
        void onClear();
    }

    private final Drawable mClearIcon;
    private OnTextClearListener mListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized from the text size: 42 px text gives a 63 px icon.
        int size = (int) (getTextSize() * 1.5f);
        mClearIcon.setBounds(0, 0, size, size);
        // Called once here so text already set from XML shows the icon.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    public void setOnTextClearListener(OnTextClearListener listener) {
        mListener = listener;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept as they are; only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? mClearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Emptying the text fires afterTextChanged, which removes the icon.
            setText("");
            if (mListener != null) {
                mListener.onClear();
            }
        }
        return super.onTouchEvent(event);
    }
}
