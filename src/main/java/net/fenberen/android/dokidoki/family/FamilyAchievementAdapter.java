/*
 * Pages a list of family achievements four to a page. getCount rounds the list size up to whole
 * pages, and bindHolder maps page p to list indices 4p through 4p+3, filling the four icon and
 * label slots of one AchievementHolder. Each valid achievement shows its reached or unreached icon
 * and text colour. Tapping its icon opens an AchievementDialog on the app's last created activity.
 * Horizontal padding, computed once from the screen width, spaces the four 55dp icons across the
 * page.
 */
package net.fenberen.android.dokidoki.family;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.AchievementDialog;
import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyAchievementAdapter extends BasePagerAdapter {

    List<FamilyAchievement> achievements;
    private int itemPadding;

    public FamilyAchievementAdapter(Context context, List<FamilyAchievement> achievements) {
        super(context);
        this.achievements = achievements;
        int width = DensityUtils.getScreenWidth(context);
        // 屏幕宽度减去四个55dp图标后分成八份，作为每个图标左右的内边距
        int padding = (width - DisplayUtils.dpToPx(55) * 4) / 8;
        // On a 1080 px screen where 55dp is 165 px, padding is (1080 - 660) / 8 = 52 px on each
        // side of the page root. The integer division drops any remainder.
        itemPadding = padding;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_family_achievement;
    }

    @Override
    public BasePagerHolder createViewHolder(View itemView) {
        return newHolder(itemView);
    }

    @Override
    public void bindViewHolder(BasePagerAdapter adapter, BasePagerHolder holder, int position) {
        bindHolder(adapter, (AchievementHolder) holder, position);
    }

    public AchievementHolder newHolder(View view) {
        return new AchievementHolder(view);
    }

    public void bindHolder(BasePagerAdapter adapter, AchievementHolder holder, int position) {
        // Page 2 starts at index 8 and reads indices 8, 9, 10 and 11.
        int startPos = position * 4;
        try {
            // A screen too narrow for four icons gives zero or negative padding, and the root's
            // existing padding is then kept.
            if (itemPadding > 0) {
                holder.root.setPadding(itemPadding, 0, itemPadding, 0);
            }
            // On a short last page, get throws at the first missing index and the catch ends
            // binding, so the later slots keep what they held before. For example, 10 items give 3
            // pages, and page 2 binds only indices 8 and 9.
            FamilyAchievement a1 = achievements.get(startPos++);
            bindAchievement(a1, holder.image1, holder.text1);
            FamilyAchievement a2 = achievements.get(startPos++);
            bindAchievement(a2, holder.image2, holder.text2);
            FamilyAchievement a3 = achievements.get(startPos++);
            bindAchievement(a3, holder.image3, holder.text3);
            FamilyAchievement a4 = achievements.get(startPos++);
            bindAchievement(a4, holder.image4, holder.text4);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Dividing by 4.0 keeps the fraction for ceil, so 10 items give 2.5, which rounds up to 3
        // pages. An empty or null list gives 0.
        return achievements != null ? (int) Math.ceil((achievements.size() / 4.0)) : 0;
    }


    private void bindAchievement(final FamilyAchievement achievement, SimpleDraweeView image, TextView text) {
        // An invalid achievement is skipped entirely, and the slot keeps its previous views,
        // visibility and click listener.
        if (FamilyAchievement.isValid(achievement)) {
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            if (achievement.reach == 1) {
                // The local drawable is loaded first, and the icon URL is then loaded into the
                // same view.
                ImageManager.loadImageToView(R.drawable.family_achieve_downloaded, image);
                ImageManager.loadImageToView(achievement.icon, image, DisplayUtils.dpToPx(55), DisplayUtils.dpToPx(55));
                text.setTextColor(Color.parseColor("#282828"));
            } else {
                ImageManager.loadImageToView(achievement.disableIcon, image, DisplayUtils.dpToPx(55), DisplayUtils.dpToPx(55));
                text.setTextColor(Color.parseColor("#7e7e7e"));
            }
            text.setText(achievement.name);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog attaches to whichever activity the app created last, which need
                    // not be the one hosting this pager.
                    new AchievementDialog(Framework.getApp().getLastCreatedBaseActivity())
                            .setAchievement(achievement).show();
                }
            });
        }
    }

    public static class AchievementHolder extends BasePagerHolder {

        View root;
        SimpleDraweeView image1;
        TextView text1;
        SimpleDraweeView image2;
        TextView text2;
        SimpleDraweeView image3;
        TextView text3;
        SimpleDraweeView image4;
        TextView text4;

        public AchievementHolder(View itemView) {
            super(itemView);
            // root is the page view itself, the one that bindHolder pads.
            this.root = itemView;
            image1 = (SimpleDraweeView) findViewById(R.id.image_achieve1);
            image2 = (SimpleDraweeView) findViewById(R.id.image_achieve2);
            image3 = (SimpleDraweeView) findViewById(R.id.image_achieve3);
            image4 = (SimpleDraweeView) findViewById(R.id.image_achieve4);
            text1 = (TextView) findViewById(R.id.textView1);
            text2 = (TextView) findViewById(R.id.textView2);
            text3 = (TextView) findViewById(R.id.textView3);
            text4 = (TextView) findViewById(R.id.textView4);
        }
    }
}
