package net.fenberen.android.dokidoki.userprofile.optimize;

import android.os.Bundle;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.userprofile.optimize.item.ProfileUserInfoItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

/**
 * Presenter of the info page of a profile: the user's card, whose family, fans and notice areas
 * open those pages.
 */
public class ProfileInfoPresenter extends DokiBasePresenter<ProfileInfoView> {

    public String uid;
    private User user;

    @Override
    protected void onExtras(Bundle bundle) {
        super.onExtras(bundle);
        user = bundle.getParcelable("USER");
        // uid is null when there is no USER argument.
        uid = user != null ? user.uid : null;
    }

    public User getUser() {
        return user;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without a valid user no adapter is set up and the page stays empty.
        if (!User.isValid(user)) {
            return;
        }
        BaseRecyclerAdapter adapter = mView.setupAdapter(user);
        adapter.addItem(new ProfileUserInfoItem(user, clickListener));
    }

    private final View.OnClickListener clickListener = view -> {
        // Taps after the view is gone, or while the user is invalid, are ignored.
        if (mView == null || !User.isValid(user)) {
            return;
        }
        int id = view.getId();
        // interactive_area opens the family page, fans_area the contributions page and
        // profile_area the notice page; any other id does nothing.
        if (id == R.id.interactive_area) {
            mView.startFamily();
        } else if (id == R.id.fans_area) {
            mView.startContribution();
        } else if (id == R.id.profile_area) {
            mView.startPreNotice();
        }
    };
}
