/*
 * Spaces RecyclerView items horizontally by giving each item a fixed left and right inset, except
 * at the outer edges of the list.
 */
package com.welsarex.zen.framework.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpaceWidth;

    public HorizontalSpaceItemDecoration(int horizontalSpaceWidth) {
        this.horizontalSpaceWidth = horizontalSpaceWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpaceWidth;
        outRect.right = horizontalSpaceWidth;
        // The first adapter position loses its left inset and the last loses its right, so
        // neighbours sit 2 × width apart: width 8 gives 16 px gaps and no padding at the ends.
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.left = 0;
        }
        if(parent.getChildAdapterPosition(view) == state.getItemCount() - 1){
            outRect.right = 0;
        }
    }
}
