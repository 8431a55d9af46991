package com.zallator.dianshi.pulltorefresh;

import android.content.Context;
import android.view.View;

public class SoundPullEventListener<V extends View> implements
    PullToRefreshBase.OnPullEventListener<V> {
  
  public SoundPullEventListener(Context context) {
  }
  
  public void addSoundEvent(PullToRefreshBase.State event, int resId) {
  }
  
  public void clearSounds() {
  }
  
  /**
   * Here so that this class cannot be extended from further down the hierarchy.
   * 
   * If you want to change the functionality of this class, you should wrap it
   * instead of extending it.
   * 
   * If this class did not behave this way, when wrapping it, the wrapper may
   * not get it's callback called when it should be.
   */
  @Override
  public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State event,
      PullToRefreshBase.Mode direction) {
  }
  
}
