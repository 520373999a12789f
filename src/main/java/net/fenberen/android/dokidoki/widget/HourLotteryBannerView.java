package net.fenberen.android.dokidoki.widget;

import android.view.ViewGroup;

import net.fenberen.android.dokidoki.live.event.HourLotteryBannerData;

/**
 * Banner of the hourly lottery result: runs across the top of the room like a site-wide message;
 * a tap opens the lottery page.
 */
public class HourLotteryBannerView {

    public static void show(ViewGroup rootLayout, HourLotteryBannerData data) {
        if (data == null) {
            return;
        }
        // Runs as a site-wide banner, so it replaces a running one and sets
        // GlobalMsgView.isShowing; a null message shows empty.
        GlobalMsgView.run(rootLayout, data.msg == null ? "" : data.msg, data.openUrl);
    }
}
