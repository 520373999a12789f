package net.fenberen.android.dokidoki.widget;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;
import net.fenberen.android.dokidoki.util.share.ShareHelper;

/**
 * Share sheet of a profile: Facebook, LINE and Twitter, the family entry and (on another user's
 * profile, when a block listener is set) block / unblock. With a ShareActionListener the page
 * handles the choices; without one the sheet shares the profile itself.
 */
public class ShareDialog2 {

    public interface ShareActionListener {
        void onExtraAction();

        void onFirstShare();

        void onSecondShare();

        void onThirdShare();
    }

    private static final int ACTION_FIRST = 0;
    private static final int ACTION_SECOND = 1;
    private static final int ACTION_THIRD = 2;
    private static final int ACTION_EXTRA = 3;
    private static final int ACTION_BLOCK = 4;

    protected Activity activity;
    protected User user;
    protected ShareHelper.ShareSource source;
    private FamilyInfo familyInfo;
    private boolean blocked;
    /**
     * -1 leaves no row checked. Other values are row positions, which holds because the three
     * platforms always take rows 0 to 2.
     */
    private int index = -1;
    private AlertDialog dialog;
    private Runnable onBlockListener;
    private ShareActionListener shareActionListener;
    private final List<Integer> actions = new ArrayList<>();

    public static ShareDialog2 create() {
        return new ShareDialog2();
    }

    public static ShareDialog2 newInstance() {
        return new ShareDialog2();
    }

    public void setup(Activity activity, User user, ShareHelper.ShareSource source) {
        this.activity = activity;
        this.user = user;
        // A null source falls back to PROFILE.
        this.source = source != null ? source : ShareHelper.ShareSource.PROFILE;
        this.blocked = user != null && user.isBlocked;
    }

    public void bind(Activity activity, User user, ShareHelper.ShareSource source) {
        setup(activity, user, source);
    }

    public void setOnBlockListener(Runnable onBlockListener) {
        this.onBlockListener = onBlockListener;
        // Rebuilds an open sheet so the block row appears or disappears at once.
        refresh();
    }

    public void setShareActionListener(ShareActionListener listener) {
        // No refresh here; the family row follows this listener at the next show().
        this.shareActionListener = listener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        List<String> labels = buildActions();
        dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels.toArray(new String[0]), index, (d, which) -> {
                    // Single-choice rows do not close the dialog by themselves, so it is closed
                    // before the action runs, which may open another dialog.
                    d.dismiss();
                    onAction(actions.get(which));
                })
                .create();
        dialog.show();
    }

    private List<String> buildActions() {
        actions.clear();
        List<String> labels = new ArrayList<>();
        actions.add(ACTION_FIRST);
        // The labels are the enum constant names.
        labels.add(ShareHelper.SharePlatform.FACEBOOK.name());
        actions.add(ACTION_SECOND);
        labels.add(ShareHelper.SharePlatform.LINE.name());
        actions.add(ACTION_THIRD);
        labels.add(ShareHelper.SharePlatform.TWITTER.name());
        // Shown with a listener or with family info, but the row acts only through the listener.
        if (shareActionListener != null || familyInfo != null) {
            actions.add(ACTION_EXTRA);
            labels.add(activity.getString(R.string.Family_Action_Family));
        }
        if (onBlockListener != null) {
            actions.add(ACTION_BLOCK);
            labels.add(activity.getString(blocked ? R.string.Family_Action_UnBlock : R.string.Family_Action_Block));
        }
        return labels;
    }

    private void onAction(int action) {
        switch (action) {
            case ACTION_FIRST:
                if (shareActionListener != null) {
                    shareActionListener.onFirstShare();
                } else {
                    share(ShareHelper.SharePlatform.FACEBOOK);
                }
                break;
            case ACTION_SECOND:
                if (shareActionListener != null) {
                    shareActionListener.onSecondShare();
                } else {
                    share(ShareHelper.SharePlatform.LINE);
                }
                break;
            case ACTION_THIRD:
                if (shareActionListener != null) {
                    shareActionListener.onThirdShare();
                } else {
                    share(ShareHelper.SharePlatform.TWITTER);
                }
                break;
            case ACTION_EXTRA:
                if (shareActionListener != null) {
                    shareActionListener.onExtraAction();
                }
                break;
            case ACTION_BLOCK:
                if (onBlockListener != null) {
                    onBlockListener.run();
                }
                break;
            default:
                break;
        }
    }

    private void share(ShareHelper.SharePlatform platform) {
        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(source, platform);
        // A uid is added only for a valid user; otherwise the share goes out without it.
        if (User.isValid(user)) {
            shareInfo.uid = user.uid;
        }
        ShareHelper.shareWithSubmitActions(shareInfo);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Marks the platform last shared to (0 Facebook, 1 Twitter, 2 LINE). */
    public void setIndex(int platformIndex) {
        switch (platformIndex) {
            case 0:
                index = ACTION_FIRST;
                break;
            case 2:
                index = ACTION_SECOND;
                break;
            case 1:
                index = ACTION_THIRD;
                break;
            default:
                index = -1;
                break;
        }
        refresh();
    }

    public void setFamilyInfo(FamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
        refresh();
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
        refresh();
    }

    /** Shows the user's own block state again after a block confirmation was cancelled. */
    public void resetBlockState() {
        // Goes back to the user's stored state, discarding any value from setBlocked.
        blocked = user != null && user.isBlocked;
        refresh();
    }

    private void refresh() {
        // Rebuilds only an open sheet; otherwise the change is used at the next show().
        if (isShowing()) {
            show();
        }
    }
}
