/*
 * Lays out family achievements in a pager at eight per page, where each page's layout has eight
 * fixed image-and-label slots. getCount rounds up to whole pages, and bindAchievementPage fills
 * the slots starting at index position times eight. Each valid achievement shows its earned or
 * disabled icon with a matching text colour, and opens AchievementDialog when tapped. The
 * horizontal padding is computed once from the screen width in the constructor and applied to
 * every page.
 */
package net.fenberen.android.dokidoki.family.main;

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

public class FamilyMainAchievementAdapter extends BasePagerAdapter {
    /**
     * Flat list that is paged by index; a null list gives zero pages.
     */
    List<FamilyAchievement> achievements;
    private int horizontalPadding;

    public FamilyMainAchievementAdapter(Context context, List<FamilyAchievement> achievements) {
        super(context);
        this.achievements = achievements;

        // The screen width minus a 24dp margin and four 55dp icons is split into eight gaps, one
        // on each side of four columns. On a 1080px screen at density 3: 1080 - 72 - 660 = 348,
        // and 348 / 8 = 43 using integer division.
        horizontalPadding = (DensityUtils.getScreenWidth(context) - DisplayUtils.dpToPx(24.0F) - DisplayUtils.dpToPx(55.0F)*4)/8;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_family_main_achievement;
    }

    @Override
    public BasePagerHolder createViewHolder(View rootView) {
        return createAchievementHolder(rootView);
    }

    @Override
    public void bindViewHolder(BasePagerAdapter adapter, BasePagerHolder viewHolder, int position) {
        bindAchievementPage(adapter, (AchievementHolder) viewHolder, position);
    }

    @Override
    public int getCount() {
        // Pages round up, so 16 achievements give 2 pages and 17 give 3; an empty list gives 0.
        return achievements != null ?(int) Math.ceil((double) achievements.size()/8) : 0;
    }

    /**
     * Slot N on a page is image_achieveN with textViewN, so each page has eight slots in layout
     * order.
     */
    public static class AchievementHolder extends BasePagerHolder {
        View rootView;
        SimpleDraweeView achieveImage1;
        SimpleDraweeView achieveImage2;
        SimpleDraweeView achieveImage3;
        SimpleDraweeView achieveImage4;
        SimpleDraweeView achieveImage5;
        SimpleDraweeView achieveImage6;
        SimpleDraweeView achieveImage7;
        SimpleDraweeView achieveImage8;
        TextView achieveText1;
        TextView achieveText2;
        TextView achieveText3;
        TextView achieveText4;
        TextView achieveText5;
        TextView achieveText6;
        TextView achieveText7;
        TextView achieveText8;

        public AchievementHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            achieveImage1 = (SimpleDraweeView) findViewById(R.id.image_achieve1);
            achieveImage2 = (SimpleDraweeView) findViewById(R.id.image_achieve2);
            achieveImage3 = (SimpleDraweeView) findViewById(R.id.image_achieve3);
            achieveImage4 = (SimpleDraweeView) findViewById(R.id.image_achieve4);
            achieveImage5 = (SimpleDraweeView) findViewById(R.id.image_achieve5);
            achieveImage6 = (SimpleDraweeView) findViewById(R.id.image_achieve6);
            achieveImage7 = (SimpleDraweeView) findViewById(R.id.image_achieve7);
            achieveImage8 = (SimpleDraweeView) findViewById(R.id.image_achieve8);

            achieveText1 = (TextView) findViewById(R.id.textView1);
            achieveText2 = (TextView) findViewById(R.id.textView2);
            achieveText3 = (TextView) findViewById(R.id.textView3);
            achieveText4 = (TextView) findViewById(R.id.textView4);
            achieveText5 = (TextView) findViewById(R.id.textView5);
            achieveText6 = (TextView) findViewById(R.id.textView6);
            achieveText7 = (TextView) findViewById(R.id.textView7);
            achieveText8 = (TextView) findViewById(R.id.textView8);

        }
    }

    public AchievementHolder createAchievementHolder(View rootView) {
        return new AchievementHolder(rootView);
    }

    public void bindAchievementPage(BasePagerAdapter adapter, AchievementHolder holder, int position) {
        try {
            // Despite its name, this is the list index of the page's first slot: position 2 starts
            // at index 16 and ends at 23.
            int page = position * 8;
            // The padding is applied only when it is positive; on screens too narrow for it, the
            // layout's own padding stays.
            if(horizontalPadding > 0){
                holder.rootView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            }
            // On a partial last page, get throws once the list ends. With 17 items, page 2 binds
            // index 16 into slot 1, then index 17 throws, and the catch below stops the binding,
            // so slots 2 to 8 are not touched by this call.
            bindAchievement(achievements.get(page++), holder.achieveImage1, holder.achieveText1);
            bindAchievement(achievements.get(page++), holder.achieveImage2, holder.achieveText2);
            bindAchievement(achievements.get(page++), holder.achieveImage3, holder.achieveText3);
            bindAchievement(achievements.get(page++), holder.achieveImage4, holder.achieveText4);
            bindAchievement(achievements.get(page++), holder.achieveImage5, holder.achieveText5);
            bindAchievement(achievements.get(page++), holder.achieveImage6, holder.achieveText6);
            bindAchievement(achievements.get(page++), holder.achieveImage7, holder.achieveText7);
            bindAchievement(achievements.get(page), holder.achieveImage8, holder.achieveText8);
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    private void bindAchievement(final FamilyAchievement achievement,SimpleDraweeView achieveImage, TextView text){
        // An achievement that fails isValid leaves its slot exactly as it was; nothing is hidden
        // here.
        if (FamilyAchievement.isValid(achievement)) {
            achieveImage.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            // Only reach == 1 counts as earned; any other value shows the disabled icon in grey.
            if (achievement.reach == 1) {// 已得到的
                ImageManager.loadImageToView(R.drawable.family_achieve_downloaded, achieveImage); // 先加载本地默认图
                // The icon is requested at 55dp by 55dp, the same icon width used in the padding
                // calculation.
                ImageManager.loadImageToView(achievement.icon, achieveImage,
                        DisplayUtils.dpToPx(55.0F),
                        DisplayUtils.dpToPx(55.0F));
                text.setTextColor(Color.parseColor("#282828"));
            } else {
                ImageManager.loadImageToView(achievement.disableIcon, achieveImage,
                        DisplayUtils.dpToPx(55.0F),
                        DisplayUtils.dpToPx(55.0F));
                text.setTextColor(Color.parseColor("#7e7e7e"));
            }
            text.setText(achievement.name);

            // Each bind replaces the slot's click listener, and the listener holds the achievement
            // bound at that time.
            achieveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is attached to the app's last created base activity, not to the
                    // context given to this adapter.
                    new AchievementDialog(Framework.getApp().getLastCreatedBaseActivity()).setAchievement(achievement).show();
                }
            });
        }
    }
}
