package com.zallator.dianshi.interfaces;

public interface ScrollStates {
    /***
     * @describe 向上滚动了吗
     * @param b 状态
     */
    void toUp(boolean b);

    /***
     * @describe 向下滚动了吗
     * @param b 状态
     */
    void toDown(boolean b);
}
