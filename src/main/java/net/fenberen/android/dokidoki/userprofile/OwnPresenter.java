package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Presenter of the "own" tab of a profile: the private info card (balance, history, ...) of the
 * signed-in user; another user's profile shows the public card instead.
 */
public class OwnPresenter extends DokiBasePresenter<OwnView> {

    private User user;
    private UserPrivateInfoItem privateInfoItem;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        user = extras.getParcelable("USER");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (user == null) {
            user = AccountManager.getInstance().getCurrentUser();
        }
        ArrayList<BaseItem> items = new ArrayList<>();
        if (mView.isOtherProfile()) {
            items.add(new UserPersonalInfoItem(user, true));
        } else {
            if (privateInfoItem != null) {
                privateInfoItem.unregisterEvents();
            }
            privateInfoItem = new UserPrivateInfoItem(user);
            items.add(privateInfoItem);
        }
        mView.bindAdapter(new BaseRecyclerAdapter(items));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (privateInfoItem != null) {
            privateInfoItem.unregisterEvents();
        }
    }
}
