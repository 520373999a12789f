/*
 * A centred dialog that explains the lottery, with a close button. It is inflated in the
 * constructor and sized to the screen width minus 40 dp. show does nothing when the owning
 * activity is finishing or the dialog is already visible.
 */
package net.fenberen.android.dokidoki.page.live.dialog;

import android.app.Activity;
import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.util.ViewCornerHelper;

public class LotteryInstructionDialog extends AppCompatDialog {

    protected Activity activity;

    private RelativeLayout root;
    private View closeButton;

    public LotteryInstructionDialog(Activity activity) {
        super(activity, R.style.doki_alert_dialog_style);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_lottery_instruction, null);
        root = (RelativeLayout) view.findViewById(R.id.v_root);

        closeButton = view.findViewById(R.id.btn_close);
        // Rounds the close button's corners with a radius of 5.
        ViewCornerHelper.attach(closeButton).setRadius(5);

        setupCloseButton();

        setContentView(view);

        // The back key closes the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        lp.x = 0;
        lp.y = 0;
        // Centre gravity splits the 40 dp into 20 dp on each side. For example, a 720 px wide
        // screen at density 2 gives 720 − 80 = 640 px.
        lp.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 40);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        // Zero means the window uses no custom open or close animation.
        lp.windowAnimations = 0;

        dialogWindow.setAttributes(lp);

    }

    public void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View initView) {
                LotteryInstructionDialog.this.dismiss();
            }
        });
    }

    public boolean canShow() {
        return !activity.isFinishing();
    }

    @Override
    public void show() {
        // Skips showing when the activity is finishing, and avoids showing the same dialog twice
        // when it is already visible.
        if (canShow() && !isDialogShowing()) {
            super.show();
        }
    }

    private boolean isDialogShowing() {
        return isShowing();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
