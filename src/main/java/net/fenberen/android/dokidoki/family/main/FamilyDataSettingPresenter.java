package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.event.BlankEvent;
import net.fenberen.android.lib_core.event.EventManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Family name and introduction ("family_summary" in the arguments); reloads the summary from the
 * server after an edit is saved (BlankEvent).
 */
public class FamilyDataSettingPresenter extends DokiBasePresenter<FamilyDataSettingView> {

    private FamilySummary summary;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            summary = extras.getParcelable("family_summary");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        EventManager.registerDefaultEvent(this);
        if (FamilySummary.isBaseValid(summary)) {
            mView.showSummary(summary);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
    }

    public FamilySummary getSummary() {
        return summary;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFamilySummaryRefreshEvent(BlankEvent e) {
        if (mView == null || !e.isValid() || summary == null || summary.brief == null) {
            return;
        }
        DokiApi.getFamilyProfileDetail(summary.brief.uid, new ApiCallback<FamilySummary>() {
            @Override
            public void onSuccess(FamilySummary data) {
                if (mView == null || !FamilySummary.isBaseValid(data)) {
                    return;
                }
                summary = data;
                mView.showSummary(summary);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }
}
