// Replacement for the FlexibleAdapter library (eu.davidea:flexible-adapter, not served for Java 17):
// only the members this app calls.
package eu.davidea.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * View holder that knows its adapter and passes clicks and long clicks on its item view to the
 * adapter's item click listeners.
 */
public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /**
     * The sticky-header flag is accepted for the callers' sake; this replacement has no sticky
     * headers, so the clicks are always taken from the holder's own view.
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
        if (adapter != null && adapter.mItemClickListener != null) {
            view.setOnClickListener(this);
        }
        if (adapter != null && adapter.mItemLongClickListener != null) {
            view.setOnLongClickListener(this);
        }
    }

    public final int getFlexibleAdapterPosition() {
        return getBindingAdapterPosition();
    }

    @Override
    public void onClick(View view) {
        int position = getFlexibleAdapterPosition();
        if (mAdapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mAdapter.mItemClickListener != null) {
            // This stub ignores the returned boolean, unlike the library's holder, which toggles
            // the row's activation when the listener returns true.
            mAdapter.mItemClickListener.onItemClick(view, position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getFlexibleAdapterPosition();
        if (mAdapter == null || position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (mAdapter.mItemLongClickListener != null) {
            mAdapter.mItemLongClickListener.onItemLongClick(position);
            return true;
        }
        return false;
    }
}
