package com.zallator.dianshi.viewpagerindicator;

/**
 * Adapters that supply an icon for each page implement this next to PagerAdapter.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
