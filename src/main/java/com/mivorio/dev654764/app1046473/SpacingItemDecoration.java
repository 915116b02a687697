/*
 * Adds the same padding on all four sides of every RecyclerView cell, converted from dp to pixels
 * once in the constructor.
 */
package com.mivorio.dev654764.app1046473;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Keeps the given spacing, in dp, around each cell of a grid. */
final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    SpacingItemDecoration(Context context, float dp) {
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Sides add up: 4 dp at density 2.0 is 8 px per side, so neighbouring cells sit 16 px
        // apart and edge cells 8 px in.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
