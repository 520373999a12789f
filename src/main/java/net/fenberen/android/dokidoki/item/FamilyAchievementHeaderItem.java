/*
 * A self-inflating FrameLayout header that shows three achievement slots, a permission line and an
 * in-effect count. Each constructor calls initViews, which inflates the layout into this view and
 * caches the children. bind must come after that: it fills the slots from the achievements array,
 * routes taps on the icons, the badges and both click areas to one listener, and formats the two
 * text lines. A slot whose entry is null shows a fallback image and name and hides its badge. The
 * count is the number of non-null entries among the first three.
 */
package net.fenberen.android.dokidoki.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FamilyAchievementHeaderItem extends FrameLayout {

    /**
     * Views for the first slot. The second and third slots below follow the same pattern of icon,
     * badge and name.
     */
    SimpleDraweeView firstIcon;

    TextView firstBadge;
    TextView firstName;

    SimpleDraweeView secondIcon;

    TextView secondBadge;
    TextView secondName;

    SimpleDraweeView thirdIcon;

    TextView thirdBadge;
    TextView thirdName;

    TextView permissionText;
    TextView countText;

    /**
     * Extra tappable regions that bind wires to the same listener as the slots.
     */
    private View primaryClickArea;
    private View secondaryClickArea;

    public FamilyAchievementHeaderItem(Context context) {
        super(context);
        // All three constructors funnel into initViews, so the children exist whichever way the
        // view is created.
        initViews();
    }

    public FamilyAchievementHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FamilyAchievementHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this FrameLayout,
        // which lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(2131493299, this);

        firstIcon = (SimpleDraweeView) findViewById(R.id.img_first);
        firstBadge = (TextView) findViewById(R.id.badge_first);
        firstName = (TextView) findViewById(R.id.text_first_name);

        secondIcon = (SimpleDraweeView) findViewById(R.id.img_second);
        secondBadge = (TextView) findViewById(R.id.badge_second);
        secondName = (TextView) findViewById(R.id.text_second_name);

        thirdIcon = (SimpleDraweeView) findViewById(R.id.img_third);
        thirdBadge = (TextView) findViewById(R.id.badge_third);
        thirdName = (TextView) findViewById(R.id.text_third_name);

        permissionText = (TextView) findViewById(R.id.permission_text);
        countText = (TextView) findViewById(R.id.achievement_in_effect_count_text);

        primaryClickArea = findViewById(R.id.primary_click_area);
        secondaryClickArea = findViewById(R.id.secondary_click_area);
    }

    /**
     * The summary and the array must be non-null. One listener serves every tap target, so it can
     * tell them apart only by the view it receives.
     */
    public void bind(FamilySummary summary, FamilyAchievement[] achievements, OnClickListener listener) {
        // The slots are bound first because their count feeds the count text at the end.
        int inEffectCount = bindAchievements(achievements);

        firstIcon.setOnClickListener(listener);
        thirdIcon.setOnClickListener(listener);
        secondIcon.setOnClickListener(listener);

        firstBadge.setOnClickListener(listener);
        thirdBadge.setOnClickListener(listener);
        secondBadge.setOnClickListener(listener);

        primaryClickArea.setOnClickListener(listener);
        secondaryClickArea.setOnClickListener(listener);

        // The resource string is a format pattern, and the permission number is passed to it as a
        // string argument.
        permissionText.setText(String.format(Framework.getApp().getResources().getString(2131820904), String.valueOf(summary.getPermissionNumber())));
        // For example, two non-null entries out of three give inEffectCount 2, which is inserted
        // as "2".
        countText.setText(String.format(Framework.getApp().getResources().getString(2131821038), String.valueOf(inEffectCount)));
    }

    private int bindAchievements(FamilyAchievement[] achievements) {
        // Fewer than three entries binds no slot and reports a count of 0. A null array throws
        // NullPointerException here.
        if (achievements.length < 3) {
            return 0;
        }
        int inEffectCount = 0;

        // A non-null entry shows its icon, name and badge and adds one to the count. A null entry
        // gets the fallback image and text, and its badge is hidden. Entries after index 2 are
        // ignored.
        if (achievements[0] != null) {
            ImageManager.loadImageToView(achievements[0].icon, firstIcon, DisplayUtils.dpToPx(150), DisplayUtils.dpToPx(150));
            firstName.setText(achievements[0].name);
            firstBadge.setVisibility(View.VISIBLE);
            inEffectCount++;
        } else {
            ImageManager.loadImageToView(2131230813, firstIcon);
            firstName.setText(2131821037);
            firstBadge.setVisibility(View.GONE);
        }

        if (achievements[1] != null) {
            ImageManager.loadImageToView(achievements[1].icon, secondIcon, DisplayUtils.dpToPx(150), DisplayUtils.dpToPx(150));
            secondName.setText(achievements[1].name);
            secondBadge.setVisibility(View.VISIBLE);
            inEffectCount++;
        } else {
            ImageManager.loadImageToView(2131230813, secondIcon);
            secondName.setText(2131821037);
            secondBadge.setVisibility(View.GONE);
        }

        if (achievements[2] != null) {
            // The third slot requests a 150 by 100 dp decode, while the other two request a square
            // size.
            ImageManager.loadImageToView(achievements[2].icon, thirdIcon, DisplayUtils.dpToPx(150), DisplayUtils.dpToPx(100));
            thirdName.setText(achievements[2].name);
            thirdBadge.setVisibility(View.VISIBLE);
            inEffectCount++;
        } else {
            ImageManager.loadImageToView(2131230813, thirdIcon);
            thirdName.setText(2131821037);
            thirdBadge.setVisibility(View.GONE);
        }
        return inEffectCount;
    }

}
