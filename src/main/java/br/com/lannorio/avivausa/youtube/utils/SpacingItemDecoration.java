/*
 * Gives each grid item left, right, top and bottom offsets from its column (adapter position
 * modulo span count), so the gaps stay even across columns.
 */
package br.com.lannorio.avivausa.youtube.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 이 항목 데코레이션은 GridLayout에서 그리드 간격을 처리합니다.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacingPx;
    private boolean includeEdge;

    public SpacingItemDecoration(int spanCount, int spacingPx, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacingPx = spacingPx;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Integer division in the formulas below can drop fractions of a pixel when spacingPx is
        // not a multiple of spanCount.
        int column = position % spanCount;
        if (includeEdge) {
            // With edges, spanCount 3 and spacingPx 30 give left/right of 30/10, 20/20 and 10/30
            // across the columns, so every gap, outer edges included, is 30.
            outRect.left = spacingPx - column * spacingPx / spanCount;
            outRect.right = (column + 1) * spacingPx / spanCount;
            if (position < spanCount)
                outRect.top = spacingPx;
            outRect.bottom = spacingPx;
        } else {
            // Without edges, spanCount 3 and spacingPx 30 give left/right of 0/20, 10/10 and 20/0,
            // so inner gaps are 30 and outer edges 0.
            outRect.left = column * spacingPx / spanCount;
            outRect.right = spacingPx - (column + 1) * spacingPx / spanCount;
            // Only rows after the first get top spacing, so the first row touches the top edge.
            if (position >= spanCount)
                outRect.top = spacingPx;
        }
    }
}
