package net.fenberen.android.dokidoki.page.live.audience;

import android.view.ViewGroup;

import net.fenberen.android.dokidoki.bean.CurrentLuckyInfo;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.HourRankLuckyInfo;
import net.fenberen.android.dokidoki.bean.NewUserGiftReward;
import net.fenberen.android.dokidoki.gift.model.GiftResourceInfo;
import net.fenberen.android.dokidoki.live.chargebonus.ChargeBonusInfo;
import net.fenberen.android.dokidoki.live.dati.bean.QuestionResponse;
import net.fenberen.android.dokidoki.live.dati.bean.RewardUsersInfo;
import net.fenberen.android.dokidoki.live.message.LiveMessage;
import net.fenberen.android.dokidoki.live.quickcomment.QuickComment;
import net.fenberen.android.dokidoki.page.live.LiveRoomView;
import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * View contract for the audience side of a live room, on top of the shared room view. Methods come
 * in show/hide pairs or setters for counts and flags, and are meant to be driven by the presenter.
 */
public interface AudienceLiveView extends LiveRoomView {
    void showCountdown(int count);

    void hideLoading();

    void showGiftPanel();

    void showRankEntry();

    void hideRankEntry();

    void showGiftRewardTip();

    /**
     * Returns the layout that gift animations are added into, so the caller can attach views
     * directly.
     */
    ViewGroup getGiftContainer();

    void showQuestionPanel();

    void hideQuestionPanel();

    /**
     * The type argument selects the toast style; the text is shown as given.
     */
    void showToast(int type, String text);

    void showCurrentLuckyInfo(CurrentLuckyInfo info);

    void showGift(Gift gift);

    void showHourRankLuckyInfo(HourRankLuckyInfo info);

    void showNewUserGiftReward(NewUserGiftReward reward);

    void showGiftResource(GiftResourceInfo info);

    void showChargeBonus(ChargeBonusInfo info);

    void showQuestion(QuestionResponse response);

    void showRewardUsers(RewardUsersInfo info);

    void showMessage(LiveMessage message);

    /**
     * Position is passed alongside the comment so the view can tell which quick-comment entry was
     * picked.
     */
    void showQuickComment(QuickComment comment, int position);

    void hideGiftPanel2();

    void hideChargeBonus();

    void showAnswerResult(QuestionResponse response);

    void showBannerImage(ImageInfo imageInfo);

    void hideBanner();

    void showLuckyTip();

    void hideLuckyTip();

    void showNotice(String notice);

    void hideNotice();

    void setGiftCount(int count);

    void showCloseButton();

    void hideCloseButton();

    void setMuted2(boolean muted);

    void showQuickCommentPanel();

    void hideQuickCommentPanel();

    void showRedPacket();

    void setRedPacketCount(int count);

    void hideRedPacket();

    void setRankValue(int value);

    void refreshAudienceState();

    void showRoomTip();

    void hideRoomTip();

    void setLotteryTimes(int times);

    void showFollowGuide2();

    void setProgress(int progress);

    void setLoading2(boolean loading);

    void setCoinCount(int count);
}
