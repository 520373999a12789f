/*
 * Switches the owning GiftDialog to a tab for every page but the last, and to the backpack for the
 * last page; either way, the page's first gift is then selected.
 */
package net.fenberen.android.dokidoki.gift;

/**
 * SelectPage Listener
 *
 */

class TurnTablePageListener extends SimplePageChangeListener {

    final GiftDialog owner;

    TurnTablePageListener(GiftDialog dialogFragment) {
        owner = dialogFragment;
    }

    @Override
    public void onPageSelected(int position) {

        if(position < owner.pagerAdapter.getCount() - 1) {
            GiftDialog.callSwitchTab(owner, position);

        } else {
            GiftDialog.callSwitchToBackpack(owner, position);
        }

        owner.pagerAdapter.selectFirstGift(position);
    }


}
