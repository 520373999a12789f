/*
 * Shows one artist tag as a row in a FlexibleAdapter list. The item holds the tag text and the
 * adapter asks it for the layout and a ViewHolder. Binding writes the text into that holder's
 * TextView. createViewHolder and bindViewHolder hand off to the public newViewHolder and
 * bindTagText, which subclasses can override.
 */
package net.fenberen.android.dokidoki.item;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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
 * 艺人tag
 */

public class ArtistTagItem extends BaseItem {

    private String tagName;

    /**
     * The tag text is fixed at construction, and nothing here changes it later.
     */
    protected ArtistTagItem(String tagName) {
        super(null);
        this.tagName = tagName;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_artist_tag;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, final LayoutInflater inflater, final ViewGroup parent, final View view) {
        return newViewHolder(adapter, inflater, parent, view);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads, boolean squashing) {
        // The cast holds because newViewHolder is what builds the holders for this item's layout.
        bindTagText(adapter, (ViewHolder) holder, position, payloads, squashing);
    }

    public ViewHolder newViewHolder(FlexibleAdapter adapter, final LayoutInflater inflater, final ViewGroup parent, final View view) {
        return new ViewHolder(view, adapter);
    }

    public void bindTagText(final FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads, boolean squashing) {
        // A null or empty tag leaves the TextView showing whatever text it already had.
        if (!TextUtils.isEmpty(tagName)) {
            holder.txtName.setText(tagName);
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        protected TextView txtName;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            txtName = (TextView) findViewById(R.id.txt_name);
        }
    }
}
