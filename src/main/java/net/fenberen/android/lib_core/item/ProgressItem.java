package net.fenberen.android.lib_core.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * The load-more row at the end of a list: a spinner while loading, or a retry button after a
 * failed load (see BaseRecyclerAdapter.retryOnLoadMore / runOnLoadMore).
 */
public class ProgressItem extends BaseItem<ProgressItem.ViewHolder> {

    private final BaseRecyclerAdapter<?> mAdapter;

    public ProgressItem(BaseRecyclerAdapter<?> adapter) {
        super("load_more_progress");
        mAdapter = adapter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_load_more_progress;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // The retry state is read at bind time, so the row changes only when the adapter rebinds
        // it.
        boolean retry = mAdapter.isRetryLoadMore();
        // Exactly one of the spinner and the retry button is shown.
        holder.progressBar.setVisibility(retry ? View.GONE : View.VISIBLE);
        holder.mRetryBtn.setVisibility(retry ? View.VISIBLE : View.GONE);
        // The listener is set on every bind, so a recycled holder always calls this item's
        // adapter.
        holder.mRetryBtn.setOnClickListener(v -> mAdapter.runOnLoadMore());
    }

    public static class ViewHolder extends BaseViewHolder {
        public final ProgressBar progressBar;
        public final View mRetryBtn;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Both ids must exist in item_load_more_progress.
            progressBar = view.findViewById(R.id.progress_bar);
            mRetryBtn = view.findViewById(R.id.btn_retry);
        }
    }
}
