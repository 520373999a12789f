package net.fenberen.android.dokidoki.live.dati.bean;

import net.fenberen.android.dokidoki.page.child.browser.BrowserFragment;

/**
 * Quiz choices a guest made on the quiz event dialog, kept until the guest has logged in: whether
 * quiz notices are wanted, the invite code typed in, and the rule page that was opened.
 */
public class DatiManager {

    public boolean noticeEnabled;
    public boolean hasInviteCode;
    public String inviteCode;
    public BrowserFragment pendingFragment;

    private DatiManager() {
    }

    /**
     * One shared instance, so the guest's choices outlive the dialog until clear() runs.
     */
    public static DatiManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Forgets the saved choices once they have been used. */
    public void clear() {
        noticeEnabled = false;
        hasInviteCode = false;
        inviteCode = null;
        // Dropping the fragment also stops this singleton from keeping it reachable.
        pendingFragment = null;
    }

    private static final class Holder {
        private static final DatiManager INSTANCE = new DatiManager();
    }
}
