/*
 * Adds a location tag to the row that LatestShowItem binds: the city name, a new-here label, or
 * nothing. It runs after the parent's bind, so its settings on locationView and badgeView override
 * whatever the parent set.
 */
package net.fenberen.android.dokidoki.item;

import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;

public class LatestShowLocationItem extends LatestShowItem {

    public LatestShowLocationItem(Show show, boolean hasMagicBox, boolean hasActivity) {
        super(show, hasMagicBox, hasActivity);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isVisibleToUser) {
        super.bindViewHolder(adapter, holder, position, payloads, isVisibleToUser);

        // Layouts without a location view skip everything here, including hiding the badge.
        if (holder.locationView != null) {
            if (show != null) {
                // isSameCity 0 shows the city with the normal background. Any other value shows
                // the new-here string with its own background, whatever the city field holds.
                if (show.isSameCity == 0) {
                    // show city only when not empty
                    if (!TextUtils.isEmpty(show.city)) {
                        holder.locationView.setText(show.city);
                        holder.locationView.setBackgroundResource(R.drawable.location_bg_normal);
                        holder.locationView.setVisibility(View.VISIBLE);
                    } else {
                        holder.locationView.setVisibility(View.GONE);
                    }
                } else {
                    holder.locationView.setText(R.string.Profile_newHere);
                    holder.locationView.setBackgroundResource(R.drawable.location_bg_newhere);
                    holder.locationView.setVisibility(View.VISIBLE);
                }
            } else {
                // A null show hides the tag entirely.
                holder.locationView.setVisibility(View.GONE);
            }

            // Hidden whenever locationView exists, even when the show is null.
            holder.badgeView.setVisibility(View.GONE);
        }
    }

}
