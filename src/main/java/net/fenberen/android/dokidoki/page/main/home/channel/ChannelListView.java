/*
 * View contract for channel lists: the load-state methods inherited from LoadStateView plus
 * opening a user's profile.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.User;

public interface ChannelListView extends LoadStateView {

    void openUserProfile(User user);
}
