package net.fenberen.android.dokidoki.family.detail.dialog;

import android.app.Activity;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.family.FamilyInfoDialog;
import net.fenberen.android.dokidoki.family.bean.FamilyMemberInfo;
import net.fenberen.android.lib_core.base.BaseActivity;

/**
 * The family role dialog (FamilyInfoDialog) opened from a member row: the family is named by its
 * uid (the owner's uid, which is also the room id of the owner's live room) instead of a show.
 */
public class FamilyTypeDialog extends FamilyInfoDialog {

    public FamilyTypeDialog(Activity activity, FamilyMemberInfo member, String familyUid) {
        // The activity must be a BaseActivity, or the cast throws ClassCastException.
        super((BaseActivity) activity, member, familyShow(familyUid));
    }

    private static Show familyShow(String familyUid) {
        Show show = new Show();
        // Only roomId is set; every other Show field keeps its default.
        show.roomId = familyUid;
        return show;
    }
}
