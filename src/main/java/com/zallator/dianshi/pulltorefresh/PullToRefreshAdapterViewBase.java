package com.zallator.dianshi.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull to refresh around a list or grid: a pull may start when the first item is fully shown (or
 * the list is empty), a pull-up when the last one is.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

  public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdapter(ListAdapter adapter) {
    getRefreshableView().setAdapter(adapter);
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    getRefreshableView().setOnItemClickListener(listener);
  }

  @Override
  protected boolean isReadyForPullStart() {
    T view = getRefreshableView();
    if (view.getCount() == 0) {
      return true;
    }
    View first = view.getChildAt(0);
    return view.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= view.getPaddingTop();
  }

  @Override
  protected boolean isReadyForPullEnd() {
    T view = getRefreshableView();
    int count = view.getCount();
    if (count == 0) {
      return true;
    }
    View last = view.getChildAt(view.getChildCount() - 1);
    return view.getLastVisiblePosition() == count - 1 && last != null
        && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
  }
}
