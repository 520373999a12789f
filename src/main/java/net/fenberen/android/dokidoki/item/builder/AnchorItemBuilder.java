package net.fenberen.android.dokidoki.item.builder;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.backpack.list.BackpackGiftItem;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.NewUserGift;
import net.fenberen.android.dokidoki.bean.ReportAbuseChoice;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.item.BaseShareItem;
import net.fenberen.android.dokidoki.item.ChoiceItem;
import net.fenberen.android.dokidoki.item.InviteFriendsItem;
import net.fenberen.android.dokidoki.item.NewUserGiftItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseItem;

/**
 * Item lists of the dialogs (recommended anchors, share panel, report choices, PK invitations,
 * new-user gifts, backpack gifts), built through ItemListFactory.
 */
public class AnchorItemBuilder {

    public static ArrayList<BaseItem> buildItems(List<User> users) {
        return ItemListFactory.toRecommendAnchorDialogItems(users);
    }

    /**
     * Same users as the one-argument form, but the items get the click listener.
     */
    public static ArrayList<BaseItem> buildItems(List<User> users, View.OnClickListener onClickListener) {
        return ItemListFactory.toRecommendAnchorDialogItems2(users, onClickListener);
    }

    /**
     * isInstall is passed through unchanged.
     */
    public static ArrayList<BaseShareItem> build(int[] icons, int[] titles, boolean isInstall) {
        return ItemListFactory.toBaseShareItems(icons, titles, isInstall);
    }

    public static ArrayList<BackpackGiftItem> build(List<BackpackGiftData> list, View.OnClickListener onClickListener) {
        return ItemListFactory.toBackpackGiftItems(list, onClickListener);
    }

    public static ArrayList<ChoiceItem> buildChoices(List<ReportAbuseChoice> choices) {
        return ItemListFactory.toChoiceItems(choices);
    }

    public static ArrayList<InviteFriendsItem> buildInviteFriendsItems(List<User> users) {
        return ItemListFactory.toInviteFriendsItems(users);
    }

    /** Gifts of the selected day in the dialog's 3-column grid (screen width less 60dp, in thirds). */
    public static List<NewUserGiftItem> buildCenterItems(List<NewUserGift> gifts) {
        List<NewUserGiftItem> items = new ArrayList<>();
        // A null list gives an empty, modifiable list, never null.
        if (gifts == null) {
            return items;
        }
        // Integer division: a 1080 px screen at density 3 gives (1080 - 180) / 3 = 300 px per
        // cell.
        int itemWidth = (DensityUtils.getScreenWidth(Framework.getApp()) - DensityUtils.dip2px(Framework.getApp(), 60)) / 3;
        for (NewUserGift gift : gifts) {
            // Null gifts are skipped, so the grid may hold fewer items than the list.
            if (gift != null) {
                items.add(new NewUserGiftItem(gift, itemWidth));
            }
        }
        return items;
    }

    /** The surprise gifts in the dialog's horizontal list. */
    public static ArrayList<BaseItem> buildBottomItems(List<NewUserGift> gifts) {
        return ItemListFactory.toNewUserGiftItems(gifts);
    }
}
