/*
 * Pages a list of family achievements four at a time, so page n shows items 4n to 4n+3, each as an
 * icon and a name. getCount sizes the pager from the list. bindViewHolder picks the four items for
 * a page, and bindAchievement styles each slot by whether the achievement is reached.
 * bindAchievement also wires a tap that opens one of two dialogs on the top activity.
 */
package net.fenberen.android.dokidoki.family;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.dialog.AchievementDetailDialog;
import net.fenberen.android.dokidoki.dialog.AchievementDialog;
import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.gift.DeviceScreenUtils;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class AchievementPagerAdapter extends BasePagerAdapter<AchievementPagerAdapter.AchievementHolder> {

    /**
     * Read on every getCount and bind; a null list gives zero pages.
     */
    List<FamilyAchievement> achievements;

    /**
     * Worked example: a 1080 px screen with four 55dp icons at 3× density (165 px each) gives
     * (1080 − 660) / 8 = 52 px on each side of a page. A zero or negative result, from a narrow
     * screen, leaves the page padding unset.
     */
    private int itemPadding;

    public AchievementPagerAdapter(Context context, List<FamilyAchievement> achievements) {
        super(context);
        this.achievements = achievements;
        // Side padding that spreads four 55dp icons evenly across the screen width
        itemPadding = (DeviceScreenUtils.getScreenWidth(context) - DisplayUtils.dpToPx(55f) * 4) / (2 * 4);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.family_adapter_achievement;
    }

    @Override
    public AchievementHolder createViewHolder(View itemView) {
        return new AchievementHolder(itemView);
    }

    @Override
    public void bindViewHolder(BasePagerAdapter adapter, AchievementHolder holder, int position) {
        // Index of the first achievement on this page; page 2 starts at index 8.
        int index = position * 4;
        // On the last page a short list runs out. With 6 achievements, page 1 binds indices 4 and
        // 5, then get(6) throws. The catch stops binding there, so slots 3 and 4 are left as they
        // were.
        try {
            if (itemPadding > 0) {
                holder.itemView.setPadding(itemPadding, 0, itemPadding, 0);
            }
            bindAchievement(achievements.get(index++), holder.icon1, holder.name1);
            bindAchievement(achievements.get(index++), holder.icon2, holder.name2);
            bindAchievement(achievements.get(index++), holder.icon3, holder.name3);
            bindAchievement(achievements.get(index++), holder.icon4, holder.name4);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        if (achievements != null) {
            // Rounds up so a partial last page still counts: 6 achievements give 2 pages, 0 give
            // 0.
            return (int) Math.ceil(achievements.size() / 4d);
        }
        return 0;
    }

    private void bindAchievement(FamilyAchievement achievement, SimpleDraweeView icon, TextView name) {
        // Invalid entries return before anything is touched, leaving the slot's views as they
        // were.
        if (!FamilyAchievement.isValid(achievement)) {
            return;
        }
        icon.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        if (achievement.reach == 1) {
            // Shows the local decoration drawable first, then requests the reached icon sized to
            // 55dp.
            ImageManager.loadImageToView(R.drawable.ic_decorations_icon, icon);
            ImageManager.loadImageToView(achievement.icon, icon, DisplayUtils.dpToPx(55), DisplayUtils.dpToPx(55));
            name.setTextColor(Color.parseColor("#282828"));
        } else {
            // Unreached achievements use the disabled icon and a grey name.
            ImageManager.loadImageToView(achievement.disableIcon, icon, DisplayUtils.dpToPx(55), DisplayUtils.dpToPx(55));
            name.setTextColor(Color.parseColor("#7e7e7e"));
        }
        name.setText(achievement.name);
        icon.setOnClickListener(v -> {
            // reach is read when the icon is tapped, not when it is bound.
            if (achievement.reach == 1) {
                AchievementDetailDialog achievementDetailDialog = new AchievementDetailDialog(DokiBaseActivity.getTopActivity());
                achievementDetailDialog.setAchievement(achievement);
                achievementDetailDialog.show();
            } else {
                AchievementDialog achievementDialog = new AchievementDialog(DokiBaseActivity.getTopActivity());
                achievementDialog.setAchievement(achievement);
                achievementDialog.show();
            }

        });
    }

    /**
     * Views of one page: four icon/name slots, looked up once per inflated page.
     */
    public static class AchievementHolder extends BasePagerHolder {

        View itemView;
        SimpleDraweeView icon1;
        SimpleDraweeView icon2;
        SimpleDraweeView icon3;
        SimpleDraweeView icon4;
        TextView name1;
        TextView name2;
        TextView name3;
        TextView name4;

        public AchievementHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon1 = (SimpleDraweeView) findViewById(R.id.simpleDraweeView_icon1);
            icon2 = (SimpleDraweeView) findViewById(R.id.simpleDraweeView_icon2);
            icon3 = (SimpleDraweeView) findViewById(R.id.simpleDraweeView_icon3);
            icon4 = (SimpleDraweeView) findViewById(R.id.simpleDraweeView_icon4);
            name1 = (TextView) findViewById(R.id.textView_name1);
            name2 = (TextView) findViewById(R.id.textView_name2);
            name3 = (TextView) findViewById(R.id.textView_name3);
            name4 = (TextView) findViewById(R.id.textView_name4);
        }
    }
}
