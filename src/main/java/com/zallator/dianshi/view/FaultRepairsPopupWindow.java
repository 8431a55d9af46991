/*
 * Full-screen popup with a single wheel for choosing a repair type from the caller's list. The
 * wheel's listener records each reported item in mSelectedItem. OK dismisses the popup and hands
 * that item to the listener; close only dismisses.
 */
package com.zallator.dianshi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallator.dianshi.R;
import com.zallator.dianshi.interfaces.PopWheelViewSelectListener;

import java.util.ArrayList;

public class FaultRepairsPopupWindow extends PopupWindow implements View.OnClickListener{

    private View mRootView;
    private TextView mOkBtn;
    private TextView mCloseBtn;
    private WheelView mWheelView;
    private PopWheelViewSelectListener mListener;
    /**
     * Null until the wheel first reports a selection, then the last item it reported.
     */
    private String mSelectedItem;
    @SuppressLint("InflateParams") public FaultRepairsPopupWindow(Context context, ArrayList<String>datas, PopWheelViewSelectListener listener){
        super(context);
        mListener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        mRootView = inflater.inflate(R.layout.pop_fault_repairs_type,null);

        mOkBtn = (TextView) mRootView.findViewById(R.id.pop_repairs_ok);
        mCloseBtn = (TextView) mRootView.findViewById(R.id.pop_repairs_close);
        mWheelView = (WheelView) mRootView.findViewById(R.id.pop_repairs_wheelview);
        mWheelView.setOffset(1);
        mWheelView.setSeletion(0);
        mWheelView.setItems(datas);
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedItem = item;
            }
        });

        mOkBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The background drawable together with outside-touchable lets a touch outside the content
        // close the popup; focusable lets it take the back key.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(mRootView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pop_repairs_close :
                dismiss();
                break;
            case R.id.pop_repairs_ok :
                // Dismiss runs first, then the listener gets mSelectedItem, which is null if the
                // user confirmed before the wheel reported anything.
                dismiss();
                if(mListener != null){
                    mListener.onSelect(mSelectedItem);
                }
                break;
        }

    }

}
