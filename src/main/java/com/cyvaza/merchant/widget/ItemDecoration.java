/*
 * Adds a gap of space pixels below every item and, when the grid has more than one column, to the
 * right of each item except those in the last column. It paints these gaps in the given color.
 * getItemOffsets reserves the room and onDraw fills it, so both rely on the same space value.
 */
package com.cyvaza.merchant.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表/网格的间隔，间隔处以给定颜色填充
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int spanCount;
    private Paint paint = new Paint();

    public ItemDecoration(int space, int spanCount, String color) {
        this.space = space;
        this.spanCount = spanCount;
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
        // name without "#".
        paint.setColor(Color.parseColor(color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.bottom = space;
        // Only non-last columns get a right gap. With spanCount 3, positions 0 and 1 get one and
        // position 2 does not (2 % 3 == 2).
        if (spanCount > 1 && position % spanCount != spanCount - 1) {
            outRect.right = space;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip reaches space past the right edge, so it also fills the corner
            // where a right gap meets the gap below.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + space, child.getBottom() + space, paint);
            if (spanCount > 1) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            }
        }
    }
}
