/*
 * Adds pixel gaps around the cells of a grid. Every cell gets the right and bottom gap, while the
 * left gap is added only on the first column and the top gap only on the first row. This keeps the
 * outer edge from doubling up with the gap between cells.
 */
package app.ui.episode;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Grid spacing: left and top on the first column and row, right and bottom after every item. */
public class GridSpacingDecoration extends SpaceItemDecoration {

    public GridSpacingDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any manager that is not a grid counts as one column, so every item gets the left gap and
        // only item 0 gets the top gap.
        int span = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // With 6 columns, positions 0, 6, 12 … get the left gap. A detached view (position -1)
        // gives -1 % 6 = -1 and so gets none.
        outRect.left = position % span == 0 ? left : 0;
        // With 6 columns, positions 0–5 get the top gap.
        outRect.top = position >= 0 && position < span ? top : 0;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
