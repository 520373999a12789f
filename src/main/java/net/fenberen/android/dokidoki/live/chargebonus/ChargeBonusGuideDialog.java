/*
 * A dialog over a transparent window with a recharge text and a close button. onCreate inflates
 * the layout, binds the two views, then attaches listeners, because the listeners are set on those
 * fields. Tapping recharge asks the host BaseLiveActivity, found by unwrapping the context, to
 * open its recharge page, sets a gold product id and dismisses; tapping close only dismisses.
 */
package net.fenberen.android.dokidoki.live.chargebonus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;

public class ChargeBonusGuideDialog extends AppCompatDialog {

    private TextView rechargeText;
    private View closeView;

    public ChargeBonusGuideDialog(Activity activity) {
        super(activity);
    }

    private void bindClickListeners(){
        rechargeText.setOnClickListener(v -> {
            // When the host is not a BaseLiveActivity, the tap does nothing and the dialog stays
            // open.
            if (findActivity() instanceof BaseLiveActivity) {
                ((BaseLiveActivity) findActivity()).openRechargePage("refer_guide");
                ((BaseLiveActivity) findActivity()).rechargeController.setRechargeGold("com.dokidokilive.android.gold.1110");
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeBonusGuideDialog.this.dismiss();
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity; returns null if the chain ends
     * without one.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    private void bindViews() {
        rechargeText = findViewById(R.id.recharge);
        closeView = findViewById(R.id.close);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Must come before bindViews, which looks up views in this layout.
        setContentView(R.layout.live_dialog_showing_charge_guide);
        bindViews();
        bindClickListeners();
        setupContent();
    }

    private void setupContent() {
    }
}
