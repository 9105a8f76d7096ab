/*
 * Adds the same fixed gap, in pixels, below every item of a RecyclerView it decorates.
 */
package app.episode;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
  public final int spacing;

  public BottomSpaceDecoration (int spacing) {
    this.spacing = spacing;
  }

  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Only the bottom edge is set, so items get no extra space at the top or sides.
    outRect.bottom = this.spacing;
  }
}
