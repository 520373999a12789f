/*
 * Shows a dialog whose text is built from a gift's credit price and a ticket count, with a confirm
 * button, a close button and a check image that toggles. The constructor stores the gift, the
 * count and two callbacks; onCreate inflates the layout, fills the text and wires the clicks. On
 * confirm, the check state is saved to SharedPrefs before confirmAction runs. On close, only
 * cancelAction runs.
 */
package net.fenberen.android.dokidoki.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProTextView;

public final class LotteryLackDialog extends AppCompatDialog {
    private Gift gift;
    private int ticketCount;
    /**
     * Runs on a confirm click, after the dialog is dismissed and the check state is saved.
     */
    private Function0<Unit> confirmAction;
    /**
     * Runs on a close click, before the dialog is dismissed.
     */
    private Function0<Unit> cancelAction;

    /**
     * Static accessors let the anonymous click listeners reach the callbacks that the constructor
     * set.
     */
    public static final Function0 getCancelAction(LotteryLackDialog dialog) {
        return dialog.cancelAction;
    }

    public static final Function0 getConfirmAction(LotteryLackDialog dialog) {
        return dialog.confirmAction;
    }

    /**
     * Logs an impression event and fills tvDesc from a two-argument template. Needs setContentView
     * to have run first, otherwise findViewById returns null and the not-null check throws.
     */
    private final void initViews() {
        Logger.onEvent("turntable", "lottery_lack_impressions");
        TextView textView = (TextView)this.findViewById(R.id.tvDesc);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tvDesc");
        Object object = StringCompanionObject.INSTANCE;
        String template = ResUtils.getString(2131822387);
        Intrinsics.checkExpressionValueIsNotNull(template, "ResUtils.getString(R.str\u2026Turntable_LotteryNoTimes)");
        // The first argument is the total credits, the second is the count: credits 10 and
        // ticketCount 3 give 30 and 3.
        Object[] objectArray = new Object[]{this.gift.credits * this.ticketCount, this.ticketCount};
        String message = String.format(template, Arrays.copyOf(objectArray, objectArray.length));
        Intrinsics.checkExpressionValueIsNotNull(message, "java.lang.String.format(format, *args)");
        textView.setText(message);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = this.getWindow();
        if (window != null) {
            // Color 0 has zero alpha, so the window background is fully transparent and only the
            // layout draws.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        // The layout has to be inflated before initViews and setupListeners, because both look up
        // views by id.
        this.setContentView(2131493414);
        this.initViews();
        this.setupListeners();
    }

    /**
     * The check image keeps its state only in ivCheck's selected flag, which the confirm handler
     * reads when it is clicked.
     */
    private final void setupListeners() {
        ((ProTextView)this.findViewById(R.id.tvGetLotteryChance)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // Dismisses first, then writes false under showNoLotteryChanceDialogKey only when
                // the box is checked, so an unchecked box leaves any stored value untouched.
                LotteryLackDialog.this.dismiss();
                ImageView imageView = (ImageView)LotteryLackDialog.this.findViewById(R.id.ivCheck);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "ivCheck");
                if (imageView.isSelected()) {
                    SharedPrefs.getInstance(SharedPrefs.lotteryKey).putBoolean(SharedPrefs.showNoLotteryChanceDialogKey, false);
                }
                LotteryLackDialog.getConfirmAction(LotteryLackDialog.this).invoke();
                Logger.onEvent("turntable", "click_sendgift_lottery");
            }
        });
        ((ImageView)this.findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // Unlike confirm, the callback runs before dismissal and nothing is written to
                // SharedPrefs.
                LotteryLackDialog.getCancelAction(LotteryLackDialog.this).invoke();
                LotteryLackDialog.this.dismiss();
            }
        });
        ((ImageView)this.findViewById(R.id.ivCheck)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                ImageView imageView = (ImageView)LotteryLackDialog.this.findViewById(R.id.ivCheck);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "ivCheck");
                ImageView imageView2 = (ImageView)LotteryLackDialog.this.findViewById(R.id.ivCheck);
                Intrinsics.checkExpressionValueIsNotNull(imageView2, "ivCheck");
                // Flips the selected state; the event below is logged only when the state changes
                // to selected.
                imageView.setSelected(imageView2.isSelected() ^ true);
                imageView = (ImageView)LotteryLackDialog.this.findViewById(R.id.ivCheck);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "ivCheck");
                if (imageView.isSelected()) {
                    Logger.onEvent("turntable", "click_nomore_notice");
                }
            }
        });
    }

    /**
     * parentDialog, ticketGift and both listeners throw if null, while context goes straight to
     * AppCompatDialog. ticketCount is not range-checked, so a count of zero shows a zero total.
     */
    public LotteryLackDialog(Context context, TurnTableDialog parentDialog, Gift ticketGift, int ticketCount, Function0<Unit> confirmListener, Function0<Unit> cancelListener) {
        super(context);
        Intrinsics.checkParameterIsNotNull(parentDialog, "parentDialog");
        Intrinsics.checkParameterIsNotNull(ticketGift, "ticketGift");
        Intrinsics.checkParameterIsNotNull(confirmListener, "confirmListener");
        Intrinsics.checkParameterIsNotNull(cancelListener, "cancelListener");
        this.gift = ticketGift;
        this.ticketCount = ticketCount;
        this.confirmAction = confirmListener;
        this.cancelAction = cancelListener;
    }
}
