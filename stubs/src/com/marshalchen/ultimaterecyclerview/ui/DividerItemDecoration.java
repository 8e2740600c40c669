/*
 * Stand-in for UltimateRecyclerView's divider (library not served by any registry): a 1px line
 * under each row of a vertical list.
 */
package com.marshalchen.ultimaterecyclerview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL_LIST = 1;
    private Paint paint = new Paint();

    /**
     * Ignores both arguments and draws gray; the library uses the theme's list divider and honours
     * orientation.
     */
    public DividerItemDecoration(Context context, int orientation) {
        paint.setColor(Color.GRAY);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }
}
