/*
 * A grid cell for one family achievement, aligned left, center or right according to position % 3.
 * Reached achievements show their icon and a dark name, and unreached ones show the disabled icon
 * and a grey name, each with its own placeholder. In manage mode the unselected mark appears only
 * for a reached achievement that is not already in allAchievements; outside manage mode the mark
 * is hidden. Icon taps go to the shared listener, with the achievement as the tag.
 */
package net.fenberen.android.dokidoki.item;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyManageAchievementItem extends BaseItem<FamilyManageAchievementItem.ViewHolder> {
    private FamilyAchievement achievement;
    private View.OnClickListener clickListener;
    /**
     * When false, the selection mark is always hidden and allAchievements is not read.
     */
    private boolean manageMode;
    /**
     * The achievements already chosen. Entries may be null and are matched against this cell by
     * both achievementId and id.
     */
    private FamilyAchievement[] allAchievements;

    public FamilyManageAchievementItem(FamilyAchievement achievement, View.OnClickListener clickListener, FamilyAchievement[] allAchievements, boolean manageMode) {
        super(achievement);
        this.achievement = achievement;
        this.clickListener = clickListener;
        this.manageMode = manageMode;
        this.allAchievements = allAchievements;
    }

    @Override
    public int getLayoutRes() {
        return 2131493209;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean isSelected) {

        // The cast requires the container's parent to be a FrameLayout. For example, position 4
        // gives 1, which is center, and position 5 gives 2, which is right.
        switch (position % 3) {
            case 0:
                ((FrameLayout.LayoutParams) holder.container.getLayoutParams()).gravity = Gravity.LEFT;
                break;
            case 1:
                ((FrameLayout.LayoutParams) holder.container.getLayoutParams()).gravity = Gravity.CENTER;
                break;
            default:
                ((FrameLayout.LayoutParams) holder.container.getLayoutParams()).gravity = Gravity.RIGHT;
                break;
        }

        // Gravity is set before this check, so even an invalid cell keeps its column alignment. An
        // invalid cell returns here with its other views left as they were.
        if (!FamilyAchievement.isValid(achievement)) {
            return;
        }

        if (achievement.reach == 1) {
            // The placeholder is set before the load so that it shows while the image is fetched.
            holder.icon.getHierarchy().setPlaceholderImage(R.drawable.family_achieve_downloaded);
            ImageManager.loadImageToView(achievement.icon, holder.icon, DisplayUtils.dpToPx(150), DisplayUtils.dpToPx(150));
            holder.nameText.setTextColor(Color.parseColor("#1c1c1c"));
        } else {
            holder.icon.getHierarchy().setPlaceholderImage(R.drawable.family_achieve_downloading);
            ImageManager.loadImageToView(achievement.disableIcon, holder.icon, DisplayUtils.dpToPx(150), DisplayUtils.dpToPx(150));
            holder.nameText.setTextColor(Color.parseColor("#7e7e7e"));
        }
        holder.nameText.setText(achievement.name);
        // The icon is the only click target, and the listener reads the achievement from its tag.
        holder.icon.setOnClickListener(clickListener);
        holder.icon.setTag(achievement);
        // A null count shows empty text, so a recycled cell does not keep an old count.
        holder.countText.setText(achievement.count == null ? "" : achievement.count);
        if (!manageMode) {
            holder.selectedMark.setVisibility(View.GONE);
        } else {
            boolean selected = false;
            for (FamilyAchievement selectedAchievement : allAchievements) {
                // Null entries are skipped. A match needs both the same achievementId and an equal
                // id, and equals requires the selected entry's id to be non-null.
                if ((selectedAchievement != null) && (selectedAchievement.achievementId == achievement.achievementId) && selectedAchievement.id.equals(achievement.id)) {
                    selected = true;
                    break;
                }
            }
            // A reached achievement that is not yet selected shows the mark. A selected one, or
            // any unreached one, hides it.
            holder.selectedMark.setVisibility((!selected && achievement.reach == 1) ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder extends BaseViewHolder {
        private final View container = findViewById(R.id.container);
        SimpleDraweeView icon = (SimpleDraweeView) findViewById(R.id.img_icon);
        View selectedMark = findViewById(R.id.mark_unselected);
        TextView nameText = (TextView) findViewById(2131298478);
        private TextView countText = (TextView) findViewById(R.id.txt_count);

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

}
