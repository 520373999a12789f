/*
 * Declares what a message screen must offer its presenter: list and input visibility, keyboard and
 * refresh control, title, scrolling, opening schemes and profiles, and building adapters. The
 * presenter drives the screen through these calls, and the view creates both adapters, so list
 * setup stays on the view side.
 */
package net.fenberen.android.dokidoki.page.child.message;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.GroupNotifyData;
import net.fenberen.android.dokidoki.bean.MessageListV2;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface MessageView extends AppView {
    void showList();

    void hideList();

    boolean isListVisible();

    void hideKeyboard();

    void clearInput();

    void setInputVisible(boolean visible);

    void showGroupNotify(GroupNotifyData notifyData);

    void setRefreshing(boolean refreshing);

    void showMessageList(MessageListV2 messageList);

    /**
     * Scrolls to an adapter position, either smoothly or at once.
     */
    void scrollToPosition(int position, boolean smooth);

    void setTitle(String title);

    void openScheme(String scheme);

    void openUserProfile(User user);

    BaseRecyclerAdapter createBaseAdapter(List<BaseItem> items);

    BaseRecyclerAdapter createMessageAdapter(List<MessageItem> items);
}
