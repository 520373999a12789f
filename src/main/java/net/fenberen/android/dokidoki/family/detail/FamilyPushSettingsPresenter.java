/*
 * Reads a family's two push settings when the view is created and writes changes back. Each update
 * sends the toggled value, plus "0" for the other setting when the toggled one is turned on. On
 * success the view takes the new value and a SimpleEvent is posted. On failure the view is set
 * back to the previous value.
 */
package net.fenberen.android.dokidoki.family.detail;

import android.os.Bundle;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.FamilyPushBean;
import net.fenberen.android.dokidoki.family.event.SimpleEvent;
import net.fenberen.android.dokidoki.page.main.home.channel.ChannelTips;
import net.fenberen.android.lib_core.event.EventManager;

public class FamilyPushSettingsPresenter extends AppPresenter<FamilyPushSettingsView> {

    private String familyUid;

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);

        if(extras != null){
            familyUid = extras.getString("family_uid");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        loadSettings();
    }

    private void loadSettings(){
        requestSettings();
    }

    private void requestSettings(){
        DokiApi.getPushSettingsFamily2(familyUid, new ApiCallback<FamilyPushBean>() {
            @Override
            public void onSuccess(FamilyPushBean data) {
                if(mView == null || data == null){
                    return;
                }

                // A setting counts as on only when it is 1. The anchor-only call runs second, so
                // if both are 1, anchor-only ends checked and all messages ends unchecked.
                mView.setAllMessage(data.allMessagePush == 1);
                mView.setAnchorOnlyMessage(data.onlyAnchorMessagePush == 1);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    public void setAllMessagePush(boolean allMessagePush){
        // As in setAnchorOnlyPush, the second argument holds anchor-only and the third holds all
        // messages. For example, true sends ("0", "1"), while false sends (null, "0") and gives no
        // anchor-only value.
        DokiApi.updatePushSettingsFamily(familyUid,
        		allMessagePush ? "0" : null,
        		allMessagePush ? "1" : "0", new ApiCallback<ChannelTips>() {
            @Override
            public void onSuccess(ChannelTips data) {
                mView.setAllMessage(allMessagePush);
                EventManager.postDefaultEvent(new SimpleEvent());
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                // Returns the switch to its state before the tap, which also re-enables both
                // switches.
                mView.setAllMessage(!allMessagePush);
            }
        });
    }

    public void setAnchorOnlyPush(boolean anchorOnlyPush){
        // Mirrors setAllMessagePush: true sends ("1", "0") and false sends ("0", null).
        DokiApi.updatePushSettingsFamily(familyUid,
        		anchorOnlyPush ? "1" : "0",
        		anchorOnlyPush ? "0" : null, new ApiCallback<ChannelTips>() {
            @Override
            public void onSuccess(ChannelTips data) {
                mView.setAnchorOnlyMessage(anchorOnlyPush);
                EventManager.postDefaultEvent(new SimpleEvent());
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                mView.setAnchorOnlyMessage(!anchorOnlyPush);
            }
        });
    }

    public String getFamilyUid() {
        return familyUid;
    }
}
