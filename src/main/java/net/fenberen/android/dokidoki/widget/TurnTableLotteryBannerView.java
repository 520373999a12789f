package net.fenberen.android.dokidoki.widget;

import android.text.TextUtils;
import android.view.ViewGroup;

import net.fenberen.android.dokidoki.live.event.TurnTableLotteryBannerData;

/**
 * Banner of a big turntable prize: "user: message" runs across the top of the room like a
 * site-wide message.
 */
public class TurnTableLotteryBannerView {

    public static void show(ViewGroup rootLayout, TurnTableLotteryBannerData data) {
        if (data == null) {
            return;
        }
        // A null message becomes empty; the "name: " prefix is added only when a screen name is
        // present.
        String text = data.message == null ? "" : data.message;
        if (!TextUtils.isEmpty(data.userScreenName)) {
            text = data.userScreenName + ": " + text;
        }
        GlobalMsgView.run(rootLayout, text, null);
    }
}
