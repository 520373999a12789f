// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.timber.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.jaldenia.debugdrawer.timber.data.LumberYard;

import java.util.ArrayList;
import java.util.List;

/**
 * Log lines of the log dialog.
 */
public class LogAdapter extends BaseAdapter {
    private List<LumberYard.Entry> mLogs = new ArrayList<>();

    public void setLogs(List<LumberYard.Entry> logs) {
        mLogs = new ArrayList<>(logs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLogs.size();
    }

    @Override
    public LumberYard.Entry getItem(int position) {
        return mLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setText(getItem(position).prettyPrint());
        return view;
    }
}
