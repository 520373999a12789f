package net.fenberen.android.dokidoki.gift;

/**
 * SelectPage Listener
 *
 */

class TurnTablePageListener extends SimplePageChangeListener {

    final AudienceGiftDialog owner;

    TurnTablePageListener(AudienceGiftDialog dialogFragment) {
        owner = dialogFragment;
    }

    @Override
    public void onPageSelected(int position) {

        // The last page is the backpack. Every other position selects the tab of the same index,
        // e.g. with 4 pages, 0–2 are tabs and 3 is the backpack.
        if(position < owner.pagerAdapter.getCount() - 1) {
            owner.switchTab(position);

        } else {
            owner.switchToBackpack(position);
        }

        // The adapter records the position only after the switch.
        owner.pagerAdapter.setCurrentPosition(position);
    }


}
