/*
 * A row for one family member in a vertical list that has a swipe menu. bindViewHolder fills the
 * avatar, name, signature, gender icon and level, then uses familyType to pick the role icon and
 * decide whether the fan level shows. The swipe menu is enabled only when the signed-in user's uid
 * equals currentUid and the row belongs to someone else; in that case the options button opens a
 * FamilyTypeDialog for the member. findActivity supplies the dialog's Activity by unwrapping the
 * button's context. Taps on the content area are reported through OnItemViewClickListener.
 */
package net.fenberen.android.dokidoki.item;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.family.bean.FamilyMemberInfo;
import net.fenberen.android.dokidoki.family.detail.dialog.FamilyTypeDialog;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.FanLevelText;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.dokidoki.widget.SwipeMenuLayout;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyMemberVerticalItem extends BaseItem<FamilyMemberVerticalItem.ViewHolder> {
    private FamilyMemberInfo member;
    /**
     * The uid compared with both the signed-in user and this member to decide whether the swipe
     * menu opens.
     */
    private String currentUid;

    public FamilyMemberVerticalItem(FamilyMemberInfo member, String currentUid) {
        super(member);
        this.member = member;
        this.currentUid = currentUid;
    }

    @Override
    public int getLayoutRes() {
        return 2131493210;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // A null member binds nothing, so the row keeps its previous views.
        if (member == null) {
            return;
        }
        int size = DisplayUtils.dpToPx(45);
        if (ImageInfo.isValid(member.avatarUrl)) {
            ImageManager.loadImageToView(member.avatarUrl, holder.avatar, size, size);
        } else {
            ImageManager.loadImageToView(R.drawable.default_avatar_circle, holder.avatar);

        }
        holder.nameText.setText(member.getScreenName());
        holder.signatureText.setText(member.signature);
        // Genders 2 and 1 each pick their own icon. Any other value clears the image and hides the
        // view, so a recycled row loses the icon it showed before.
        if (member.gender == 2) {
            holder.genderIcon.setVisibility(View.VISIBLE);
            holder.genderIcon.setImageResource(2131231538);
        } else if (member.gender == 1) {
            holder.genderIcon.setVisibility(View.VISIBLE);
            holder.genderIcon.setImageResource(2131231539);
        } else {
            holder.genderIcon.setImageResource(0);
            holder.genderIcon.setVisibility(View.GONE);
        }

        UserBadgeUtils.setUserLevel(member, holder.levelText);
        // 设置成员角色
        if (member.familyType == 3) {
            // Type 3 shows only the master icon and hides the fan level. Type 2 shows the
            // administrator icon together with the fan level. Every other type hides the role icon
            // and shows only the fan level.
            holder.roleIcon.setVisibility(View.VISIBLE);
            holder.fanLevelText.setVisibility(View.GONE);
            holder.roleIcon.setImageResource(R.drawable.family_master_chat);
        } else if (member.familyType == 2) {
            holder.roleIcon.setVisibility(View.VISIBLE);
            holder.roleIcon.setImageResource(R.drawable.family_administrator_chat);
            holder.fanLevelText.setLevel(member.familyUserLv);
            holder.fanLevelText.setVisibility(View.VISIBLE);
        } else {
            holder.roleIcon.setVisibility(View.GONE);
            holder.fanLevelText.setLevel(member.familyUserLv);
            holder.fanLevelText.setVisibility(View.VISIBLE);
        }

        // 仅当当前用户是 currentUid 本人时，才可对其他成员开启侧滑菜单
        if (AccountManager.getInstance().getCurrentUser().uid.equals(currentUid)) {
            // Both getCurrentUser() and member.uid must be non-null for these comparisons. On the
            // signed-in user's own row, swiping is turned off.
            if (!member.uid.equals(currentUid)) {
                holder.swipeMenu.setSwipeEnable(true);
                holder.optionsButton.setOnClickListener(v -> {
                    // The Activity is resolved when the button is clicked, not at bind time, and
                    // the dialog receives both the member and currentUid.
                    new FamilyTypeDialog(findActivity(holder.optionsButton), member, currentUid).show();
                });
            } else {
                holder.swipeMenu.setSwipeEnable(false);
            }
        } else {
            holder.swipeMenu.setSwipeEnable(false);
        }

        // The click target is the content view, not the whole item view, and a new listener
        // replaces the old one on every bind.
        holder.contentView.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.contentView));
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. For
     * example, a ContextThemeWrapper around an Activity fails the Activity check first, is
     * unwrapped, and the next pass returns the Activity. A chain that ends at a non-wrapper
     * context yields null.
     */
    public Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder extends BaseViewHolder {
        protected SimpleDraweeView avatar;
        protected TextView nameText;
        protected TextView signatureText;
        protected LevelText levelText;
        private final ImageView genderIcon;
        private final ImageView roleIcon;
        private final FanLevelText fanLevelText;
        private final View optionsButton;
        private final SwipeMenuLayout swipeMenu;
        private final View contentView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Every view is looked up once, in the constructor, after super has received the item
            // view.
            avatar = (SimpleDraweeView) findViewById(R.id.img_avatar);
            nameText = (TextView) findViewById(R.id.txt_name);
            levelText = (LevelText) findViewById(R.id.txt_level);
            signatureText = (TextView) findViewById(2131299056);
            genderIcon = (ImageView) findViewById(R.id.iv_gender);
            roleIcon = (ImageView) findViewById(R.id.role_badge);
            fanLevelText = (FanLevelText) findViewById(R.id.fan_level);
            optionsButton = findViewById(R.id.options);
            swipeMenu = (SwipeMenuLayout) findViewById(R.id.swipe_menu);
            contentView = findViewById(R.id.user_content);
        }
    }

}
