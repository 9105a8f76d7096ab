/*
 * VodTest expects LiveFragment.viewState to be CLOSED once the last favourite is removed.
 */
package org.bitspark.android.state;

// What the live screen shows: the channel list (grid) or nothing open.
public enum ViewState {
    CLOSED, LIST
}
