/*
 * Base fragment that holds back data loading until its view exists and it is visible to the user.
 * setUserVisibleHint supplies visibility, while onCreateView and onDestroyView supply view
 * readiness. Each of these paths calls lazyLoad, which calls lazyLoadData only when both flags
 * hold, so loading starts on whichever event comes last.
 */
package com.zallator.dianshi.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends Fragment {
    protected boolean isViewPrepared; // 界面是否已准备完毕
    protected boolean isViewVisible; // 界面是否可见状态

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisibleToUser这个boolean值表示:该Fragment的UI 用户是否可见，获取该标志记录下来
        if (getUserVisibleHint()) {
            isViewVisible = true;
            onVisible();
        } else {
            isViewVisible = false;
            onInvisible();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The flag is set before lazyLoad so that a fragment already visible loads here. The flag
        // is cleared when the view is destroyed.
        isViewPrepared = true;
        lazyLoad();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        isViewPrepared = false;
        super.onDestroyView();
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    /**
     * This passes each time both conditions hold, so becoming visible again while the view is
     * alive loads the data again.
     */
    private void lazyLoad() {
        if (!isViewPrepared || !isViewVisible) {
            return;
        }
        lazyLoadData();
    }

    /**
     * Subclass hook that may run several times during the fragment's life.
     */
    protected abstract void lazyLoadData();
}
