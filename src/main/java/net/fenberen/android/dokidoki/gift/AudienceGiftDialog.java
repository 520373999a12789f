package net.fenberen.android.dokidoki.gift;

import java.util.List;

import kotlin.jvm.functions.Function1;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;

/**
 * The gift dialog as the audience page opens it: the gift target (the users a gift goes to, the
 * first one by default) and the turntable hooks are set by the page.
 */
public class AudienceGiftDialog extends GiftDialog {

    /**
     * tabIndex and referFrom go to GiftDialog unchanged.
     */
    public AudienceGiftDialog(AudienceLiveActivity activity, int tabIndex, String referFrom) {
        super(activity, tabIndex, referFrom);
    }

    public void setGiftTarget(List<User> users) {
        // Replaces the whole target list; an empty list leaves nothing to default to.
        setUsers(users);
    }

    /** Called after the dialog is dismissed while a turntable ticket bubble was pending. */
    public void setOnTurnTableGuideListener(Function1 listener) {
        // The raw Function1 is stored as GiftDialog's dismiss callback.
        setDismissCallback(listener);
    }

    /** Called when the lottery (turntable) icon of the selected gift is tapped. */
    public void setOnTurnTableClickListener(Function1<GiftDialog, Object> listener) {
        // Stored as GiftDialog's select callback; the listener takes a GiftDialog argument.
        setSelectCallback(listener);
    }
}
