/*
 * Keeps up to three achievements a family puts on show, lets the family owner fill and clear those
 * slots, and sends the choice to the server. onExtras reads the summary, decides read-only by
 * comparing the family uid with the login user, and seeds the slots in order. onViewCreated then
 * builds the grid adapter through the view. One click listener serves both the header and the grid
 * items, and each tap that changes a slot goes through refreshAdapter, which recomputes
 * hasEmptySlots and redraws the grid and the header. A successful save closes the screen and posts
 * a BlankEvent.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.os.Bundle;
import android.view.View;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.dialog.AchievementDetailDialog;
import net.fenberen.android.dokidoki.dialog.AchievementDialog;
import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;

public class FamilyAchievementPresenter extends AppPresenter<FamilyAchievementView> {
    /**
     * True when there is no summary or brief, or when the brief's uid is not the login user; it is
     * set in onExtras.
     */
    public boolean readOnly;
    /**
     * Three fixed positions, where a null entry is an empty slot. Index 0, 1 and 2 pair with
     * header items 1, 2 and 3 and with remove buttons 1, 2 and 3.
     */
    public FamilyAchievement[] selectedAchievements = new FamilyAchievement[3];
    public FamilySummary summary;
    /**
     * Stays null until onViewCreated, and refreshAdapter returns early until then.
     */
    private BaseRecyclerAdapter adapter;
    /**
     * True while any slot is null; a grid tap can only fill a slot while this holds.
     */
    private boolean hasEmptySlots;

    /**
     * Routes taps by view id, so each header and grid view must carry one of these ids. The same
     * instance is given to the header and to the item factory.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_btn_close:
                    mView.finish();
                    break;

                case R.id.header_btn_confirm:
                    saveSelection();
                    break;

                // A tap on a filled header slot opens the detail dialog when reach is 1 and the
                // other dialog otherwise. A tap on an empty slot is ignored.
                case R.id.header_achievement_item3:
                    if (selectedAchievements[2] == null) {
                        return;
                    }
                    if (selectedAchievements[2].reach == 1) {
                        AchievementDetailDialog achievement = new AchievementDetailDialog(DokiBaseActivity.getTopActivity());
                        achievement.setAchievement(selectedAchievements[2]);
                        achievement.show();
                    } else {
                        AchievementDialog achievement = new AchievementDialog(DokiBaseActivity.getTopActivity());
                        achievement.setAchievement(selectedAchievements[2]);
                        achievement.show();
                    }
                    break;

                case R.id.header_achievement_item2:
                    if (selectedAchievements[1] == null) {
                        return;
                    }
                    if (selectedAchievements[1].reach == 1) {
                        AchievementDetailDialog achievement = new AchievementDetailDialog(DokiBaseActivity.getTopActivity());
                        achievement.setAchievement(selectedAchievements[1]);
                        achievement.show();
                    } else {
                        AchievementDialog achievement = new AchievementDialog(DokiBaseActivity.getTopActivity());
                        achievement.setAchievement(selectedAchievements[1]);
                        achievement.show();
                    }
                    break;

                case R.id.header_achievement_item1:
                    if (selectedAchievements[0] == null) {
                        return;
                    }
                    if (selectedAchievements[0].reach == 1) {
                        AchievementDetailDialog achievement = new AchievementDetailDialog(DokiBaseActivity.getTopActivity());
                        achievement.setAchievement(selectedAchievements[0]);
                        achievement.show();
                    } else {
                        AchievementDialog achievement = new AchievementDialog(DokiBaseActivity.getTopActivity());
                        achievement.setAchievement(selectedAchievements[0]);
                        achievement.show();
                    }
                    break;

                // Clearing a slot leaves a gap at that index. Later picks fill the lowest null
                // index, so after clearing slot 1 of three full slots, the next pick goes back
                // into index 0.
                case R.id.btn_remove_item1:
                    if (selectedAchievements[0] != null) {
                        selectedAchievements[0] = null;
                        refreshAdapter();
                    }
                    break;

                case R.id.btn_remove_item2:
                    if (selectedAchievements[1] != null) {
                        selectedAchievements[1] = null;
                        refreshAdapter();
                    }
                    break;

                case R.id.btn_remove_item3:
                    if (selectedAchievements[2] != null) {
                        selectedAchievements[2] = null;
                        refreshAdapter();
                    }
                    break;

                case R.id.view_item_family_achievement:
                    // Grid items carry their FamilyAchievement as the view tag; a tap on a view
                    // with any other tag is ignored.
                    if (!(v.getTag() instanceof FamilyAchievement)) {
                        return;
                    }

                    FamilyAchievement selected = (FamilyAchievement) v.getTag();
                    // A tap fills a slot only when a slot is free and isSelectable passes.
                    // Otherwise, for example when all three slots are full, it just shows the
                    // dialog that matches reach.
                    if (hasEmptySlots && isSelectable(selected)) {
                        // 放入第一个空位
                        for (int i = 0; i < selectedAchievements.length; i++) {
                            if (selectedAchievements[i] == null) {
                                // The break stops after the first slot is filled, so one tap fills
                                // at most one slot.
                                selectedAchievements[i] = selected;
                                refreshAdapter();
                                break;
                            }
                        }
                    } else {
                        if (selected.reach == 1) {
                            AchievementDetailDialog achievement = new AchievementDetailDialog(DokiBaseActivity.getTopActivity());
                            achievement.setAchievement(selected);
                            achievement.show();
                        } else {
                            AchievementDialog achievement = new AchievementDialog(DokiBaseActivity.getTopActivity());
                            achievement.setAchievement(selected);
                            achievement.show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Recomputes hasEmptySlots from the array, then rebuilds the whole grid list through the
     * factory and rebinds the header, so the grid and the header show the same slots.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            return;
        }

        hasEmptySlots = selectedAchievements[0] == null
                || selectedAchievements[1] == null
                || selectedAchievements[2] == null;

        adapter.refreshList(ItemListFactory.toFamilyAchievementItems(summary, clickListener, selectedAchievements, hasEmptySlots, readOnly));
        if (mView != null) {
            mView.showAchievements(summary, clickListener, selectedAchievements);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Builds the payload as type,achievementId pairs joined by underscores in slot order, skipping
     * empty slots. For example, slots (2,10), empty, (3,7) give "2,10_3,7". With no slot filled
     * the string is empty and is still sent.
     */
    public void saveSelection() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedAchievements.length; i++) {
            if (selectedAchievements[i] != null) {
                sb.append(selectedAchievements[i].type);
                sb.append(',');
                sb.append(selectedAchievements[i].achievementId);
                sb.append('_');
            }
        }

        if (sb.length() > 0) {
            // Removes the trailing underscore left after the last pair.
            sb.deleteCharAt(sb.length() - 1);
        }
        saveAchievements(sb.toString());
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            if (mView == null) {
                return;
            }
            // The key must match FamilyAchievementFragment.newInstance.
            summary = extras.getParcelable("family_summary");
            // Without a summary or brief there is no uid to compare with the login user, so the
            // screen becomes read-only.
            if (summary == null || summary.brief == null) {
                readOnly = true;
            } else {
                readOnly = !CommonUtils.isLoginUserId(summary.brief.uid);
            }

            // Slots are filled from summary.achievements in order; a null summary or a shorter
            // or missing list leaves the remaining slots empty.
            if (summary != null && summary.achievements != null) {
                for (int i = 0; i < selectedAchievements.length && i < summary.achievements.size(); i++) {
                    selectedAchievements[i] = summary.achievements.get(i);
                }
            }
            // Computed directly here because refreshAdapter does nothing while the adapter is
            // still null.
            hasEmptySlots = selectedAchievements[0] == null
                    || selectedAchievements[1] == null
                    || selectedAchievements[2] == null;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Builds the first grid from the slots seeded in onExtras and keeps the returned adapter
        // for later refreshes.
        adapter = mView.setupAdapter(ItemListFactory.toFamilyAchievementItems(summary, clickListener, selectedAchievements, hasEmptySlots, readOnly));
    }

    private void saveAchievements(String updateActivements) {
        // This needs both summary and summary.brief to be set, because the uid sent comes from the
        // brief.
        DokiApi.sortFamilyPermissions(summary.brief.uid, updateActivements, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                // Responses that arrive after the view is gone are dropped.
                return mView != null;
            }

            @Override
            public void onFail(Throwable throwable) {
                // A failure only shows a retry toast; the slots stay as they were, so the user can
                // confirm again.
                ToastHelper.show(R.string.Global_Error_Retry);
            }

            @Override
            public void onSuccess(Object item) {
                if (mView == null) {
                    return;
                }
                mView.onAchievementsSaved();
                // BlankEvent reaches FamilySettingsPresenter.onFamilySummaryRefreshEvent, which
                // reloads the summary so the settings page shows the new count.
                EventManager.postDefaultEvent(new BlankEvent());
            }
        });
    }

    public int getPermissionCount() {
        // Returns 0 without a summary, so the title format still has a value.
        if (summary == null) {
            return 0;
        } else {
            return summary.getPermissionNumber();
        }
    }

    private boolean isSelectable(FamilyAchievement achievement) {
        for (FamilyAchievement fa : selectedAchievements) {
            // An item already in a slot, matched on both achievementId and id, cannot be picked
            // twice. Any other item is selectable only when its reach is 1.
            if (fa != null && fa.achievementId == achievement.achievementId && fa.id.equals(achievement.id)) {
                return false;
            }
        }
        return achievement.reach == 1;
    }
}
