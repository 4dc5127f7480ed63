package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The profile's achievements grid: a grid that, expanded, shows all its rows inside the page's
 * scroll view.
 */
public class ScrollableGridView extends ExpandableHeightGridView {

    /**
     * All sizing comes from ExpandableHeightGridView; setExpanded(true) is needed for the full
     * height.
     */
    public ScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
