package net.fenberen.android.dokidoki.family.main;

import java.util.List;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Screen contract used by FamilyInvitePresenter.
 */
public interface FamilyInviteView extends DokiView {

    /**
     * Replaces the list and returns the adapter now bound to it (load-more pages go to it).
     */
    BaseRecyclerAdapter createAdapter(List<BaseItem> dataSource);

    /**
     * Empties the search box, so getKeyword returns null afterwards.
     */
    void clearInput();

    /**
     * The search box text, or null when it is empty.
     */
    String getKeyword();

    void openProfile(User user);

    /**
     * Called before leaving or reloading so the keyboard does not stay over the list.
     */
    void hideSoftInput();

    void showEmpty();

    void showLoading();

    void showLoadFail();

    void showLoadSuccess();
}
