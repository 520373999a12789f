package net.fenberen.android.dokidoki.userprofile.optimize;

import java.util.List;
import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.dokidoki.bean.User;

/**
 * Calls the presenter of ProfileFragment makes on it.
 */
public interface ProfileView extends DokiView {

    void setTopFans(List<Contribution.ContributionUser> topFans);

    void showHeaderUser(User user);

    /**
     * Called at most once per presenter, with the first user shown.
     */
    void initPager(User user);

    void updateHeaderUser(User user);

    /**
     * 0 is the timeline page, 1 the information page.
     */
    void setCurrentPage(int page);
}
