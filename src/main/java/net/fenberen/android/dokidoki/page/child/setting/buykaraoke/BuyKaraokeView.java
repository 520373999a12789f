/*
 * View contract adding song delivery to the load states; isRefresh selects replace versus append.
 */
package net.fenberen.android.dokidoki.page.child.setting.buykaraoke;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.BuyKaraokeList;

public interface BuyKaraokeView extends LoadStateView {
    void showSongs(BuyKaraokeList buyKaraokeList, boolean isRefresh);
}
