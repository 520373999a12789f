/*
 * Draws a show cell exactly like DynamicShowItem, but forces it to a fixed 150 by 150 dp square
 * each time it binds.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class UserShowItem extends DynamicShowItem {

    public UserShowItem(Show show, View.OnClickListener clickListener) {
        super(show, clickListener);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolderShow holder, int position, List payloads, boolean userVisibleHint) {
        super.bindViewHolder(adapter, holder, position, payloads, userVisibleHint);
        // Applied after the superclass binds, so the fixed size overrides any size set there; the
        // existing layout params are edited and set back, which keeps their other fields.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = DisplayUtils.dpToPx(150.0F);
        lp.height = DisplayUtils.dpToPx(150.0F);
        holder.itemView.setLayoutParams(lp);
    }
}
