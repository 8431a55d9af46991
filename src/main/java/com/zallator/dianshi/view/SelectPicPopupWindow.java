/*
 * Builds the popup in the constructor: it inflates the menu layout, wires its three buttons, then
 * sets size, background, animation and touch behaviour; showing and placing it is left to the
 * caller.
 */
package com.zallator.dianshi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zallator.dianshi.R;

/**
 * Bottom menu to choose the avatar source: take a photo or pick one. Both buttons go to
 * itemsOnClick; cancel and touches outside only close the menu.
 */
public class SelectPicPopupWindow extends PopupWindow {

    @SuppressLint("InflateParams")
    public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.pop_select_pic, null);
        // Both buttons share the caller's listener, which has to tell them apart by view id;
        // nothing here dismisses the popup for these two.
        root.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        root.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        root.findViewById(R.id.select_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background, together with the focusable and outside-touchable settings
        // below, lets a touch outside the menu or the back key close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.PopupAnimation);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
