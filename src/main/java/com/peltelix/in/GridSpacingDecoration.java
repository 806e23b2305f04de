/*
 * Gives every grid cell the same inset on all four sides, sized once from the screen density.
 */
package com.peltelix.in;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Keeps one density-independent pixel of space around each grid cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public GridSpacingDecoration(Context context)
    {
        // Density is pixels per dp, rounded to whole pixels: 1.0 at mdpi gives 1, 1.5 at hdpi
        // gives 2, and 2.75 gives 3.
        this.spacing = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
