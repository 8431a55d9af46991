/*
 * Callback interface that hands a chosen time string from a popup.
 */
package com.zallator.dianshi.interfaces;

/***
 * @describe 弹框事件回调
 */
public interface PopWheelViewSelectListener {
    void onSelect(String time);
}
