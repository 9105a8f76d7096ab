/*
 * Base RecyclerView adapter that drives a list from a D-pad remote. Once attached, it installs
 * key, click, long-click and focus listeners on the RecyclerView itself. It keeps the selection in
 * selectedPosition and the last attempted move in targetPosition, and subclasses read both when
 * binding rows to draw focus. Arrow keys go through moveFocus, the select key becomes a click or
 * long click on the selected row's view, and leaving the left edge or pressing back posts
 * MSG_BACK_TO_TAB. navMode picks the rules: CHANNEL as a single row, VIDEO as a grid where up and
 * down step by five.
 */
package app.episode;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Helpers;

import com.tencent.mars.xlog.Log;

import org.bitspark.android.Spark;
import org.bitspark.android.types.ContentType;

import app.live.HistoryFragment;
import app.strings.StringLookup;

public abstract class KeyNavAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static String logTag = StringLookup.lookup("");
    /**
     * Static, so every instance shares it. The constructor resets it, a click on the list sets it
     * to 1, and a back key-up either clears it or posts MSG_BACK_TO_TAB.
     */
    public static int backPressCount = 0;
    public int selectedPosition = 0;
    /**
     * A negative value means no highlight. Rows bound while it is negative draw no focus.
     */
    public int targetPosition = -1;
    public final ContentType navMode;
    /**
     * Set on attach. moveFocus and every listener rely on it, so the adapter must be attached
     * before keys arrive.
     */
    public RecyclerView recyclerView;

    public KeyNavAdapter(Context context, ContentType navMode) {
        this.navMode = navMode;
        backPressCount = 0;
    }

    /**
     * Stores selected + delta in targetPosition. Below zero, it only redraws the current row,
     * which loses its highlight, and returns false so the framework may move focus out. In range,
     * it moves the selection, redraws the old and new rows, scrolls and returns true. Past the
     * end, it swallows the key with no change: with 12 items, selected 9 and delta 5, the target
     * is 14 and the selection stays 9.
     */
    public static boolean moveFocus(KeyNavAdapter adapter, RecyclerView.LayoutManager layoutManager, int delta) {
        adapter.targetPosition = adapter.selectedPosition + delta;
        StringBuilder builder = new StringBuilder();
        builder.append(StringLookup.lookup(""));
        Helpers.append(builder, adapter.selectedPosition, "");
        String msg = builder.append(adapter.targetPosition).toString();
        Log.i(logTag, msg);
        if (adapter.targetPosition < 0) {
            adapter.notifyItemChanged(adapter.selectedPosition);
        } else if (adapter.targetPosition >= 0 && adapter.targetPosition < adapter.getItemCount()) {
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.selectedPosition = adapter.targetPosition;
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.recyclerView.scrollToPosition(adapter.selectedPosition);
            return true;
        } else if (adapter.targetPosition >= adapter.getItemCount()) {
            return true;
        }
        return false;
    }

    /**
     * True for D-pad centre, Enter or gamepad A.
     */
    public static boolean isSelectKey(KeyEvent ev) {
        int keyCode = ev.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            return true;
        } else return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        super.onAttachedToRecyclerView(view);
        this.recyclerView = view;
        // A zero change duration makes notifyItemChanged redraws instant, with no cross-fade as
        // focus moves.
        view.getItemAnimator().setChangeDuration(0L);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override

            public boolean onKey(View v, int keyCode, KeyEvent ev) {
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                //对返回键的特殊处理
                if (ev.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isSelectKey(ev)) {
                        // The first key-down calls startTracking so the framework can set
                        // FLAG_LONG_PRESS on a later repeat. That flagged repeat long-clicks the
                        // selected row, and an unflagged release clicks it.
                        if ((ev.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                            if (recyclerView.findViewHolderForAdapterPosition(selectedPosition) != null && recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView != null) {
                                recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView.performLongClick();
                            }
                        } else {
                            ev.startTracking();
                        }
                        return true;
                    } else if (navMode == ContentType.CHANNEL || navMode == ContentType.VIDEO) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            return moveFocus(KeyNavAdapter.this, layoutManager, 1);
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            // Left edge: CHANNEL at position 0, or VIDEO in the first column, e.g.
                            // position 10 with columnCount 5. The list hands control to the tabs,
                            // notes navMode in HistoryFragment.currentSpec and clears
                            // targetPosition so later binds draw no highlight.
                            if (navMode == ContentType.CHANNEL && selectedPosition == 0 || navMode == ContentType.VIDEO && (selectedPosition % org.bitspark.android.AppConfig.columnCount == 0)) {
                                Spark.handler.sendEmptyMessage(Spark.MSG_BACK_TO_TAB);
                                HistoryFragment.currentSpec = navMode;
                                targetPosition = -1;
                                return true;
                            }
                            return moveFocus(KeyNavAdapter.this, layoutManager, -1);
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (navMode == ContentType.CHANNEL) {
                                // In CHANNEL mode, up is consumed and does nothing.
                                return true;
                            }
                            return moveFocus(KeyNavAdapter.this, layoutManager, -5);
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (navMode == ContentType.CHANNEL) {
                                // In CHANNEL mode, down targets -1, e.g. selected 3 with delta -4.
                                // moveFocus then redraws the row without its highlight and returns
                                // false, so focus can leave the list.
                                return moveFocus(KeyNavAdapter.this, layoutManager, -selectedPosition - 1);
                            }
                            return moveFocus(KeyNavAdapter.this, layoutManager, 5);
                        }
                    }
                } else if (ev.getAction() == KeyEvent.ACTION_UP && isSelectKey(ev)) {
                    // Releasing after a long press does nothing and returns false.
                    if ((ev.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                    } else {
                        if (recyclerView.findViewHolderForAdapterPosition(selectedPosition) != null && recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView != null) {
                            recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView.performClick();
                        }
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (backPressCount > 0) {
                        backPressCount = 0;
                    } else {
                        Spark.handler.sendEmptyMessage(Spark.MSG_BACK_TO_TAB);
                    }
                    return true;
                }
                return false;
            }
        });

        // A long click on the list itself is forwarded to the selected row, if that row has a
        // bound view.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (recyclerView.findViewHolderForAdapterPosition(selectedPosition) != null && recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView != null) {
                    recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView.performLongClick();
                }
                String msg5 = StringLookup.lookup("");
                Log.i(logTag, msg5);
                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg3 = StringLookup.lookup("");
                Log.i(logTag, msg3);
                if (recyclerView.findViewHolderForAdapterPosition(selectedPosition) != null && recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView != null) {
                    recyclerView.findViewHolderForAdapterPosition(selectedPosition).itemView.performClick();
                    // Set only when a row really received the click, so the next back release is
                    // absorbed instead of leaving the list.
                    backPressCount = 1;
                }
            }
        });

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Gaining focus makes targetPosition non-negative so the selected row draws
                    // its highlight; losing focus leaves targetPosition as it was.
                    targetPosition = 0;
                }
                String msg = StringLookup.lookup("") + hasFocus + StringLookup.lookup("") + selectedPosition;
                Log.i(logTag, msg);
                //根据hasFocus进行焦点显示设置
                notifyItemChanged(selectedPosition);
            }
        });
    }
}
