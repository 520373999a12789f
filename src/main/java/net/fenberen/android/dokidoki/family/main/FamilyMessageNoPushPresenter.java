package net.fenberen.android.dokidoki.family.main;

import android.os.Bundle;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTips;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.family.event.SimpleEvent;
import net.fenberen.android.lib_core.event.EventManager;

/**
 * Reads and writes the family's message push switches: "disable_all" (no family message is
 * pushed) and "enable_anchor" (only the anchor's messages are pushed). The server uses "1" for on
 * and "0" for off; turning one on turns the other off.
 */
public class FamilyMessageNoPushPresenter extends DokiBasePresenter<FamilyMessageNoPushView> {

    private String familyUid;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras != null) {
            familyUid = extras.getString("family_uid");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        DokiApi.getPushSettingsFamily2(familyUid, new ApiCallback<FamilyPushBean>() {
            @Override
            public void onSuccess(FamilyPushBean data) {
                if (mView == null || data == null) {
                    return;
                }
                mView.setAllNoPushChecked(data.allMessagePush == 1);
                mView.setOnlyAnchorChecked(data.onlyAnchorMessagePush == 1);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    public String getFamilyUid() {
        return familyUid;
    }

    public void setAllNoPush(final boolean allNoPush) {
        // Turning "no push" on also turns "anchor only" off; turning it off leaves anchor-only as
        // it is.
        DokiApi.updatePushSettingsFamily(familyUid, allNoPush ? "0" : null, allNoPush ? "1" : "0",
                new ApiCallback<ChannelTips>() {
                    @Override
                    public void onSuccess(ChannelTips data) {
                        mView.setAllNoPushChecked(allNoPush);
                        EventManager.postDefaultEvent(new SimpleEvent());
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The previous state comes back, which also unlocks both bars.
                        mView.setAllNoPushChecked(!allNoPush);
                    }
                });
    }

    public void setOnlyAnchor(final boolean onlyAnchor) {
        DokiApi.updatePushSettingsFamily(familyUid, onlyAnchor ? "1" : "0", onlyAnchor ? "0" : null,
                new ApiCallback<ChannelTips>() {
                    @Override
                    public void onSuccess(ChannelTips data) {
                        mView.setOnlyAnchorChecked(onlyAnchor);
                        EventManager.postDefaultEvent(new SimpleEvent());
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        mView.setOnlyAnchorChecked(!onlyAnchor);
                    }
                });
    }
}
