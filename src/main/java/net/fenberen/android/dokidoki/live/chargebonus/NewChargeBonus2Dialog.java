/*
 * Static recharge promotion dialog with a buy button and a close button. onCreate clears the
 * window background, sets the layout, then binds the two views and their listeners. Buying opens a
 * RechargeDialog with 1200 gold in the host activity's content view and closes this dialog.
 */
package net.fenberen.android.dokidoki.live.chargebonus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatDialog;
import android.view.View;
import android.widget.TextView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.RechargeDialog;

public class NewChargeBonus2Dialog extends AppCompatDialog {
    private TextView buyButton;
    private View closeView;

    public NewChargeBonus2Dialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the window background transparent so only the layout's own shape is drawn.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setContentView(R.layout.dialog_charger_bonus_2);
        bindViews();
        setListeners();
        setupContent();
    }

    private void bindViews() {
        buyButton = findViewById(R.id.tv_button_buy);
        closeView = findViewById(R.id.iv_close);
    }

    private void setListeners() {
        buyButton.setOnClickListener(view -> {
            // Without an Activity in the context chain, the tap does nothing and the dialog stays
            // open.
            if (getActivity() != null) {
                RechargeDialog dialog = new RechargeDialog(getActivity(), null);
                dialog.setRechargeGold("1200");
                dialog.show2((android.view.ViewGroup) getActivity().findViewById(android.R.id.content));
                dismiss();
            }
        });

        closeView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setupContent() {
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until it reaches an Activity, returning
     * null if none is found.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
