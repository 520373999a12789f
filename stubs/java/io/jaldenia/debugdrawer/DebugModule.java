// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One section of the debug view.
 */
public interface DebugModule {
    View onCreateView(LayoutInflater inflater, ViewGroup parent);

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }
}
