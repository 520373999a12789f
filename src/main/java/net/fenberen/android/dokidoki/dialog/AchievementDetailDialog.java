/*
 * Full-screen dialog that shows one FamilyAchievement: its icon, its name, an optional count and a
 * detail text. The achievement has to be stored with setAchievement before the dialog is first
 * shown. onCreate inflates the layout, binds the views and then renders the stored achievement.
 * Once the detail text is laid out, its line count sets its top padding and decides whether it
 * scrolls. Tapping the overlay or the close button ends in dismiss, which hides the overlay before
 * the window goes away.
 */
package net.fenberen.android.dokidoki.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.dokidoki.R;

import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.widget.ProSimpleDraweeView;

public class AchievementDetailDialog extends AppCompatDialog {

    private ProSimpleDraweeView image;
    private TextView nameView;
    private TextView countView;
    private TextView detailView;

    private TextView closeButton;

    /**
     * Set through setAchievement and read in onCreate.
     */
    private FamilyAchievement achievement;

    private View overlay;

    public AchievementDetailDialog(Context context) {
        super(context, 2131886734);
    }

    private void bindViews() {
        image = findViewById(R.id.image);
        nameView = findViewById(R.id.achievement_name);
        countView = findViewById(R.id.achievement_count);
        detailView = findViewById(R.id.achievement_detail);
        closeButton = findViewById(R.id.close_btn);
        overlay = findViewById(R.id.dialog_overlay);

        // Both the overlay and the close button close the dialog.
        findViewById(R.id.dialog_overlay).setOnClickListener(v -> {
            dismiss();
        });
        closeButton.setOnClickListener(view -> {
            dismiss();
        });

        // Fades the overlay to full opacity over 200 ms, starting 300 ms after the views are
        // bound.
        overlay.animate().alpha(1.0f)
                .setDuration(200)
                .setStartDelay(300)
                .start();
    }


    @Override
    public void dismiss() {
        // Requires bindViews to have run, since overlay is only assigned there.
        overlay.setVisibility(View.GONE);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493002);
        bindViews();
        showAchievement(achievement);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A transparent background plus MATCH_PARENT in both directions lets the inflated layout
        // cover the whole screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public Dialog setAchievement(FamilyAchievement achievement) {
        this.achievement = achievement;
        return this;
    }

    public void showAchievement(FamilyAchievement achievement) {
        // An invalid achievement leaves the views as they were.
        if (!FamilyAchievement.isValid(achievement)) {
            return;
        }

        ImageManager.loadImageToView(achievement.icon, image, null);
        nameView.setText(achievement.name);
        if(!StringUtils.isEmpty(achievement.count)){
            countView.setVisibility(View.VISIBLE);
            countView.setText(achievement.count);
        }else{
            countView.setVisibility(View.GONE);
        }
        // Literal backslash-n pairs in the detail text become real line breaks.
        detailView.setText(achievement.detail.replace("\\n", "\n"));

        // getLineCount depends on the text's layout, so the check is posted to the view and runs
        // after the text has been set.
        detailView.post(()->{
            int lines = detailView.getLineCount();
            if(lines >= 5){
                detailView.setMovementMethod(ScrollingMovementMethod.getInstance());//修改这个Text让内容可以滚动
            }

            //设置间距
            switch (lines){
                case 0 : //中间没有内容
                case 1 :
                    detailView.setPadding(0, DisplayUtils.dpToPx(45), 0, 0);
                    break;

                case 2:
                    detailView.setPadding(0, DisplayUtils.dpToPx(38), 0, 0);
                    break;

                case 3:
                    detailView.setPadding(0, DisplayUtils.dpToPx(30), 0, 0);
                    break;

                case 4:
                    detailView.setPadding(0, DisplayUtils.dpToPx(20), 0, 0);
                    break;

                default:
                    detailView.setPadding(0, DisplayUtils.dpToPx(10), 0, 0);
                    break;

            }
        });

    }

}
