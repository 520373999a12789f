package net.fenberen.android.dokidoki.item.factory;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.KnightsFriendsItem;
import net.fenberen.android.dokidoki.item.MVPFriendsItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;

/**
 * Rows of the live room's MVP and knights rank lists.
 */
public class ItemFactory {

    /**
     * Both builders only forward to ItemListFactory; the row content is decided there.
     */
    public static ArrayList<MVPFriendsItem> buildMvpItems(List<User> users) {
        return ItemListFactory.toMVPFriendsItems(users);
    }

    public static ArrayList<KnightsFriendsItem> buildKnightItems(List<User> users) {
        return ItemListFactory.toKnightsFriendsItems(users);
    }
}
