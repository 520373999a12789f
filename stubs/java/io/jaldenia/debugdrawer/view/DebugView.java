// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import io.jaldenia.debugdrawer.DebugModule;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of debug modules that follows the host's lifecycle.
 */
public class DebugView extends ScrollView {

    private final LinearLayout mContainer;
    private final List<DebugModule> mModules = new ArrayList<>();

    public DebugView(Context context) {
        this(context, null);
    }

    public DebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void modules(DebugModule... modules) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DebugModule module : modules) {
            if (module == null) {
                continue;
            }
            mModules.add(module);
            mContainer.addView(module.onCreateView(inflater, mContainer));
            module.onStart();
            module.onResume();
        }
    }

    public void onStart() {
        for (DebugModule module : mModules) {
            module.onStart();
        }
    }

    public void onResume() {
        for (DebugModule module : mModules) {
            module.onResume();
        }
    }

    public void onPause() {
        for (DebugModule module : mModules) {
            module.onPause();
        }
    }

    public void onStop() {
        for (DebugModule module : mModules) {
            module.onStop();
        }
    }
}
