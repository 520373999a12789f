package net.fenberen.android.dokidoki.page.child.message;

import java.util.List;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * View side of the one-to-one message page (MessageFragment): the calls MessagePresenter makes
 * on it.
 */
public interface DialogUtils extends AppView {

    /**
     * Returns the adapter over the given items; the presenter keeps it and changes the list only
     * through it.
     */
    BaseRecyclerAdapter initMessageAdapter(List<MessageItem> data);

    void setTitle(String title);

    void clearInput();

    /**
     * smooth is true for animated scrolls, such as after new or sent messages.
     */
    void scrollToPosition(int position, boolean smooth);

    void openUserProfile(User user);

    /**
     * Opens a link of a message (a scheme or web URL).
     */
    void showTip(String tip);

    /**
     * Returns the adapter of the game panel built from the given items.
     */
    BaseRecyclerAdapter setGameItems(List<BaseItem> items);

    void showGameList();

    void hideGameList();

    /**
     * Used by back and the game button to decide between closing the panel and the next action.
     */
    boolean isGameListShown();

    void hideKeyboard();

    void showEmpty();

    void showLoading();

    void showLoadFail();

    void showLoadSuccess();
}
