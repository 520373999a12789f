package net.fenberen.android.dokidoki.widget;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.family.bean.FamilyInfo;

/**
 * "More" menu of another user's profile: block / unblock, and the family actions the viewer can
 * take on that user (family type 0 fan, 1 family member, 2 admin): make a fan a family member
 * (while member places are left), make a member an admin (while admin places are left), return a
 * member or admin to fan, or go to the family tab when the places are full. The menu is rebuilt
 * when the block state or the family data change while it shows.
 */
public class MoreMenuDialog {

    public interface Listener {
        void onLeaveFamilyRequest();

        void onMakeFamilyMember();

        void onAppointFamily();

        void onMakeFamilyAdmin();
    }

    private static final int ACTION_BLOCK = 0;
    private static final int ACTION_TO_NORMAL = 1;
    private static final int ACTION_TO_FAMILY = 2;
    private static final int ACTION_TO_ADMIN = 3;
    private static final int ACTION_APPOINT = 4;

    private Activity activity;
    private User user;
    private FamilyInfo familyInfo;
    private boolean blocked;
    private AlertDialog dialog;
    private Listener listener;
    private Runnable onToggleBlock;
    /**
     * Kept parallel to the labels: the dialog's "which" is a row position, and actions.get(which)
     * maps it back. Both lists must be built together, in the same order.
     */
    private final List<Integer> actions = new ArrayList<>();

    public static MoreMenuDialog create() {
        return new MoreMenuDialog();
    }

    public void setup(Activity activity, User user, FamilyInfo familyInfo) {
        this.activity = activity;
        this.user = user;
        this.familyInfo = familyInfo;
        // Starting block state; setBlocked later overrides it without touching the user.
        this.blocked = user != null && user.isBlocked;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnToggleBlock(Runnable onToggleBlock) {
        this.onToggleBlock = onToggleBlock;
    }

    public void show() {
        // No window is shown for a missing or finishing activity; such a window could not be
        // attached.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A rebuild replaces the open dialog instead of stacking a second one on top.
        if (dialog != null) {
            dialog.dismiss();
        }
        List<String> labels = buildActions();
        // setItems closes the dialog on tap before onAction runs.
        dialog = new AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[0]), (d, which) -> onAction(actions.get(which)))
                .create();
        dialog.show();
    }

    private List<String> buildActions() {
        actions.clear();
        List<String> labels = new ArrayList<>();
        // Block / unblock is always the first row, whatever the family type.
        actions.add(ACTION_BLOCK);
        labels.add(activity.getString(blocked ? R.string.Family_Action_UnBlock : R.string.Family_Action_Block));
        if (familyInfo != null) {
            switch (familyInfo.familyType) {
                case 0:
                    // Example: 5 members of 5 places means no promotion, so the row sends the
                    // viewer to the family tab instead.
                    if (familyInfo.normalFamilyTotal < familyInfo.normalFamilyMax) {
                        actions.add(ACTION_TO_FAMILY);
                        labels.add(activity.getString(R.string.Fans_To_VIP));
                    } else {
                        actions.add(ACTION_APPOINT);
                        labels.add(activity.getString(R.string.Family_Action_Family));
                    }
                    break;
                case 1:
                    if (familyInfo.adminFamilyTotal < familyInfo.adminFamilyMax) {
                        actions.add(ACTION_TO_ADMIN);
                        labels.add(activity.getString(R.string.Fans_To_Admin));
                    } else {
                        actions.add(ACTION_APPOINT);
                        labels.add(activity.getString(R.string.Family_Action_Family));
                    }
                    actions.add(ACTION_TO_NORMAL);
                    labels.add(activity.getString(R.string.Fans_To_Normal));
                    break;
                case 2:
                    actions.add(ACTION_TO_NORMAL);
                    labels.add(activity.getString(R.string.Fans_To_Normal));
                    break;
                // Any other type shows only the block row.
                default:
                    break;
            }
        }
        return labels;
    }

    private void onAction(int action) {
        switch (action) {
            // Also reached when the menu is rebuilt with other rows, since the row count changes
            // but ACTION_BLOCK keeps position 0.
            case ACTION_BLOCK:
                if (onToggleBlock != null) {
                    onToggleBlock.run();
                }
                break;
            case ACTION_TO_NORMAL:
                if (listener != null) {
                    listener.onLeaveFamilyRequest();
                }
                break;
            case ACTION_TO_FAMILY:
                if (listener != null) {
                    listener.onMakeFamilyMember();
                }
                break;
            case ACTION_TO_ADMIN:
                if (listener != null) {
                    listener.onMakeFamilyAdmin();
                }
                break;
            case ACTION_APPOINT:
                if (listener != null) {
                    listener.onAppointFamily();
                }
                break;
            default:
                break;
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
        refresh();
    }

    public void setFamilyType(int familyType) {
        if (familyInfo != null) {
            // Writes into the FamilyInfo given to setup or setFamilyInfo, so the caller's object
            // changes too; with no family info only the menu is refreshed.
            familyInfo.familyType = familyType;
        }
        refresh();
    }

    public void setFamilyInfo(FamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
        refresh();
    }

    /** Brings the menu back as it was after a sub-dialog (the block confirmation) was cancelled. */
    public void restoreSelection() {
        refresh();
    }

    private void refresh() {
        // Rebuilds only an open menu; otherwise the new state is used at the next show().
        if (isShowing()) {
            show();
        }
    }
}
