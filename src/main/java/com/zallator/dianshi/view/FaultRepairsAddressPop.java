/*
 * Full-screen popup for picking a repair address. One wheel lists the caller's items, and two more
 * wheels each show a single fixed province or city. Only the main wheel reports its selection. OK
 * closes the popup and passes the last reported item to the listener; close only dismisses.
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

public class FaultRepairsAddressPop extends PopupWindow implements View.OnClickListener{

    private View mRootView;
    private TextView mOkBtn;
    private TextView mCloseBtn;
    private WheelView mWheelView;
    private WheelView mProvinceWheelView;
    private WheelView mCityWheelView;
    private PopWheelViewSelectListener mListener;
    /**
     * Last item reported by the main wheel's listener; it stays null until the wheel reports one.
     */
    private String mSelectedItem;
    @SuppressLint("InflateParams") public FaultRepairsAddressPop(Context context,ArrayList<String>datas,PopWheelViewSelectListener listener){
        super(context);

        mListener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        mRootView = inflater.inflate(R.layout.pop_fault_repairs_address,null);

        mOkBtn = (TextView) mRootView.findViewById(R.id.pop_repairs_ok);
        mCloseBtn = (TextView) mRootView.findViewById(R.id.pop_repairs_close);
        mWheelView = (WheelView) mRootView.findViewById(R.id.pop_repairs_wheelview);
        mProvinceWheelView = (WheelView) mRootView.findViewById(R.id.pop_repairs_wheelviewa);
        mCityWheelView = (WheelView) mRootView.findViewById(R.id.pop_repairs_wheelviewb);
        // The province and city wheels each hold one fixed entry and have no listener, so their
        // values never reach mListener.
        ArrayList<String> provinces = new ArrayList<>();
        provinces.add("四川省");
        ArrayList<String> cities = new ArrayList<>();
        cities.add("成都市");
        mWheelView.setOffset(1);
        mWheelView.setSeletion(0);
        mWheelView.setItems(datas);
        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedItem = item;
            }
        });

        mProvinceWheelView.setOffset(1);
        mProvinceWheelView.setSeletion(0);
        mProvinceWheelView.setItems(provinces);

        mCityWheelView.setOffset(1);
        mCityWheelView.setSeletion(0);
        mCityWheelView.setItems(cities);

        mOkBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable together with the outside-touchable setting lets a touch outside
        // the content close the popup; focusable lets it take the back key.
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
                // The popup is dismissed before the listener runs, and mSelectedItem may still be
                // null here if the wheel never reported an item.
                dismiss();
                if(mListener != null){
                    mListener.onSelect(mSelectedItem);
                }
                break;
        }


    }

}
