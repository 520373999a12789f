/*
 * Loop event that turns a live user list into user items at construction; the items are built only
 * when the list is valid, and otherwise userItems stays null.
 */
package net.fenberen.android.dokidoki.live.event;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.bean.LiveUserList;
import net.fenberen.android.dokidoki.item.LiveUserItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.util.ListUtils;
import net.fenberen.android.lib_core.event.event.LoopEvent;

public class LiveUserListLoopEvent extends LoopEvent {

    public LiveUserList userList;
    public ArrayList<LiveUserItem> userItems;

    public LiveUserListLoopEvent(LiveUserList userList) {
        this.userList = userList;
        // isValid runs before the conversion, so a null list, or one whose users fail
        // ListUtils.isListNotEmpty, is never passed to ItemListFactory.
        if (isValid()) {
            this.userItems = ItemListFactory.toLiveUserItems(this.userList.users);
        }
    }

    @Override
    public boolean isValid() {
        // Valid only when the list exists and ListUtils reports its users as non-empty.
        return this.userList == null || !ListUtils.isListNotEmpty(this.userList.users) ? false : true;
    }
}
