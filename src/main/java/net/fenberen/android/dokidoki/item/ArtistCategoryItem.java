/*
 * Adapter item that shows one artist category's name in a list row. The constructor passes the
 * category info to BaseItem and keeps its own reference. createViewHolder wraps the inflated row
 * in a ViewHolder that looks up its text view once, and bindViewHolder copies the category name
 * into that view.
 */
package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

public class ArtistCategoryItem extends BaseItem<ArtistCategoryItem.ViewHolder> {

    private ArtistCategory.Info info;

    public ArtistCategoryItem( ArtistCategory.Info info ) {
        super( info );
        this.info = info;
    }

    @Override
    public int getLayoutRes() {
        return 2131493180;
    }

    @Override
    public ViewHolder createViewHolder( FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view ) {
        return new ViewHolder( view, adapter );
    }

    @Override
    public void bindViewHolder( FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean inventory ) {
        // A null info binds nothing, so a reused holder keeps the text it showed before.
        if ( info == null ) {
            return;
        }
        holder.nameView.setText( info.name );
    }


    public static class ViewHolder extends BaseViewHolder {

        protected TextView nameView;

        public ViewHolder( View view, FlexibleAdapter adapter ) {
            super( view, adapter );
            nameView = ( TextView ) findViewById( R.id.text );
        }

    }
}
