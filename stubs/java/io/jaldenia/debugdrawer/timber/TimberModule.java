// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.timber;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.jaldenia.debugdrawer.DebugModule;
import io.jaldenia.debugdrawer.timber.data.LumberYard;
import io.jaldenia.debugdrawer.timber.ui.LogDialog;

import timber.log.Timber;

/**
 * Logs: collects Timber output from now on and shows it in a dialog.
 */
public class TimberModule implements DebugModule {

    private static boolean sPlanted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        synchronized (TimberModule.class) {
            // Plants the tree itself once; the library leaves it to apps.
            if (!sPlanted) {
                Timber.plant(LumberYard.getInstance(parent.getContext()).tree());
                sPlanted = true;
            }
        }
        Button button = new Button(parent.getContext());
        button.setText("Show logs");
        button.setOnClickListener(v -> new LogDialog(v.getContext()).show());
        return button;
    }
}
