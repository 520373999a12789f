// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A module that shows a title and "name: value" lines, refreshed on resume.
 */
public abstract class TextModule implements DebugModule {

    private LinearLayout mContainer;

    protected abstract String getTitle();

    protected abstract Map<String, String> collect();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        mContainer = new LinearLayout(parent.getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        mContainer.setPadding(padding, padding, padding, padding);
        refresh();
        return mContainer;
    }

    protected void refresh() {
        if (mContainer == null) {
            return;
        }
        mContainer.removeAllViews();
        TextView title = new TextView(mContainer.getContext());
        title.setText(getTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        mContainer.addView(title);
        for (Map.Entry<String, String> entry : collect().entrySet()) {
            TextView line = new TextView(mContainer.getContext());
            line.setText(entry.getKey() + ": " + entry.getValue());
            mContainer.addView(line);
        }
    }

    protected static Map<String, String> map() {
        return new LinkedHashMap<>();
    }

    @Override
    public void onResume() {
        refresh();
    }
}
