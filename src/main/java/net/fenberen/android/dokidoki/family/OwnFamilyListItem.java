/*
 * Binds one FamilyBrief into a list row showing the avatar, name, member count and level badge.
 * Tapping the row opens the member list when the family's uid is the logged-in user's id, and the
 * family home otherwise. Either way this happens only when the row's context leads to a
 * BaseActivity. A null family clears the avatar, the texts and the click listener.
 */
package net.fenberen.android.dokidoki.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.family.bean.FamilyBrief;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.family.detail.FamilyMemberListFragment;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.LevelUtils;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Item of the own family list
 *
 */
public class OwnFamilyListItem extends BaseItem<OwnFamilyListItem.ViewHolder> {

    private final FamilyBrief family;

    /**
     * info may be null; bindViewHolder then takes its clearing branch.
     */
    public OwnFamilyListItem(FamilyBrief info) {
        super(info);

        this.family = info;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List playloads,boolean isRetained) {
        if (family != null) {
            // The member count gets a "人" suffix, so 12 shows as "12人".
            holder.populationView.setText(family.population + "人");
            // The avatar is requested at 50 dp on each side.
            int avatarSize = DisplayUtils.dpToPx(50);
            ImageManager.loadImageToView(family.avatar, holder.avatarView, avatarSize, avatarSize);
            holder.nameView.setText(family.name);
            holder.detailButton.setOnClickListener((view)->{
                // findActivity is called again for the cast; nothing happens when the host is not
                // a BaseActivity.
                if(findActivity(holder.itemView) instanceof BaseActivity){
                    // The member list also receives the population as its count.
                    if(CommonUtils.isLoginUserId(family.uid)){
                        ((BaseActivity) findActivity(holder.itemView)).startFromRoot(FamilyMemberListFragment.newInstanceWithCount(family.uid,family.population));
                    }else {
                        ((BaseActivity) findActivity(holder.itemView)).startFromRoot(FamilyHomeFragment.newInstance(family.uid));
                    }
                }
            });
            // The badge background is a drawable chosen by the family level.
            holder.badgeView.setBackgroundResource(LevelUtils.getLevelDrawableRes(family.familyLevel));
        } else {
            // Resource 0 clears the image, and the null listener stops a reused holder from
            // opening a previous family.
            holder.avatarView.setImageResource(0);
            holder.populationView.setText("");
            holder.nameView.setText("");
            holder.detailButton.setOnClickListener(null);
        }

    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View convertView) {
        return new ViewHolder(convertView, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_own_family_list;
    }

    /**
     * Climbs ContextWrapper layers to the first Activity and returns null when the chain ends
     * without one.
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

        public TextView nameView;
        public SimpleDraweeView avatarView;
        public TextView populationView;
        private final View detailButton;
        private final View badgeView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            nameView = (TextView) findViewById(R.id.name_view);
            avatarView = (SimpleDraweeView) findViewById(R.id.avatar_view);
            // The member count goes into desc_view, and item_container serves as the row's tap
            // target.
            populationView = (TextView) findViewById(R.id.desc_view);
            detailButton = findViewById(R.id.item_container);
            badgeView = findViewById(R.id.badge_view);
        }
    }
}
