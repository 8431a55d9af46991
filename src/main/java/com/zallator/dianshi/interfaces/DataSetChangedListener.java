/*
 * Callback interface fired when a data set has changed.
 */
package com.zallator.dianshi.interfaces;

public interface DataSetChangedListener {

    void onDataChanged();

}
