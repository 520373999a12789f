// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.fps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.jaldenia.debugdrawer.DebugModule;

import java.util.Locale;

import jp.wasabeef.takt.Takt;

/**
 * FPS: the current frame rate while the page is shown.
 */
public class FpsModule implements DebugModule {
    private final Takt.Program mProgram;
    private TextView mText;

    public FpsModule(Takt.Program program) {
        mProgram = program;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        mText = new TextView(parent.getContext());
        mText.setText("FPS: -");
        mProgram.listener(fps -> {
            if (mText != null) {
                mText.setText(String.format(Locale.US, "FPS: %.1f", fps));
            }
        });
        return mText;
    }

    @Override
    public void onResume() {
        mProgram.play();
    }

    @Override
    public void onPause() {
        mProgram.stop();
    }
}
