/*
 * Implemented by activities to react when the app returns to the foreground.
 */
package com.ixtalix.findnsave;

public interface FSAppStateListener {
    void onAppEnterForeground();
}
