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
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * A guest that gifts can be sent to, in the gift panel of an official live. The chosen guest is
 * shown selected; the row carries the guest's uid as its tag, which the click listener makes the
 * new receiver.
 */
public class GuestBottomItem extends BaseItem<GuestBottomItem.ViewHolder> {

    private final User user;
    private final boolean chosen;
    private final View.OnClickListener onClickListener;

    public GuestBottomItem(User user, boolean chosen, View.OnClickListener onClickListener) {
        // The item's id is the guest's uid. A null user gives a null id.
        super(user != null ? user.uid : null);
        this.user = user;
        this.chosen = chosen;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_official_guest_bottom;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // A null user leaves the row unbound: no avatar, name, tag or listener is set.
        if (user == null) {
            return;
        }
        // The avatar is loaded at 40dp square, e.g. 120px at density 3.
        int size = DisplayUtils.dpToPx(40f);
        ImageManager.loadImageToView(user.avatarUrl, holder.avatarView, size, size);
        holder.nameView.setText(user.getScreenName());
        holder.itemView.setSelected(chosen);
        // The chosen guest is drawn at full opacity and the others at half, in addition to the
        // selected state.
        holder.avatarView.setAlpha(chosen ? 1f : 0.5f);
        // The tag is set on every bind because rows are recycled. The listener reads the
        // receiver's uid from it.
        holder.itemView.setTag(user.uid);
        holder.itemView.setOnClickListener(onClickListener);
    }

    public static class ViewHolder extends BaseViewHolder {

        SimpleDraweeView avatarView;
        TextView nameView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            avatarView = (SimpleDraweeView) findViewById(R.id.avatar_img);
            // Circle rounding is set once per holder and stays for every guest bound to it.
            avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            nameView = (TextView) findViewById(R.id.name_text);
        }
    }
}
