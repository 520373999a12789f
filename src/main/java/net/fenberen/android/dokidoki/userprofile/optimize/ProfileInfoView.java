package net.fenberen.android.dokidoki.userprofile.optimize;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Calls the presenter of ProfileInfoFragment makes on it.
 */
public interface ProfileInfoView extends DokiView {

    /**
     * Builds and attaches the list adapter for this user; the presenter then adds the card to it.
     */
    BaseRecyclerAdapter setupAdapter(User user);

    void startFamily();

    void startContribution();

    void startPreNotice();
}
