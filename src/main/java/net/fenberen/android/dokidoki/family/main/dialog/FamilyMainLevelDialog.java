/*
 * Shows a family's level progress from a FamilySummary: experience toward the next level, member
 * count toward a required minimum, and badges for the current and next level. On each attach it
 * sizes the window, then runs updateCovers before updateLevelInfo. updateCovers picks one of two
 * layouts: with a member requirement, both progress bars and side covers are shown; without one,
 * the right bar and member text are hidden and the circle moves to the right edge. The question
 * button closes the dialog and opens an intro page.
 */
package net.fenberen.android.dokidoki.family.main.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.util.FamilyLevelHelper;
import net.fenberen.android.dokidoki.util.UrlRouter;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseDialog;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class FamilyMainLevelDialog extends BaseDialog {

    private RelativeLayout centerContainer;
    private View questionButton;
    private View closeButton;
    private TextView titleText;
    private RelativeLayout headerContainer;
    private ProgressBar leftProgress;
    private ProgressBar rightProgress;
    private View centerView;
    private View progressCircleContainer;
    private TextView personText;
    private TextView expText;
    private TextView currentLevelText;
    private ImageView topBadge;
    private TextView nextLevelText;
    private ImageView centerBadge;
    private View rightCover;
    private View leftCover;
    private View centerCover;

    /**
     * Must carry familyLv and brief, since both initViews steps read them without null checks.
     */
    private FamilySummary familySummary;

    public FamilyMainLevelDialog(Context context, FamilySummary summary) {
        super(context);
        this.familySummary = summary;
    }

    @Override
    protected int createContentView() {
        return R.layout.dialog_family_level;
    }

    @Override
    protected void bindViews() {
        centerContainer = (RelativeLayout) findViewById(R.id.fl_center_container);
        questionButton = findViewById(R.id.btn_family_question);
        closeButton = findViewById(R.id.btn_family_close);
        titleText = (TextView) findViewById(R.id.tv_family_title);
        headerContainer = (RelativeLayout) findViewById(R.id.rl_header_container);
        leftProgress = (ProgressBar) findViewById(R.id.pb_left);
        rightProgress = (ProgressBar) findViewById(R.id.pb_right);
        centerView = findViewById(R.id.v_center);
        progressCircleContainer = findViewById(R.id.rl_progress_circle_container);
        personText = (TextView) findViewById(R.id.tv_person);
        expText = (TextView) findViewById(R.id.tv_exp);
        currentLevelText = (TextView) findViewById(R.id.tv_current_level);
        topBadge = (ImageView) findViewById(R.id.iv_top_badge);
        nextLevelText = (TextView) findViewById(R.id.tv_next_level);
        centerBadge = (ImageView) findViewById(R.id.iv_center_badge);

        rightCover = findViewById(R.id.right_cover);
        leftCover = findViewById(R.id.left_cover);
        centerCover = findViewById(R.id.center_cover);
    }

    @Override
    protected void bindListener() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Dismisses first, then routes through the most recently created BaseActivity from
                // Framework rather than through the dialog's own context.
                UrlRouter.openUrl("https://web.app.example/static/dest/family_intro.html", Framework.getApp().getLastCreatedBaseActivity());
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupWindow();
        initViews();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Width is the screen width minus 2 × 60dp, for example 720px on a 1080px screen at 3x
            // density.
            attrs.width = window.getWindowManager().getDefaultDisplay().getWidth() - DisplayUtils.dpToPx(30 + 30) * 2;
            attrs.gravity = Gravity.CENTER_HORIZONTAL;
            window.setAttributes(attrs);
        }
    }

    @Override
    protected void initViews() {
        updateCovers();
        updateLevelInfo();
    }

    private void updateCovers() {
        // A positive minFamilyCount means the next level needs a minimum number of members, so
        // both side covers show; zero or a negative value switches to the single-bar layout below.
        if (familySummary.familyLv.minFamilyCount > 0) {
            leftCover.setVisibility(View.VISIBLE);
            rightCover.setVisibility(View.VISIBLE);
            centerCover.setVisibility(View.GONE);
        } else {
            leftCover.setVisibility(View.GONE);
            rightCover.setVisibility(View.GONE);
            centerCover.setVisibility(View.VISIBLE);

            rightProgress.setVisibility(View.GONE);

            // Both layout params are changed in place, so the new rules apply to the existing
            // views without replacing their params.
            RelativeLayout.LayoutParams layoutParamsCircle = ((RelativeLayout.LayoutParams) progressCircleContainer.getLayoutParams());
            RelativeLayout.LayoutParams layoutParamsCenter = ((RelativeLayout.LayoutParams) centerView.getLayoutParams());

            layoutParamsCircle.rightMargin = DensityUtils.dpToPx(getContext(), 9);
            // The one-argument addRule sets ALIGN_PARENT_RIGHT, and the value 0 removes
            // CENTER_IN_PARENT, so the circle is pinned 9dp from the right edge and stays
            // vertically centered.
            layoutParamsCircle.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsCircle.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParamsCircle.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            // The center view gets the same rule changes, keeping it at the circle's new
            // right-edge position.
            layoutParamsCenter.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsCenter.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParamsCenter.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            personText.setVisibility(View.GONE);
        }
    }

    /**
     * Examples: -5 gives "0", 99999 gives "99999", 123456 gives "12.3" plus the Ten_Thousand text,
     * and 12345678 gives "1234" plus the Ten_Thousand text.
     */
    private String formatCount(int count) {
        String countText = "0";
        if (count < 0) {
            countText = "0";
        } else if (count < 100000) {
            countText = String.valueOf(count);
        } else if (count < 10000000) {
            double fCount = count / 10000d;
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            // FLOOR rounding means a value such as 12.39 shows as 12.3 and is never rounded up.
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            String formatedNumber = decimalFormat.format(fCount);
            countText = formatedNumber + ResUtils.getString(R.string.Ten_Thousand);
        } else {
            // At 10,000,000 and above the decimal is dropped by integer division, for example
            // 25000000 / 10000 = 2500.
            countText = String.valueOf(count / 10000) + ResUtils.getString(R.string.Ten_Thousand);
        }
        return countText;
    }

    private void updateLevelInfo() {
        // Both values go through formatCount, for example "Exp:12.3" plus the unit for 123456
        // gained out of 200000 needed, which shows "20" plus the unit.
        expText.setText("Exp:" + formatCount(familySummary.familyLv.gainedExp) + "/" + formatCount(familySummary.familyLv.exp));
        personText.setText(String.format(
                getContext().getResources().getString(R.string.Family_PeopleNumber),
                String.valueOf(familySummary.brief.population + "/" + familySummary.familyLv.minFamilyCount)));
        // Integer percentages with a zero guard on each divisor: 37 gained of 120 gives 3700 / 120
        // = 30, and a population of 8 against a minimum of 10 gives 80.
        int expProgressPercentage = familySummary.familyLv.exp > 0 ? familySummary.familyLv.gainedExp * 100 / familySummary.familyLv.exp : 0;
        int personProgressPercentage = familySummary.familyLv.minFamilyCount > 0 ? familySummary.brief.population * 100 / familySummary.familyLv.minFamilyCount : 0;
        leftProgress.setProgress(expProgressPercentage);
        rightProgress.setProgress(personProgressPercentage);

        // The top badge is for the current level and the center badge for the next level; the
        // title joins the level's name resource and its level text with a space.
        topBadge.setImageResource(FamilyLevelHelper.getLevelBadge(familySummary.familyLv.level));
        centerBadge.setImageResource(FamilyLevelHelper.getLevelBadge(familySummary.familyLv.nextLevel));
        titleText.setText(ResUtils.getString(FamilyLevelHelper.getLevelNameRes(familySummary.familyLv.level)) + " " + FamilyLevelHelper.getLevelText(familySummary.familyLv.level));
    }
}
