package net.fenberen.android.dokidoki.page.child.message;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of GroupMessageFragment makes on it.
 */
public interface GroupMessageView extends DokiView {

    BaseRecyclerAdapter initMessageAdapter(List<MessageItem> items);

    void setTitle(String title);

    void clearInput();

    void openLink(String url);

    void hideSayHi();

    void hideKeyboard();

    BaseRecyclerAdapter initGameAdapter(List<BaseItem> games);

    void showGameList();

    void hideGameList();

    boolean isGameListShown();

    void scrollToPosition(int position, boolean needSmooth);

    void openUserProfile(User user);
}
