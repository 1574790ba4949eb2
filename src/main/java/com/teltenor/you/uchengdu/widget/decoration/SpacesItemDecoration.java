package com.teltenor.you.uchengdu.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.you.uchengdu.utils.DisplayUtils;

/**
 * Even gaps between list items: each item gets half of the horizontal and vertical space (given in
 * dp) on each side. The first headerCount positions (header views) get no gap.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int halfHorizontal;
    private final int halfVertical;
    private final int headerCount;

    public SpacesItemDecoration(Context context, int horizontalDp, int verticalDp) {
        this(context, horizontalDp, verticalDp, 0);
    }

    public SpacesItemDecoration(Context context, int horizontalDp, int verticalDp, int headerCount) {
        // Integer halving: an odd pixel total such as 31 gives 15 per side, so the gap between two
        // neighbours is 30.
        this.halfHorizontal = DisplayUtils.dp2px(context, horizontalDp) / 2;
        this.halfVertical = DisplayUtils.dp2px(context, verticalDp) / 2;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports NO_POSITION (-1), which is below any headerCount of 0 or
        // more, so it also gets no gap.
        if (parent.getChildAdapterPosition(view) < headerCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Every item is offset on all four sides, so the list's outer edges also get half a gap.
        outRect.set(halfHorizontal, halfVertical, halfHorizontal, halfVertical);
    }
}
