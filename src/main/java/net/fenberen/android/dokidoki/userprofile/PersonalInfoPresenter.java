package net.fenberen.android.dokidoki.userprofile;

import android.os.Bundle;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Presenter of the personal info tab of a profile: the user's public info card (age, hometown,
 * work, relationship...).
 */
public class PersonalInfoPresenter extends DokiBasePresenter<PersonalInfoView> {

    private User user;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        user = extras.getParcelable("USER");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without a USER argument the signed-in user is used and may be null.
        if (user == null) {
            user = AccountManager.getInstance().getCurrentUser();
        }
        ArrayList<BaseItem> items = new ArrayList<>();
        // Both cases use the same public card; the flag is handed to the card instead of choosing
        // a different item.
        items.add(new UserPersonalInfoItem(user, mView.isOtherProfile()));
        mView.bindAdapter(new BaseRecyclerAdapter(items));
    }
}
