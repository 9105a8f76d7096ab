/*
 * A RecyclerView adapter base that drives a one-row list from D-pad and select keys. On attach it
 * stores the RecyclerView and installs key and focus listeners. Left and right keys go through
 * moveSelection, which moves the shared position field and redraws the old and new items. Select
 * keys click the item at that position on release, or long-click it when the key is held. BACK
 * presses go to an optional keyHandler.
 */
package app.episode;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mars.xlog.Log;

import app.strings.StringLookup;

/**
 * D-Pad key support for a horizontal list of items.
 */
public abstract class FocusAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  public final static String logTag = StringLookup.lookup("");
  /**
   * Adapter position of the selected item; moveSelection only changes it to a value inside the
   * current item count.
   */
  public int position = 0;
  /**
   * Target of the last move attempt. It can be left out of range, for example -1 or the item
   * count, and is reset to 0 when the list gains focus.
   */
  public int nextPosition = 0;

  public RecyclerView recyclerView;
  /**
   * When set, receives every BACK key-down; when null, BACK is not handled here and onKey returns
   * false.
   */
  public KeyHandler keyHandler;

  /**
   * The context argument is not stored.
   */
  public FocusAdapter(Context context) {}

  /**
   * Centre, Enter and gamepad A all count as select.
   */
  public static boolean isSelectKey(KeyEvent keyEvent) {
    return keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A;
  }


  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
    // A change duration of zero stops notifyItemChanged from cross-fading, so the selection redraw
    // is immediate.
    recyclerView.getItemAnimator().setChangeDuration(0);
    recyclerView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // --------------------------------------
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
          if (keyHandler != null) {
            return keyHandler.onKey(view, keyCode, event);
          }
        }

        // -------------- Key Pressed -------------
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          // Select
          if (isSelectKey(event)) {
            anyFlagIs:
            {
              // Android sets FLAG_LONG_PRESS on a later key-down only if an earlier key-down
              // called startTracking, which the short-press branch does.
              if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                // Long press
                if (FocusAdapter.this.recyclerView.findViewHolderForAdapterPosition(position) != null) {
                  FocusAdapter.this.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
                }
              } else {
                // Short press, track it so that a long press can be detected
                event.startTracking();
              }
              break anyFlagIs;
            }
            // Select key-downs are always consumed; the click itself waits for the key-up.
            return true;
          }


          // Dpad navigating,
          // > Dpad up
          if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Ignore, lock top
            return true;
          }
          // > Dpad down
          else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Ignore, lock bottom
            return true;
          }
          // > Dpad right
          else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // The return value is the consumed flag from moveSelection, so a move one step past
            // either end is still consumed.
            boolean isIgnored = moveSelection(FocusAdapter.this, layoutManager, 1);

            return isIgnored;
          }
          // > Dpad left
          else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            boolean isIgnored = moveSelection(FocusAdapter.this, layoutManager, -1);

            return isIgnored;
          }
        }
        // -------------- Key Released -------------
        else if (event.getAction() == KeyEvent.ACTION_UP) {
          // Select
          if (isSelectKey(event)) {
            anyFlagIs:
            {
              // Returning false leaves the key-up after a long press unhandled, so no click
              // follows the long click.
              if ((event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                // Release after a long press is not handled
                return false;
              }
              else {
                // Short press
                if (FocusAdapter.this.recyclerView.findViewHolderForAdapterPosition(position) != null) {
                  // Only an item that currently has a view holder is clicked; an unbound position
                  // does nothing.
                  FocusAdapter.this.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
                }
                break anyFlagIs;
              }
            }
            return true;
          }
        }


        // Did not handle
        return false;
      }
    });
    recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        Log.i(StringLookup.lookup(""), StringLookup.lookup("") + hasFocus);

        if (hasFocus) {
          // Gaining focus resets nextPosition to 0 but leaves position unchanged, and the selected
          // item is redrawn to show the focus change.
          nextPosition = 0;
        }

        notifyItemChanged(position);
        if (nextPosition != -100) {
          notifyItemChanged(position);
        }
      }
    });
  }


  /**
   * Move the selection by one item.
   * <p>Returns true when the key is consumed: the selection moved or the move
   * goes exactly one step past either end of the list.</p>
   *
   * @param selection 1 moves right, -1 moves left
   */
  public static boolean moveSelection(FocusAdapter adapter, RecyclerView.LayoutManager layoutManager, int selection) {
    // Example: with 5 items and position 4, a right move gives nextPosition 5, which equals the
    // count, so nothing moves and true is returned. From position 2 it gives 3, so the selection
    // moves and the list scrolls.
    adapter.nextPosition = adapter.position + selection;

    Log.i(logTag, StringLookup.lookup("") + adapter.position + "" + adapter.nextPosition);

    boolean isIgnored = true;
    // The old and new items are both notified so each rebinds with its changed selection state.
    if (adapter.nextPosition >= 0 && adapter.nextPosition < adapter.getItemCount()) {
      int oldPosition = adapter.position;
      adapter.position = adapter.nextPosition;
      adapter.notifyItemChanged(oldPosition);
      adapter.notifyItemChanged(adapter.position);
      adapter.recyclerView.scrollToPosition(adapter.position);
    }
    // One step past either end
    else if (adapter.nextPosition == adapter.getItemCount() || adapter.nextPosition == -1) {
      isIgnored = true;
    } else {
      // Only a target more than one step outside the list returns false, which lets the key pass
      // on.
      isIgnored = false;
    }
    return isIgnored;
  }


}
