/*
 * Callbacks InvitePresenter uses to push invitation data, submit results and a keyboard focus
 * request to the screen.
 */
package net.fenberen.android.dokidoki.invite;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.bean.InvitationInfo;

/**
 * 邀请码
 */

public interface InviteView extends AppView {

    void showInvitationInfo(InvitationInfo info);

    void showInviteResult(Boolean success, String resultMessage);

    void focusInviteInput();
}
