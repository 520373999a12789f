package net.fenberen.android.dokidoki.page.main.home.follow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * Header of the follow channel's live list when no followed anchor is live: a hint, then the
 * suggested anchors below it with a "follow all" button. In the empty state (no suggestions
 * either) only the hint is shown.
 */
public class NoFollowLiveItem extends BaseItem<NoFollowLiveItem.ViewHolder> {

    private final View.OnClickListener onClickListener;
    private final boolean empty;

    public NoFollowLiveItem(Object data, View.OnClickListener onClickListener) {
        // Not empty: the follow-all button shows.
        this(data, onClickListener, false);
    }

    public NoFollowLiveItem(Object data, View.OnClickListener onClickListener, boolean empty) {
        // The id depends on empty, so the two states never share an id.
        super("no_follow_live_" + empty);
        this.onClickListener = onClickListener;
        this.empty = empty;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_no_follow_live;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // In the empty state there is nothing to follow, so the button is hidden.
        holder.followAllButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The hint is not touched here and shows in both states.
        holder.followAllButton.setOnClickListener(onClickListener);
    }

    public static class ViewHolder extends BaseViewHolder {
        TextView hintView;
        TextView followAllButton;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            hintView = (TextView) findViewById(R.id.no_follow_hint);
            followAllButton = (TextView) findViewById(R.id.follow_all);
        }
    }
}
