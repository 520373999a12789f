/*
 * Sends the baseball gift with a fixed id from a live activity, through a lazily created singleton
 * that caches the gift looked up in the big-gift store. sendBaseballGift validates the cached gift
 * and checks the balance, offering a recharge dialog when funds fall short. It then records
 * tracking events and, for a big gift, sends one unit in one of three ways: directly, after a
 * download prompt, or through a first-time confirmation dialog.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.app.AlertDialog;
import android.view.View;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import net.fenberen.android.dokidoki.util.AnalyticsTracker;
import net.fenberen.android.dokidoki.app.EventReporter;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.gift.GiftManager;
import net.fenberen.android.dokidoki.gift.store.BigGiftManager;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ConfirmDialog;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.ResUtils;

public class BaseballGiftSender {
    private static BaseballGiftSender instance;
    private Gift selectedGift = null;

    private BaseballGiftSender() {
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static BaseballGiftSender getInstance() {
        if(instance == null) {
            synchronized (BaseballGiftSender.class) {
                if(instance == null) {
                    instance = new BaseballGiftSender();
                }
            }
        }
        return instance;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. The positive button opens
     * recharge with the "refer_sendgift" tag, but only while the activity is not finishing.
     */
    private void showChargeDialog(BaseLiveActivity activity) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(2131822169)
                .setNegativeButton(R.string.Common_Cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton(2131821437, (dialog, which) -> {
                    dialog.dismiss();
                    if (activity != null && !activity.isFinishing()) {
                        // 跳转到充值页面
                        activity.openRecharge("refer_sendgift");
                    }
                })
                .show();
    }

    /**
     * Returns true only when a gift is selected and one unit is affordable. A shortfall shows the
     * recharge dialog and returns false; big gifts are also reported before returning true.
     */
    private boolean tryChargeGift(BaseLiveActivity activity) {
        // 没有礼物时不能送
        if (selectedGift == null) {
            return false;
        }

        // 金额不够，跳出Dialog
        if(!GiftManager.getInstance().canAffordGift(1, selectedGift)) {
            showChargeDialog(activity);
            return false;
        }

        if(selectedGift != null && selectedGift.isBigGift()) {
            EventReporter reporter = EventReporter.getInstance();
            reporter.putParam("giftWrapper", selectedGift);
            reporter.reportEvent("event_big_gift", "chargeGift", "charge big gift locally");
        }
        return true;
    }

    /**
     * Returns false for null; otherwise compares with the same literal id that sendBaseballGift
     * looks up.
     */
    public static boolean isBaseballGift(Gift gift) {
        return gift != null && gift.id.equals("40001");
    }

    public void sendBaseballGift(BaseLiveActivity activity) {
        // Looks the gift up again until a valid one is found; later calls reuse the cached valid
        // gift.
        if (!Gift.isValid(selectedGift)) {
            // Looked up again until a valid gift is found; later calls reuse the valid cached gift.
            selectedGift = BigGiftManager.getInstance().getGift(
                    "40001");
        }

        if (!Gift.isValid(selectedGift)) {
            // Still no valid gift: returns without any dialog or tracking.
            return;
        }

        // 检查金额
        if (!tryChargeGift(activity)) {
            return;
        }

        // 上报礼物
        EventTracker.trackFirstSendGift();
        EventTracker.trackSendGift();
        AnalyticsTracker.logEvent("audience_gift_send_mny");
        if (selectedGift.isBigGift()) {
            // A gift that still needs downloading gets a cancellable prompt; OK sends the gift
            // anyway and Cancel sends nothing.
            if (BigGiftManager.getInstance().needsDownload(
                    selectedGift.id)) {
                new AlertDialog.Builder(activity).setCancelable(true)
                        .setMessage(2131822229)
                        .setNegativeButton(net.fenberen.android.lib_core.R.string.Common_Cancel,
                                (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(net.fenberen.android.lib_core.R.string.Common_OK, (dialog, which) -> {
                            GiftManager.getInstance().sendGift(selectedGift, 1, 1,
                                    null);
                            dialog.dismiss();
                        }).show();
            } else if (CommonUtils.isFirstBaseballPk()) {
                // 需要时先弹出确认提示
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitle(ResUtils.getString(2131822094));
                dialog.setButtons(new Pair(ResUtils.getString(2131822095),
                        (Function2<ConfirmDialog, View, Unit>) (confirmDialog, view) -> {
                            GiftManager.getInstance().sendGift(
                                    selectedGift, 1, 1, null);
                            Preference.putBoolean("is_first_baseball_pk", false);
                            confirmDialog.dismiss();
                            return null;
                        }), new Pair(ResUtils.getString(2131822096),
                        (Function2<ConfirmDialog, View, Unit>) (confirmDialog, view) -> {
                            GiftManager.getInstance().sendGift(
                                    selectedGift, 1, 1, null);
                            confirmDialog.dismiss();
                            return null;
                        }), new Pair(ResUtils.getString(2131822097),
                        (Function2<ConfirmDialog, View, Unit>) (confirmDialog, view) -> {
                            confirmDialog.dismiss();
                            return null;
                        }));
                dialog.show();
            } else {
                // No prompt is needed, so the gift is sent directly with the same arguments as the
                // dialog paths.
                GiftManager.getInstance().sendGift(selectedGift, 1, 1,
                        null);
            }

        }
    }
}
