package pl.wm.coerguide.planner.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing in a two-column grid: the outer edges get the whole space and the gap between the
 * columns is made of two halves, so every gap is spacePx wide.
 */
public class PlannerListDetailsItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public PlannerListDetailsItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean leftColumn = position % 2 == 0;
        outRect.left = leftColumn ? space : space / 2;
        outRect.right = leftColumn ? space / 2 : space;
        // Only the first row has space above it; every row has space below.
        outRect.top = position < 2 ? space : 0;
        outRect.bottom = space;
    }
}
