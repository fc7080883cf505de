/*
 * Gives every RecyclerView item the same pixel margin on all four sides, through RecyclerView's
 * item decoration hook.
 */
package com.zalnetra.mvvideomaker.videomaker.LayoutUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves the given space around each item of a list. */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours each add their own space on the facing side, so with space 8 two items sit 16
        // px apart while the list's outer edges get 8.
        outRect.set(this.space, this.space, this.space, this.space);
    }
}
