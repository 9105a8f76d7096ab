/*
 * Base class for RecyclerView adapters that are driven by the D-pad. It tracks the selected
 * position and sets focusIndex to it while the list has focus, and to -1 otherwise. When attached,
 * it installs key and focus listeners on the RecyclerView. Arrow keys move the selection with
 * moveTo according to the layout: a vertical list, a horizontal list or a grid. The select key
 * turns a short press into a click and a long press into a long click. updateState stores whether
 * playback is running and redraws every item.
 */
package app.episode;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the D-pad driven lists: the selected item, whether the list has the focus
 * (focusIndex is -1 without it), key navigation and the play state.
 */
public abstract class BaseChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context hostContext;
    public final int mode;
    public int selectedIndex = 0;
    public int focusIndex = -1;
    public int highlightedPosition = -1;
    public boolean playing = false;
    public boolean longPressed = false;
    public RecyclerView recyclerView;
    public KeyHandler onKeyHandler;

    public BaseChannelAdapter(Context context, int mode) {
        this.hostContext = context;
        this.mode = mode;
    }

    public void updateState(boolean isPlaying, boolean playWhenReady) {
        // playing is true only when the player is playing and set to play when ready.
        playing = isPlaying && playWhenReady;
        notifyDataSetChanged();
    }

    public static boolean isSelectKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_BUTTON_A;
    }

    public View selectedView() {
        RecyclerView.ViewHolder holder = recyclerView == null ? null
                : recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        return holder == null ? null : holder.itemView;
    }

    /** Moves the selection to target; false when target is outside the list. */
    public boolean moveTo(int target) {
        if (target < 0 || target >= getItemCount()) {
            return false;
        }
        // Both the old and the new rows are redrawn. focusIndex follows the selection because
        // moves come from keys on a focused list. A null recyclerView would fail at the scroll
        // below.
        notifyItemChanged(selectedIndex);
        selectedIndex = target;
        focusIndex = target;
        notifyItemChanged(selectedIndex);
        recyclerView.scrollToPosition(selectedIndex);
        return true;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onKeyHandler == null) {
                return false;
            }
            // Back is not consumed when there is no handler. With a handler, only the down event
            // goes to it, and the up event is consumed.
            return event.getAction() != KeyEvent.ACTION_DOWN || onKeyHandler.onKey(v, keyCode, event);
        }
        if (isSelectKey(keyCode)) {
            View item = selectedView();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The first down starts tracking. With tracking on, a held key sends a repeated
                // down with FLAG_LONG_PRESS, which triggers the long click. The later up event
                // then skips the normal click.
                if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
                    longPressed = true;
                    if (item != null) item.performLongClick();
                } else if (event.getRepeatCount() == 0) {
                    longPressed = false;
                    event.startTracking();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!longPressed && item != null) item.performClick();
                longPressed = false;
            }
            // The select key is consumed on every action, even when the selected row has no view
            // to click.
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Any layout other than a grid counts as one column, so up and down move by 1.
        int span = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        int count = getItemCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // In a vertical single-column list, left and right are left for other views to
                // handle. In a grid they stop at the row's edge; for example with span 4, index 8
                // is in column 0, so left returns false. In a horizontal list they move by 1.
                if (span == 1 && !horizontal || selectedIndex % span == 0 && span > 1) return false;
                return moveTo(selectedIndex - 1);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (span == 1 && !horizontal || span > 1 && selectedIndex % span == span - 1) return false;
                return moveTo(selectedIndex + 1);
            case KeyEvent.KEYCODE_DPAD_UP:
                if (horizontal) return false;
                return moveTo(selectedIndex - span);
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (horizontal) return false;
                // When the row below exists but is shorter, down jumps to the last item. For
                // example with count 10 and span 4, index 7 gives 11 >= 10 and row 1 < row 2, so
                // it moves to 9. From index 9, moveTo(13) is outside the list and returns false.
                if (selectedIndex + span >= count && selectedIndex / span < (count - 1) / span) {
                    return moveTo(count - 1);
                }
                return moveTo(selectedIndex + span);
        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        this.recyclerView = view;
        if (view.getItemAnimator() != null) {
            // A zero change duration makes notifyItemChanged redraw rows at once, without a
            // crossfade.
            view.getItemAnimator().setChangeDuration(0L);
        }
        view.setFocusable(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return BaseChannelAdapter.this.onKey(v, keyCode, event);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keeps the selection in range after the list shrank; an empty list clamps it to
                // 0.
                if (selectedIndex >= getItemCount()) {
                    selectedIndex = Math.max(0, getItemCount() - 1);
                }
                focusIndex = hasFocus ? selectedIndex : -1;
                notifyItemChanged(selectedIndex);
            }
        });
    }
}
