package com.zallator.dianshi.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {
  
  /**
   * Calls the {@link AdapterView#setEmptyView(View)} method on the AdapterView. We need it
   * wrapped like this so we have access to it when wrapped in the
   * {@link PullToRefreshAdapterViewBase} decorator.
   * 
   * @param emptyView - Empty View to be used
   */
  public void setEmptyView(View emptyView);
  
  /**
   * Calls the {@link AdapterView#setEmptyView(View)} method on the AdapterView. We need it
   * wrapped like this so we have access to it when wrapped in the
   * {@link PullToRefreshAdapterViewBase} decorator.
   * 
   * @param emptyView - Empty View to be used
   */
  public void setEmptyViewInternal(View emptyView);

}
