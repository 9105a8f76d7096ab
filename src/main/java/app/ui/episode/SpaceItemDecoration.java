/*
 * Gives every item of a RecyclerView the same fixed gap on all four sides, in pixels. The public
 * final fields are also read by GridSpacingDecoration, which applies them only on some edges.
 */
package app.ui.episode;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space around each item: left, top, right, bottom in pixels. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int left, top, right, bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
