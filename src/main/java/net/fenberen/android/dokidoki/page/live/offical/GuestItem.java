package net.fenberen.android.dokidoki.page.live.offical;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * A guest of an official live shown on the live screen: round avatar and name. A lone guest is
 * drawn larger. The row carries the guest as its tag for the click listener.
 */
public class GuestItem extends BaseItem<GuestItem.ViewHolder> {

    private final User guest;
    private final boolean single;
    private final View.OnClickListener onClickListener;
    /** The official room's avatar frame (OfficalAvatarStyle), drawn over the avatar; null for none. */
    private ImageInfo frame;

    public GuestItem(User guest, boolean single, View.OnClickListener onClickListener) {
        // The item id is the guest's uid; a null guest gives a null id.
        super(guest != null ? guest.uid : null);
        this.guest = guest;
        this.single = single;
        this.onClickListener = onClickListener;
    }

    public void setFrame(ImageInfo frame) {
        this.frame = frame;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_official_guest;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // A null guest binds nothing, and the holder keeps what it showed before.
        if (guest == null) {
            return;
        }
        // 56 dp for a lone guest and 40 dp otherwise. The same size sets the avatar view and both
        // image loads.
        int size = DisplayUtils.dpToPx(single ? 56f : 40f);
        ViewGroup.LayoutParams params = holder.avatarView.getLayoutParams();
        params.width = size;
        params.height = size;
        holder.avatarView.setLayoutParams(params);
        ImageManager.loadImageToView(guest.avatarUrl, holder.avatarView, size, size);
        // Visibility is set on every bind, so a recycled row that showed a frame hides it when
        // this item has none.
        holder.frameView.setVisibility(ImageInfo.isValid(frame) ? View.VISIBLE : View.GONE);
        if (ImageInfo.isValid(frame)) {
            ImageManager.loadImageToView(frame, holder.frameView, size, size);
        }
        holder.nameView.setText(guest.getScreenName());
        // The click listener is shared by all rows and finds the clicked guest through this tag.
        holder.itemView.setTag(guest);
        holder.itemView.setOnClickListener(onClickListener);
    }

    public static class ViewHolder extends BaseViewHolder {

        SimpleDraweeView avatarView;
        SimpleDraweeView frameView;
        TextView nameView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            avatarView = (SimpleDraweeView) findViewById(R.id.avatar_img);
            // Circle rounding is set once per holder and applies to every avatar later loaded into
            // it.
            avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            frameView = (SimpleDraweeView) findViewById(R.id.avatar_frame_img);
            nameView = (TextView) findViewById(R.id.name_text);
        }
    }
}
