/*
 * Binds a share-option row that shows an icon and a text, both given as resource ids at
 * construction. The last bound holder is kept in a public field so callers can reach its views,
 * including a label that this class itself never fills.
 */
package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

public class BaseShareItem extends BaseItem<BaseShareItem.ViewHolder> {

    /**
     * Set on each bind, so it points at the most recently bound holder and is null before the
     * first bind.
     */
    public ViewHolder viewHolder;
    private int textRes;
    private int iconRes;

    public BaseShareItem(@DrawableRes int iconRes, @StringRes int textRes, boolean selected){
        // The icon resource id is what the base item receives, so two options with the same icon
        // are built from the same value.
        super(iconRes);
        this.textRes = textRes;
        this.iconRes = iconRes;
    }



    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        viewHolder = holder;
        holder.icon.setImageResource(iconRes);
        holder.title.setText(textRes);
    }


    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }


    public static class ViewHolder extends BaseViewHolder {
        protected ImageView icon;
        protected TextView title;
        /**
         * Public and left untouched by bindViewHolder, so any label text must be set by outside
         * code.
         */
        public TextView label;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            icon = (ImageView) findViewById(R.id.icon);
            title = (TextView) findViewById(R.id.title);
            label = (TextView) findViewById(R.id.label);
        }
    }

    @Override
    public int getLayoutRes() {
        return 2131493186;
    }
}
