/*
 * Dialog that shows a FamilyAchievement's disabled-state icon, its name and its detail text. The
 * window is transparent and closes on an outside tap or through the close button. As in the detail
 * dialog, the achievement is stored with setAchievement and rendered in onCreate, after the
 * content view is set and the views are bound.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class AchievementDialog extends AppCompatDialog {

    private ProSimpleDraweeView image;
    private TextView nameView;
    private TextView detailView;

    private TextView closeButton;

    private FamilyAchievement achievement;

    public AchievementDialog(Context context) {
        super(context, R.style.MaterialBaseTheme_Dialog);
    }

    private void configureWindow() {
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        image = (ProSimpleDraweeView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.achievement_name);
        detailView = (TextView) findViewById(2131298487);
        closeButton = (TextView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493005);
        configureWindow();
        bindViews();
        showAchievement(achievement);
    }

    public Dialog setAchievement(FamilyAchievement achievement) {
        this.achievement = achievement;
        return this;
    }

    public void showAchievement(FamilyAchievement achievement) {
        // An invalid achievement leaves the layout's default content unchanged.
        if (!FamilyAchievement.isValid(achievement)) {
            return;
        }

        // Uses disableIcon rather than icon and loads it at 150dp by 150dp.
        ImageManager.loadImageToView(achievement.disableIcon, image, DisplayUtils.dpToPx(150), DisplayUtils.dpToPx(150));
        nameView.setText(achievement.name);
        // Literal backslash-n pairs in the detail text become real line breaks.
        detailView.setText(achievement.detail.replace("\\n", "\n"));
    }

}
