/*
 * Supplies a ListView as the refreshable view of the pull-to-refresh layout, built from the same
 * attributes as the outer view.
 */
package com.zallator.dianshi.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

  public PullToRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected ListView createRefreshableView(Context context, AttributeSet attrs) {
    return new InternalListView(context, attrs);
  }

  static class InternalListView extends ListView implements EmptyViewMethodAccessor {

    InternalListView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    /**
     * Exposes ListView's own setEmptyView under the accessor's name, so an empty view can be set
     * on the inner list itself.
     */
    @Override
    public void setEmptyViewInternal(View emptyView) {
      super.setEmptyView(emptyView);
    }
  }
}
