package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;
import android.view.View;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.dialog.AchievementDetailDialog;
import net.fenberen.android.dokidoki.dialog.AchievementDialog;
import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * The family's achievements ("family_summary" in the arguments). The family's owner picks up to
 * three reached achievements to show; everyone else sees the grid read-only ("full": nothing to
 * arrange, no save button).
 */
public class FamilyAchievePresenter extends DokiBasePresenter<FamilyAchieveView> {

    private FamilySummary summary;
    private boolean readOnly = true;
    /**
     * Exactly three slots, with null meaning empty. Slot order is the order sent on save.
     */
    private final FamilyAchievement[] selectedAchievements = new FamilyAchievement[3];
    private BaseRecyclerAdapter adapter;

    /**
     * Owner taps toggle a reached achievement in or out of the three slots; other taps (and all
     * taps when read-only) open the achievement's dialog.
     */
    private final View.OnClickListener clickListener = v -> {
        if (!(v.getTag() instanceof FamilyAchievement)) {
            return;
        }
        FamilyAchievement achievement = (FamilyAchievement) v.getTag();
        // Unreached achievements (reach != 1) cannot be picked and fall through to the dialog
        // below.
        if (!readOnly && achievement.reach == 1) {
            int index = indexOfSelected(achievement);
            // Tapping a picked achievement empties its slot and leaves a gap; the next pick fills
            // the first empty slot.
            if (index >= 0) {
                selectedAchievements[index] = null;
                refresh();
                return;
            }
            // With all three slots full, the tap falls through and opens the detail dialog
            // instead.
            for (int i = 0; i < selectedAchievements.length; i++) {
                if (selectedAchievements[i] == null) {
                    selectedAchievements[i] = achievement;
                    refresh();
                    return;
                }
            }
        }
        if (achievement.reach == 1) {
            AchievementDetailDialog dialog = new AchievementDetailDialog(DokiBaseActivity.getTopActivity());
            dialog.setAchievement(achievement);
            dialog.show();
        } else {
            AchievementDialog dialog = new AchievementDialog(DokiBaseActivity.getTopActivity());
            dialog.setAchievement(achievement);
            dialog.show();
        }
    };

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // Without extras, readOnly stays true and summary stays null; onViewCreated then uses an
        // empty summary.
        if (extras == null) {
            return;
        }
        summary = extras.getParcelable("family_summary");
        // Only the family's owner can arrange the achievements.
        readOnly = summary == null || summary.brief == null || !CommonUtils.isLoginUserId(summary.brief.uid);
        if (summary != null && summary.achievements != null) {
            // The first three achievements are the ones currently shown.
            for (int i = 0; i < selectedAchievements.length && i < summary.achievements.size(); i++) {
                selectedAchievements[i] = summary.achievements.get(i);
            }
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        if (summary == null) {
            summary = new FamilySummary();
        }
        adapter = mView.createAdapter(ItemListFactory.toFamilyAchievementItems(summary, clickListener, selectedAchievements, !readOnly, readOnly));
    }

    public int getAchieveCount() {
        // Returns 0 while there is no summary.
        return summary == null ? 0 : summary.getPermissionNumber();
    }

    public boolean isAchieveFull() {
        return readOnly;
    }

    public void onSaveClick() {
        // This also covers the empty summary built in onViewCreated, which has no brief.
        if (readOnly || summary == null || summary.brief == null) {
            return;
        }
        // Each filled slot adds "type,achievementId", joined by "_"; e.g. "1,5_2,9".
        StringBuilder sb = new StringBuilder();
        // Empty slots are skipped, so if all three are empty an empty string is sent.
        for (FamilyAchievement achievement : selectedAchievements) {
            if (achievement != null) {
                if (sb.length() > 0) {
                    sb.append('_');
                }
                sb.append(achievement.type).append(',').append(achievement.achievementId);
            }
        }
        DokiApi.sortFamilyPermissions(summary.brief.uid, sb.toString(), new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // mView is checked again here even though allowResponse already requires it.
                if (mView == null) {
                    return;
                }
                // Tells the pages that show this family's summary to reload it.
                EventManager.postDefaultEvent(new BlankEvent());
                mView.close();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                // The slots are left as they are, so the owner can press save again.
                ToastHelper.show(R.string.Global_Error_Retry);
            }
        });
    }

    private int indexOfSelected(FamilyAchievement achievement) {
        for (int i = 0; i < selectedAchievements.length; i++) {
            FamilyAchievement selected = selectedAchievements[i];
            // Both achievementId and a non-null, equal id must match.
            if (selected != null && selected.achievementId == achievement.achievementId
                    && selected.id != null && selected.id.equals(achievement.id)) {
                return i;
            }
        }
        return -1;
    }

    private void refresh() {
        // Taps before onViewCreated built the adapter only change the slots.
        if (adapter != null) {
            adapter.refreshList(ItemListFactory.toFamilyAchievementItems(summary, clickListener, selectedAchievements, !readOnly, readOnly));
        }
    }
}
