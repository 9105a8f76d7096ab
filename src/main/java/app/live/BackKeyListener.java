/*
 * Forwards any key the app-list adapter passes on to the fragment's shared AppsViewModel as
 * KEYCODE_BACK, whatever key actually arrived, and always reports it as handled.
 */
package app.live;

import android.view.KeyEvent;
import android.view.View;

import app.episode.KeyHandler;
import app.viewmodel.AppsViewModel;

public class BackKeyListener implements KeyHandler {

    public final AppsFragment fragment;

    public BackKeyListener(AppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        AppsViewModel viewModel = fragment.viewModel;
        Integer valNum = KeyEvent.KEYCODE_BACK;
        viewModel.keyEvent.setValue(valNum);
        return true;
    }
}
