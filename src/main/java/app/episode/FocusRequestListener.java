package app.episode;

import android.view.View;

import app.live.LiveFragment;

/**
 * Passes gained focus on to the fragment's focus target.
 */
public class FocusRequestListener implements View.OnFocusChangeListener {

  public FocusRequestListener(ChannelAdapter2 adapter) {}

  @Override public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      LiveFragment.focusTarget.requestFocus();
      LiveFragment.focusTarget.requestFocusFromTouch();
    }
  }

}
