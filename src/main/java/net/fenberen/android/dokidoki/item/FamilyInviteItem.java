/*
 * A list row for a user who can be invited to a family, built either from a bare User or from a
 * FamilyRecommend that adds a credits value. bindViewHolder fills the avatar, name, gender, level
 * and status from the user, then shows the signature when there are no credits and the formatted
 * credits otherwise. familyType decides whether the invite button or the label is shown, and
 * whether the role badge is visible. The row root and the invite button both carry the User as
 * their tag and share the caller's listener, so the listener reads the tag to learn which user was
 * acted on.
 */
package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.bean.FamilyRecommend;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyInviteItem extends BaseItem<FamilyInviteItem.ViewHolder> {

    private User user;
    /**
     * Null when the item is built from a bare User. bindViewHolder uses that null to choose the
     * signature over the credits text.
     */
    private Integer credits;
    private View.OnClickListener clickListener;

    public FamilyInviteItem(User user, View.OnClickListener clickListener) {
        super(user);
        this.user = user;
        this.clickListener = clickListener;
    }

    /**
     * recommend must be non-null. If its credits is null, the item binds exactly as if it had been
     * built with the User constructor.
     */
    public FamilyInviteItem(FamilyRecommend recommend, View.OnClickListener clickListener) {
        super(recommend);
        this.user = recommend.user;
        this.credits = recommend.credits;
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutRes() {
        return 2131493204;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // One pixel size serves both dimensions of the avatar request, for a 40dp square.
        int size = DisplayUtils.dpToPx(40);
        if (ImageInfo.isValid(user.avatarUrl)) {
            ImageManager.loadImageToView(user.avatarUrl, holder.avatar, size, size);
        } else {
            // Falls back to the default circular avatar so a recycled row never keeps the previous
            // user's picture.
            ImageManager.loadImageToView(R.drawable.default_avatar_circle, holder.avatar);

        }
        holder.nameText.setText(user.getScreenName());
        if (credits == null) {
            holder.signatureText.setVisibility(View.VISIBLE);
            holder.creditsText.setVisibility(View.GONE);
            holder.signatureText.setText(user.signature);
        } else {
            holder.signatureText.setVisibility(View.GONE);
            holder.creditsText.setVisibility(View.VISIBLE);
            // The resource string is a format pattern that receives the credits as a string. For
            // example, credits 150 are inserted as "150".
            holder.creditsText.setText(String.format(Framework.getApp().getResources().getString(2131821920), String.valueOf(credits)));
        }
        // The gender, status and level badges are set on every bind, so a recycled row is always
        // overwritten.
        UserBadgeUtils.setGenderDrawable(user.gender, holder.nameText);
        UserBadgeUtils.setLevelIcon(user, holder.statusIcon);
        UserBadgeUtils.setUserLevel(user, holder.levelText);

        // 邀请按钮状态
        if (user.familyType != 0) {
            // 已在战队中、隐藏邀请按钮
            holder.inviteButton.setVisibility(View.GONE);
            holder.inviteLabel.setVisibility(View.VISIBLE);
        } else {
            // 允许添加
            holder.inviteButton.setVisibility(View.VISIBLE);
            holder.inviteLabel.setVisibility(View.GONE);
            // The invite image is set again each time the button becomes visible.
            holder.inviteButton.setImageResource(R.drawable.family_invitation);
        }

        // familyType 3 hides the role badge with INVISIBLE, which keeps its layout space. Every
        // other value, including 0, shows it.
        if (user.familyType == 3) {
            holder.roleBadge.setVisibility(View.INVISIBLE);
        } else {
            holder.roleBadge.setVisibility(View.VISIBLE);
        }

        // 列表点击
        holder.root.setTag(user);
        // The tag is set on the same view that gets the shared listener, so the listener can
        // recover the User from whichever view it receives.
        holder.root.setOnClickListener(clickListener);
        holder.inviteButton.setTag(user);
        holder.inviteButton.setOnClickListener(clickListener);

    }

    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder extends BaseViewHolder {
        protected View root;
        protected SimpleDraweeView avatar;
        protected TextView nameText;
        protected TextView creditsText;
        protected ImageButton inviteButton;
        protected ImageView statusIcon;
        protected LevelText levelText;
        protected TextView signatureText;
        protected View roleBadge;
        protected TextView inviteLabel;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // root is the whole item view, used as the row-wide click target.
            this.root = view;
            avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
            nameText = (TextView) findViewById(R.id.txt_name);
            creditsText = (TextView) findViewById(R.id.txt_credits);
            inviteButton = (ImageButton) findViewById(R.id.btn_invite);
            statusIcon = (ImageView) findViewById(R.id.img_status);
            levelText = (LevelText) findViewById(R.id.txt_level);
            signatureText = (TextView) findViewById(R.id.txt_signature);
            roleBadge = findViewById(R.id.img_role_badge);
            inviteLabel = (TextView) findViewById(R.id.invite_label);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // A selected holder dims the invite button to half opacity, and deselecting restores
            // full opacity.
            inviteButton.setAlpha(selected ? 0.5f : 1.0f);
        }
    }

}
