package net.fenberen.android.dokidoki.item;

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
 * A past search of the music search page: the row searches again, the delete mark
 * (search_history_delete) removes it.
 */
public class MusicSearchHistoryItem extends BaseItem<MusicSearchHistoryItem.ViewHolder> {

    private final String keyword;

    public MusicSearchHistoryItem(String keyword) {
        super(keyword);
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_music_search_history;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // The keyword is also the item's id passed to super, so two equal keywords give equal ids.
        holder.keywordView.setText(keyword);
        // Only the delete mark gets its own listener, renewed on every bind. A tap elsewhere on
        // the row counts as the row tap, which searches again.
        holder.deleteView.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.deleteView));
    }

    public static class ViewHolder extends BaseViewHolder {
        final TextView keywordView;
        final View deleteView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            keywordView = (TextView) findViewById(R.id.txt_title);
            deleteView = findViewById(R.id.search_history_delete);
        }
    }
}
