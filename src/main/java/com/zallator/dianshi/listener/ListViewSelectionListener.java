/*
 * Callback interface that reports a selected list position as an int.
 */
package com.zallator.dianshi.listener;

public interface ListViewSelectionListener {
    void selection(int selection);
}
