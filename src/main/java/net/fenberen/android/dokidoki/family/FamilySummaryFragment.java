/*
 * Loads a family's summary by id and hands it to FamilySummaryView, along with an
 * AchievementPagerAdapter for its achievements. onExtras reads the id. While LiveManager is
 * active, onViewCreated shows its cached summary and then registers for live events.
 * onEnterAnimationEnd fetches a fresh summary, and a valid socket event fetches again. onDestroy
 * unregisters what onViewCreated registered.
 */
package net.fenberen.android.dokidoki.family;

import android.os.Bundle;

import androidx.annotation.Nullable;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.SocketMessageDefaultEventB;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilySummaryFragment extends AppPresenter<FamilySummaryView> {

    private String familyId;
    private String familyName;
    private FamilySummary summary;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterLiveEvent(this);
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // Fetches once the enter animation ends, using whatever familyId onExtras stored, possibly
        // null.
        loadSummary(familyId);
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras == null) {
            return;
        }
        // The id arrives under the "uid" key; when it is missing, later loads send a null id.
        familyId = extras.getString("uid");
        Logger2.log("family id %s", familyId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilyLevelUpEvent(SocketMessageDefaultEventB event) {
        // Ignores events once the view is gone, and events that report themselves invalid.
        if (mView == null)
            return;
        if (!event.isValid()) {
            return;
        }
        loadSummary(familyId);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The cached summary is shown even when null; the adapter is set only for a non-null one.
        if (LiveManager.getInstance().isActive2() && mView != null) {
            FamilySummary summary = LiveManager.getInstance().getFamilySummary();
            mView.showSummary(summary);
            if (summary != null) {
                mView.setAchievementAdapter(new AchievementPagerAdapter(mContext, summary.achievements));
            }
        }
        // Paired with unregisterLiveEvent in onDestroy.
        EventManager.registerLiveEvent(this);
    }

    private void loadSummary(String familyId) {
        DokiApi.getFamilyProfileDetail(familyId, new ApiCallback<FamilySummary>() {
            @Override
            public void onSuccess(FamilySummary summary) {
                // Invalid results, and results that arrive after the view is gone, are dropped. A
                // valid one replaces the stored summary and name and rebuilds the achievement
                // pager.
                if (FamilySummary.isValid(summary) && mView != null) {
                    FamilySummaryFragment.this.summary = summary;
                    FamilySummaryFragment.this.familyName = summary.brief.name;
                    mView.showSummary(summary);
                    mView.setAchievementAdapter(new AchievementPagerAdapter(mContext, summary.achievements));
                }
            }

            // Responses are accepted only while a view is attached.
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                mView.showLoadFailView();
            }
        });
    }
}
