/*
 * Binds a channel category tile showing a colored name plus a normal and a selected icon. Only one
 * icon is visible at a time, depending on the selection state. Remote icons take precedence over
 * local drawable ids. The holder's setSelected repeats the same visibility swap, so selection can
 * change without a full rebind.
 */
package net.fenberen.android.dokidoki.item;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import timber.log.Timber;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class ChannelItem extends BaseItem<ChannelItem.ViewHolder> {

    private ChannelCategory category;


    public ChannelItem(ChannelCategory category) {
        super(category);
        this.category = category;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater,
                                       ViewGroup parent, View convertView) {
        return new ViewHolder(convertView, adapter);
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               ViewHolder holder,
                               int position,
                               List payloads, boolean selected) {

        holder.nameText.setText(category.displayName);
        // Color.parseColor throws IllegalArgumentException for an unparseable color string, so
        // category.color must hold a valid color text.
        holder.nameText.setTextColor(Color.parseColor(category.color));

        // A remote icon wins over the local one, and a local id of 0 means none. With neither, the
        // view keeps whatever image it already had.
        if (null != category.icon) {
            ImageManager.loadImageToView(category.icon, holder.iconView,
                    DisplayUtils.dpToPx(44), DisplayUtils.dpToPx(44));
        } else if (0 != category.localIcon) {
            ImageManager.loadImageToView(category.localIcon, holder.iconView);
        }

        // The selected icon is requested at 60 dp, compared with 44 dp for the normal icon.
        if (null != category.iconSelected) {
            ImageManager.loadImageToView(category.iconSelected, holder.iconSelectedView,
                    DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));
        } else if (0 != category.localIconSelected) {
            ImageManager.loadImageToView(category.localIconSelected, holder.iconSelectedView);
        }

        // Exactly one of the two icon views is visible after a bind, matching the selection flag
        // passed in.
        if (selected) {
            holder.iconView.setVisibility(View.GONE);
            holder.iconSelectedView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconSelectedView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutRes() {
        return 2131493188;
    }

    public static class ViewHolder extends BaseViewHolder {
        protected TextView nameText;
        protected SimpleDraweeView iconView;
        protected SimpleDraweeView iconSelectedView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            nameText = (TextView) findViewById(R.id.category_name);
            iconView = (SimpleDraweeView) findViewById(R.id.normal);
            iconSelectedView = (SimpleDraweeView) findViewById(R.id.selected);
        }

        /**
         * Applies the same swap as bindViewHolder so a selection change shows up immediately on
         * the current holder.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            Timber.d("setSelected %s", selected);
            if (selected) {
                iconView.setVisibility(View.GONE);
                iconSelectedView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconSelectedView.setVisibility(View.GONE);
            }
        }
    }

}
