/*
 * Binds one joined family into a swipeable list row. The avatar and name come from the
 * FamilyBrief, and a manager icon and level come from the JoinedFamilyUser. A menu button is wired
 * to a listener supplied by the list. The data is fixed at construction, and each part of binding
 * is skipped when its source is null. Tapping the row walks the view's context up to its activity
 * and, when that is a BaseActivity, opens the family home for the family's uid.
 */
package net.fenberen.android.dokidoki.family;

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

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.family.bean.FamilyBrief;
import net.fenberen.android.dokidoki.family.bean.JoinedFamilyListItemInfo;
import net.fenberen.android.dokidoki.family.bean.JoinedFamilyUser;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.widget.FanLevelText;
import net.fenberen.android.dokidoki.widget.SwipeMenuLayout;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Item of the joined family list
 *
 */
public class JoinedFamilyListItem extends BaseItem<JoinedFamilyListItem.ViewHolder> {
    /**
     * May be null; family is copied from info.family once in the constructor and stays null when
     * info is null.
     */
    protected JoinedFamilyListItemInfo info;

    protected FamilyBrief family;

    /**
     * With the one-argument constructor, swipe stays off and the menu button gets a null listener.
     */
    protected boolean swipeEnabled;
    protected View.OnClickListener onClickListener;

    public JoinedFamilyListItem(JoinedFamilyListItemInfo info) {
        super(info);

        this.info = info;
        if (this.info != null) {
            family = this.info.family;
        }
    }

    public JoinedFamilyListItem(JoinedFamilyListItemInfo info, boolean swipeEnabled, View.OnClickListener onClickListener) {
        this(info);

        this.swipeEnabled = swipeEnabled;
        this.onClickListener = onClickListener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List playloads,boolean isRetained) {
        if (family != null) {
            // The image is requested at 33 dp on each side.
            int avatarSize = DisplayUtils.dpToPx(33);
            ImageManager.loadImageToView(family.avatar, holder.avatarView, avatarSize, avatarSize);
            holder.nameView.setText(family.name);
        }

        if (info != null) {
            holder.itemContainer.setTag(info);
            // Reads family.uid at click time; info.family may be null even when info is not.
            holder.itemContainer.setOnClickListener((view)->{
                // Opens the family home only when family is set and the view sits inside a
                // BaseActivity; otherwise the click does nothing.
                if(family != null && findActivity(holder.itemView) instanceof BaseActivity){
                    ((BaseActivity) findActivity(holder.itemView)).startFromRoot(FamilyHomeFragment.newInstance(family.uid));
                }
            });
        }

        if (info != null && info.joinedFamilyUser != null) {
            JoinedFamilyUser joinedFamilyUser = info.joinedFamilyUser;
            // The manager icon is shown only for the MANAGER role and hidden for every other role.
            if (FamilyRoleUtils.getRoleByType(joinedFamilyUser.familyType) == FamilyRole.MANAGER) {
                holder.managerIcon.setImageResource(R.drawable.icon_family_list_manager);
                holder.managerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.managerIcon.setVisibility(View.GONE);
            }

            // 等级
            holder.levelView.setLevel(joinedFamilyUser.familyUserLevel);
        }

        // The swipe flag and the menu button wiring are applied on every bind, even when info or
        // family is null.
        holder.swipeMenuLayout.setSwipeEnable(swipeEnabled);
        // 设置 tag & click listener
        holder.menuButton.setTag(R.id.TAG_ITEM, family);
        // Together with the family tag above, the position tag lets the supplied menu listener
        // tell which row's button was pressed; the family tag may be null.
        holder.menuButton.setTag(R.id.TAG_POSITION, position);
        holder.menuButton.setOnClickListener(onClickListener);
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View convertView) {
        return new ViewHolder(convertView, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_joined_family_list;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; a chain whose innermost context is
     * not a ContextWrapper and no Activity was met yields null.
     */
    public Activity findActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }

        return null;
    }

    public static class ViewHolder extends BaseViewHolder {

        public View itemContainer;
        public TextView nameView;
        public SimpleDraweeView avatarView;
        public ImageView managerIcon;
        public FanLevelText levelView;
        public TextView menuButton;
        public SwipeMenuLayout swipeMenuLayout;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            // Views are looked up once per holder; the casts rely on item_joined_family_list
            // holding these view types.
            itemContainer = findViewById(R.id.item_container);
            nameView = (TextView) findViewById(R.id.name_view);
            avatarView = (SimpleDraweeView) findViewById(R.id.avatar_view);
            managerIcon = (ImageView) findViewById(R.id.manager_icon);
            levelView = (FanLevelText) findViewById(R.id.level_view);
            TextView descView = (TextView) findViewById(R.id.desc_view);
            menuButton = (TextView) findViewById(R.id.menu_button);
            swipeMenuLayout = (SwipeMenuLayout) findViewById(R.id.swipeMenuLayout);
        }
    }
}
