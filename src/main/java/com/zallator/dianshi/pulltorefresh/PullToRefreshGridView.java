/*
 * Supplies a GridView as the refreshable view of the pull-to-refresh layout, built from the same
 * attributes as the outer view.
 */
package com.zallator.dianshi.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

  public PullToRefreshGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected GridView createRefreshableView(Context context, AttributeSet attrs) {
    return new InternalGridView(context, attrs);
  }

  static class InternalGridView extends GridView implements EmptyViewMethodAccessor {

    InternalGridView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    /**
     * Exposes GridView's own setEmptyView under the accessor's name, so an empty view can be set
     * on the inner grid itself.
     */
    @Override
    public void setEmptyViewInternal(View emptyView) {
      super.setEmptyView(emptyView);
    }
  }
}
