/*
 * Callback contract for being told when a gift's display starts and when it ends.
 */
package net.fenberen.android.dokidoki.gift.callback;

import net.fenberen.android.dokidoki.bean.GiftWrapper;

public interface GiftListener {

    void onGiftStart(GiftWrapper gift);

    void onGiftEnd(GiftWrapper g);
}
