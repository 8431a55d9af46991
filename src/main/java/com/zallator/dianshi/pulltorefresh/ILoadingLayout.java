package com.zallator.dianshi.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

  /**
   * Used to set the text label that is displayed when you can pull to
   * refresh.
   *
   * @param pullLabel - Text to display
   */
  public void setPullLabel(CharSequence pullLabel);

  /**
   * Set the label displayed on the Layout when it's refreshing.
   *
   * @param refreshingLabel - Text to display
   */
  public void setRefreshingLabel(CharSequence refreshingLabel);

  /**
   * Set the label displayed on the Layout when the Pull has gone past the
   * refresh threshold, i.e., "Release to Refresh".
   *
   * @param releaseLabel - Text to display
   */
  public void setReleaseLabel(CharSequence releaseLabel);

  /**
   * Set the lat Updated Label, i.e. the label that is displayed to the user, when the Layout was last updated.
   *
   * @param label - Text to display
   */
  public void setLastUpdatedLabel(CharSequence label);

  /**
   * Set the Drawable that is displayed on this Layout.
   *
   * @param drawable - Drawable to display
   */
  public void setLoadingDrawable(Drawable drawable);

  /**
   * Let user change custom typeface.
   *
   * @param tf - Typeface to display
   */
  public void setTextTypeface(Typeface tf);
}
