/*
 * Declares what the live-prepare presenter calls on its screen: setters for cover, background,
 * location, notices and share state, plus getWelcomeInput, the one value it reads back.
 */
package net.fenberen.android.dokidoki.page.live.prepare.location;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.lib_core.image.ImageInfo;

public interface LivePrepareView extends AppView {
    void setWelcomeMessage(String str );

    void showLoadingDialog();

    void setBeautyVisible(boolean visible);

    void showPrepareHintDialog();

    void setShowTypeUi(int showType);

    void showTopicPickerUi();

    /**
     * Read by finishSetup; an empty result makes the show use the default welcome text.
     */
    String getWelcomeInput();

    void showPreNotice( PreNoticeItem item);

    void showCover( ImageInfo coverUrl);

    void showVoiceBg( ImageInfo pic);

    void showCoverPicker();

    void showShareLink(String shareLink);

    void hideLoading();

    void setLastSharePlatform(int platform);

    void setLocation(String location);

    void setLocationPermissionState(boolean allow);

    void showCoverReviewText(String message);

    void showPreNoticeStatus(String status);
}
