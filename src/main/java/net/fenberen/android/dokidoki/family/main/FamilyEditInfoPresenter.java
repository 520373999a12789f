package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import android.text.TextUtils;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.bean.UpdateFamilyInfoResponse;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * Edits the family name or introduction ("family_summary", and "family_edit_type", the title
 * string that names the field) and saves it through updateFamilyInfo.
 */
public class FamilyEditInfoPresenter extends DokiBasePresenter<FamilyEditInfoView> {

    /** Longest name and introduction, counted with TextCounter. */
    private static final int MAX_NAME = 16;
    /**
     * For example, the name is capped at 16 counted characters and the introduction at 100.
     */
    private static final int MAX_INTRODUCTION = 100;

    private FamilySummary summary;
    private int editType;
    private boolean saving;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            summary = extras.getParcelable("family_summary");
            // getInt gives 0 when the key is absent. 0 matches no string resource, so the page
            // then edits the introduction.
            editType = extras.getInt("family_edit_type");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        String text = null;
        if (summary != null && summary.brief != null) {
            text = isNameEdit() ? summary.brief.name : summary.brief.introduction;
        }
        // text is null when the summary or its brief is missing.
        mView.setInfo(editType, text);
    }

    public FamilySummary getSummary() {
        return summary;
    }

    public int getMaxNum() {
        return isNameEdit() ? MAX_NAME : MAX_INTRODUCTION;
    }

    private boolean isNameEdit() {
        return editType == R.string.Family_FamilyName;
    }

    public void onSave(String text) {
        // saving blocks a second request while one is in flight.
        if (saving || summary == null || summary.brief == null) {
            return;
        }
        String name = null;
        String introduction = null;
        if (isNameEdit()) {
            // The name is trimmed; the introduction is sent exactly as typed.
            name = text == null ? "" : text.trim();
            // An empty name is not sent (the server keeps the old one).
            if (TextUtils.isEmpty(name)) {
                ToastHelper.show(R.string.Family_FamilyNameDefault);
                return;
            }
        } else {
            introduction = text == null ? "" : text;
        }
        saving = true;
        // Only the edited field is non-null; the third argument is always null.
        DokiApi.updateFamilyInfo2(summary.brief.uid, name, null, introduction, new ApiCallback<UpdateFamilyInfoResponse>() {
            @Override
            public void onSuccess(UpdateFamilyInfoResponse data) {
                // Cleared before the mView check, so a page that has closed does not leave saving
                // stuck.
                saving = false;
                if (mView == null) {
                    return;
                }
                // Fields the server returns as null keep their local values.
                if (data != null) {
                    if (data.name != null) {
                        summary.brief.name = data.name;
                    }
                    if (data.introduction != null) {
                        summary.brief.introduction = data.introduction;
                    }
                }
                // A name can be changed once: after a rename the option is closed.
                if (isNameEdit()) {
                    summary.canRename = 0;
                }
                // The pages showing this family reload its summary.
                EventManager.postDefaultEvent(new BlankEvent());
                mView.close();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                // Cleared so the user can tap save again.
                saving = false;
                ToastHelper.show(R.string.Global_Error_Retry);
            }
        });
    }
}
