/*
 * Gives every grid cell the same right and bottom gap, fixed in pixels when the decoration is
 * made.
 */
package com.evdalio.wallpaper.cute.unicorn.kawaii.backgrounds.magical.unicorns;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Leaves the given number of dp to the right of and below each item. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Multiplies dp by the screen density and rounds: 4 dp at density 1.5 gives 6 px.
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // There is no left or top offset, so the first column and row sit flush with the grid's
        // edges.
        outRect.set(0, 0, spacing, spacing);
    }
}
