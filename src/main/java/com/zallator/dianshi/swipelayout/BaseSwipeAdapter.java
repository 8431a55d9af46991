package com.zallator.dianshi.swipelayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter of rows that each hold a SwipeLayout. It keeps which row shows which position, so a row
 * can be closed by position; a recycled row starts closed.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    private final Map<SwipeLayout, Integer> mShown = new HashMap<SwipeLayout, Integer>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? generateView(position, parent) : convertView;
        SwipeLayout swipe = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        Integer old = mShown.put(swipe, position);
        if (old != null && old != position) {
            swipe.close();
        }
        fillValues(position, view);
        return view;
    }

    public void closeItem(int position) {
        for (Map.Entry<SwipeLayout, Integer> entry : mShown.entrySet()) {
            if (entry.getValue() == position) {
                entry.getKey().close();
            }
        }
    }

    public void closeAllItems() {
        for (SwipeLayout swipe : mShown.keySet()) {
            swipe.close();
        }
    }
}
