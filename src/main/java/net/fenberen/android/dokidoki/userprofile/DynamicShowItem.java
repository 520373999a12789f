package net.fenberen.android.dokidoki.userprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;

/**
 * A live record (past show) of a user: its cover and title. A tap goes to the click listener
 * with the row position as tag R.id.imgLiveAt_tag.
 */
public class DynamicShowItem extends BaseItem<ViewHolderShow> {

    protected final Show show;
    private final View.OnClickListener clickListener;

    public DynamicShowItem(Show show, View.OnClickListener clickListener) {
        // The item id is the show id, or null when there is no show.
        super(show == null ? null : show.showId);
        this.show = show;
        this.clickListener = clickListener;
    }

    public Show getShow() {
        return show;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dynamic_show;
    }

    @Override
    public ViewHolderShow createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolderShow(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolderShow holder, int position, List payloads, boolean selected) {
        if (show == null) {
            return;
        }
        // The cover is loaded only for a valid url.
        if (ImageInfo.isValid(show.coverUrl)) {
            ImageManager.loadImageToView(show.coverUrl, holder.coverView);
        }
        holder.titleView.setText(show.name == null ? "" : show.name);
        // The position is stored under a keyed tag so it does not clash with the plain view tag.
        // It is reset on each bind, so it follows the row's current position.
        holder.itemView.setTag(R.id.imgLiveAt_tag, position);
        holder.itemView.setOnClickListener(clickListener);
    }
}
