/*
 * Sets out what the recharge screen must offer beyond load states: show the coin balance, show a
 * banner, and build the list adapter for the given items.
 */
package net.fenberen.android.dokidoki.page.child.gold;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface RechargeView extends LoadStateView {
    void showBalance(long balance);

    void showBanner(RechargeBannerResponse data);

    BaseRecyclerAdapter<BaseItem<?>> createAdapter(List<? extends BaseItem<?>> items);
}
