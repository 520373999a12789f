package net.fenberen.android.dokidoki.page.child.invite;

import net.fenberen.android.dokidoki.app.DokiView;
import net.fenberen.android.dokidoki.bean.InvitationInfo;

/**
 * Calls the presenter of InviteFragment makes on it.
 */
public interface InviteView extends DokiView {

    void showInvitation(InvitationInfo info);

    /**
     * The presenter passes false with the failed request's message.
     */
    void showError(Boolean aBoolean, String data);

    void focusInput();
}
