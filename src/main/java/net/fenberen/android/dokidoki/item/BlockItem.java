/*
 * Binds one user row in a block list: avatar, name, signature, level badge and gender icon, with a
 * clickable view that reports the item click. Equality requires equal users with the same
 * relation, and the hash comes from the user alone, so items that compare equal always hash alike.
 */
package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class BlockItem extends BaseItem<BlockItem.ViewHolder> {

    /**
     * Used directly in bind and equals; the bind path assumes it and its avatarUrl are non-null.
     */
    protected User user;

    public BlockItem(User user) {
        super(user);
        this.user = user;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder,
                               int position, List payloads, boolean selected) {

        List<String> urls = user.avatarUrl.urls;

        // With no avatar URLs the default circular avatar drawable is shown, so a recycled row
        // never keeps another user's picture.
        if (urls != null && !urls.isEmpty()) {
            ImageManager.loadImageToView(user.avatarUrl, holder.avatar,
                    DisplayUtils.dpToPx(36), DisplayUtils.dpToPx(36));
        } else {
            ImageManager.loadImageToView(R.drawable.default_avatar_circle, holder.avatar);
        }

        holder.nameText.setText(user.getScreenName());
        holder.signatureText.setText(user.signature);

        UserBadgeUtils.setLevelBadge(user, holder.levelText, 10002, true);

        // Gender 1 shows the male icon and 2 the female icon. Any other value hides the icon,
        // which also covers rows recycled from a user who had one.
        switch (user.gender) {
            default:
                holder.genderIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.genderIcon.setVisibility(View.VISIBLE);
                holder.genderIcon.setImageResource(R.drawable.icon_gender_male);
                break;
            case 2:
                holder.genderIcon.setVisibility(View.VISIBLE);
                holder.genderIcon.setImageResource(R.drawable.icon_gender_female);
                break;
        }

        // Only this view triggers the item click; tapping elsewhere in the row does not.
        holder.clickTarget.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.clickTarget));
    }

    @Override
    public int getLayoutRes() {
        return 2131493187;
    }

    public static class ViewHolder extends BaseViewHolder {

        protected SimpleDraweeView avatar;
        protected TextView nameText;
        protected TextView signatureText;
        private final ImageView genderIcon;
        private final LevelText levelText;
        protected TextView clickTarget;


        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            avatar = (SimpleDraweeView) findViewById(R.id.avatar);
            nameText = (TextView) findViewById(R.id.name_text);
            signatureText = (TextView) findViewById(R.id.signature_text);
            genderIcon = (ImageView) findViewById(R.id.gender_icon);
            levelText = (LevelText) findViewById(R.id.level_text);
            clickTarget = (TextView) findViewById(R.id.tv_block_cancel);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance is never equal to a BlockItem.
        if (o == null || BlockItem.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BlockItem that = (BlockItem) o;

        // Relation is compared on top of user equality, so a change in relation alone makes the
        // items unequal.
        return user != null
                ? user.equals(that.user) && user.relation == that.user.relation
                : that.user == null;
    }

    @Override
    public int hashCode() {
        // Ignores relation; that is still consistent with equals, since equal items have equal
        // users.
        return user != null ? user.hashCode() : 0;
    }
}
