/*
 * Stand-in for UltimateRecyclerView's pull-to-refresh variant (library not served by any registry).
 */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class CustomUltimateRecyclerview extends UltimateRecyclerView {

    public CustomUltimateRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The PtrFrameLayout is built with the view; pulling it down refreshes.
     */
    public void setCustomSwipeToRefresh() {
        mPtrFrameLayout.setPullToRefresh(false);
    }
}
