package net.fenberen.android.dokidoki.page.live.anchor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import logging.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.alert.RuntimePromptManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.LiveBg;
import net.fenberen.android.dokidoki.api.websocket.SocketManager;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.AckInviteFriendBean;
import net.fenberen.android.dokidoki.bean.GiftWrapper;
import net.fenberen.android.dokidoki.bean.LiveBgConf;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.bean.PKMatchInfo;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.ActionDialog;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.dialog.TwoButtonDialog;
import net.fenberen.android.dokidoki.dialog.live.LotteryDialog;
import net.fenberen.android.dokidoki.dialog.live.PkGuideDialog;
import net.fenberen.android.dokidoki.dialog.live.PkInviteDialog;
import net.fenberen.android.dokidoki.dialog.live.PkInviteDialog2;
import net.fenberen.android.dokidoki.dialog.live.PkInviteFailDialog;
import net.fenberen.android.dokidoki.gift.event.SocketMessageEvent;
import net.fenberen.android.dokidoki.live.AnchorStreamManager;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.PowerLogManager;
import net.fenberen.android.dokidoki.live.ScreenshotCallback;
import net.fenberen.android.dokidoki.live.SnowStickerManager;
import net.fenberen.android.dokidoki.live.event.AnchorFinishCountDownEvent;
import net.fenberen.android.dokidoki.live.event.AnchorStartShareEvent;
import net.fenberen.android.dokidoki.live.event.AnchorStopEvent;
import net.fenberen.android.dokidoki.live.event.BottomGuideHideEvent;
import net.fenberen.android.dokidoki.live.event.EmptySocketEvent;
import net.fenberen.android.dokidoki.live.event.ExitPKEvent;
import net.fenberen.android.dokidoki.live.event.FlagLiveEvent;
import net.fenberen.android.dokidoki.live.event.KaraRequestEvent;
import net.fenberen.android.dokidoki.live.event.LeftAllRoomsEvent;
import net.fenberen.android.dokidoki.live.event.NewAnchorGuidePKEvent;
import net.fenberen.android.dokidoki.live.event.NewAnchorGuideSingEvent;
import net.fenberen.android.dokidoki.live.event.NewAnchorMusicGuideEvent;
import net.fenberen.android.dokidoki.live.event.PKLinkQuitEvent;
import net.fenberen.android.dokidoki.live.event.PKLiveInfoEvent;
import net.fenberen.android.dokidoki.live.event.PKRefuseEvent;
import net.fenberen.android.dokidoki.live.event.PKStreamStartEvent;
import net.fenberen.android.dokidoki.live.event.PkEndConstantSocketEvent;
import net.fenberen.android.dokidoki.live.event.PkEndSocketEvent;
import net.fenberen.android.dokidoki.live.event.PkLinkConfirmSocketEvent;
import net.fenberen.android.dokidoki.live.event.PkLiveSocketEvent;
import net.fenberen.android.dokidoki.live.event.SimpleFinalSocketEvent;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEvent;
import net.fenberen.android.dokidoki.live.event.SocketOpenEvent;
import net.fenberen.android.dokidoki.live.message.AnchorAutoGreetData;
import net.fenberen.android.dokidoki.live.onlineactivity.baseball.BaseballMessageEvent;
import net.fenberen.android.dokidoki.live.pk.PKEndInfo;
import net.fenberen.android.dokidoki.live.pk.PKLinkConfirmInfo;
import net.fenberen.android.dokidoki.live.pk.PKLiveInfo;
import net.fenberen.android.dokidoki.live.quickcomment.QuickCommentList;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.music.audio.AudioHelper;
import net.fenberen.android.dokidoki.music.download.MusicDownloadManager;
import net.fenberen.android.dokidoki.music.download.MusicManager;
import net.fenberen.android.dokidoki.event3.DismissEvent;
import net.fenberen.android.dokidoki.event3.IndexEvent;
import net.fenberen.android.dokidoki.event3.LevelEvent;
import net.fenberen.android.dokidoki.event3.PositionEvent;
import net.fenberen.android.dokidoki.event3.ReloadEvent;
import net.fenberen.android.dokidoki.event3.ResultCodeEvent;
import net.fenberen.android.dokidoki.event3.ShowEvent;
import net.fenberen.android.dokidoki.event3.SongEvent;
import net.fenberen.android.dokidoki.event3.StopEvent;
import net.fenberen.android.dokidoki.event3.TextEvent;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.music.main.MusicMainFragment;
import net.fenberen.android.dokidoki.music.widget.SongEffectMenu;
import net.fenberen.android.dokidoki.page.guide.NewUserGuideDialogManager;
import net.fenberen.android.dokidoki.page.live.BaseLivePresenter;
import net.fenberen.android.dokidoki.page.live.LiveBgDialog;
import net.fenberen.android.dokidoki.page.live.prepare.location.PlatformSelectedEvent;
import net.fenberen.android.dokidoki.page.live.prepare.location.PrepareCompleteEvent;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.share.ShareHelper;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.share.IShareListener;
import net.fenberen.android.lib_core.share.bean.PKOpt;
import net.fenberen.android.lib_core.util.MD5Utils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AnchorLivePresenter extends BaseLivePresenter<AnchorLiveView> {
   
   public AnchorStreamManager streamer;
   File recordFile;
   
   private String pendingRoomId;
   private boolean pkEnded;
   private PKLiveInfo pkInfo;
   private int lastSecond;
   private PkInviteDialog2 inviteDialog;
   private PkGuideDialog gameDialog;
   private PkInviteDialog pkDialog;
   private LivePrestart prestart;
   private String pkTrackId;
   private PreNoticeItem preNoticeItem;
   private boolean skipPrepare;
   
   private int sharePlatformIndex = -1;
   private boolean firstStart = true;
   private boolean karaokeStartNotified = false;
   
   Disposable countdownDisposable;
   private boolean pkTrackConfirmed;
   /** When the show went live (FlagLiveEvent); 0 until then. */
   private long startTime;
   
   @Override
   protected void onNewExtras(Bundle savedInstanceState) {
      super.onNewExtras(savedInstanceState);
      prestart = LiveManager.getInstance().getPrestart();
      AnchorLiveView view = mView;
      preNoticeItem = savedInstanceState.getParcelable("pre_notice_item");
      
      streamer.reloadPrestart();
      view.showPreNotice(preNoticeItem);
   }

   @Override
   protected void onExtras(Bundle savedInstanceState) {
      super.onExtras(savedInstanceState);
      prestart = LiveManager.getInstance().getPrestart();
      
      skipPrepare = savedInstanceState.getBoolean("skip_prepar", false);
      preNoticeItem = savedInstanceState.getParcelable("pre_notice_item");
   }
   
   @Override
   protected void onViewCreated(Bundle savedInstanceState) {
      super.onViewCreated(savedInstanceState);
      
      AnchorLiveView view = mView;
      view.setOverlayVisible(true);
      streamer = new AnchorStreamManager();
      streamer.startLive(view.getContentFrame(), mixProgressListener);
      initVolumes();
      view.initView();
      if (skipPrepare) {
         startLiveSession();
      }
   }
   
   private void initVolumes() {
      int guidelevel;
      int songVolume;
      int volumelevel;
      int vocalVolume;
      volumelevel = Preference.getInt("voice_volumn", 80);
      Preference.putInt("voice_volumn", volumelevel);
      vocalVolume = (int) CommonUtils.clamp(volumelevel, 0f, 100f);
      streamer.setVocalVolume(1.0f * vocalVolume / 100);
      volumelevel = Preference.getInt("accompany_volumn", 80);
      Preference.putInt("accompany_volumn", volumelevel);
      songVolume = (int) CommonUtils.clamp(volumelevel, 0f, 100f);
      streamer.setSongMusicVolume(1.0f * songVolume / 100);
      guidelevel = Preference.getInt("guide_volumn", 50);
      Preference.putInt("guide_volumn", guidelevel);
      int guideVolume = (int) CommonUtils.clamp(guidelevel, 0f, 100f);
      streamer.setGuideMusicVolume(1.0f * guideVolume / 100);
   }
   
   public void startLiveSession() {
      AnchorLiveView view = mView;
      view.startCountdown2();
      view.setLiveMode(true);
      
      updateBackground();
      
      streamer.startPush();
      if (prestart != null && prestart.show_type == 1) {
         streamer.setListener(new net.fenberen.android.dokidoki.live.BasePlayer.ProgressCallback() {
            @Override
            public void onProgress(final double progress) {
               if (progress > 18) {
                  Framework.getMainHandler().post(new Runnable() {
                     @Override
                     public void run() {
                        mView.setVoiceLevel((float)(progress / 30));
                     }
                  });
               }
            }
         });
      }
   }
   
   public void updateLiveType() {
      mView.showOnlineActivityDialog(prestart.show_type);
   }
   
   private boolean showKaraokeGuide() {
      PKOpt karaokeConfig = ClientConfigManager.getInstance().getConfig().pk_opt;
      //关闭了PK功能时不弹出此提示
      if (karaokeConfig != null && karaokeConfig.is_enabled == 0) {
         return false;
      }
      if (!Preference.getBoolean("has_show_anchor_karaok_guide", false) && CommonUtils.isSingEnabled()) {
         mView.showMusicGuide();
         Preference.putBoolean("has_show_anchor_karaok_guide", true);
         return true;
      }
      return false;
   }
   
   private boolean showBottomGuide() {
      if (!Preference.getBoolean("has_shown_anchor_bottom_guide", false)) {
         mView.showBottomGuide();
         Preference.putBoolean("has_shown_anchor_bottom_guide", true);
         return true;
      }
      return false;
   }
   
   private void showNextGuide() {
      if (showKaraokeGuide()) {
         return;
      }
      if (showBottomGuide()) {
         return;
      }
      if (Preference.getBoolean("first_start_live", true)) {
         Preference.putBoolean("first_start_live", false);
         NewUserGuideDialogManager.getInstance().showStartLiveGuide();
         return;
      }
      if (RuntimePromptManager.getInstance().canShowPrompt()) {
         RuntimePromptManager.getInstance().tryShowPromptDialog(mView.getActivity(), 5, null);
      }
   }

   public SnowStickerManager getSession() {
      if (streamer == null) {
         return null;
      }
      return streamer.getBeautyHelper();
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSongStartEvent(TextEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      if (Framework.isDebug()) {
         Logger2.print("onSongStartEvent %s", event.text);
      }
      try {
         streamer.startAudioMix(event.text);
         enqueueKaraokeTimes();
         int duration = (int)streamer.getMusicDuration();
         MusicManager.getInstance().setBufferedPosition(duration);
         mView.getSongPlayLayout().setDuration(duration);
      } catch (Exception e) {
         e.printStackTrace();
         MusicDownloadManager.getInstance().saveSong(MusicManager.getInstance().getCurrentSong());
      }
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSongStartEvent(SongEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      Song song = event.song;
      if (song != null) {
         mView.showCover(song.coverImageInfo);
         LiveManager.getInstance().roomStateIds.add(3);
      }
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSongCompleteEvent(ReloadEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      clearKaraokeQueue();
      mView.resetSongProgress();
      
      LiveManager.getInstance().roomStateIds.remove(3);
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSongStopEvent(ShowEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      
      streamer.stopAudioMix();
      clearKaraokeQueue();
      mView.resetSongProgress();
      
      LiveManager.getInstance().roomStateIds.remove(3);
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSongEffectMenuEvent(StopEvent event) {
      ViewGroup parent = mView.getEffectContainer();
      SongEffectMenu.show(parent);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSongVoiceVolumeEvent(LevelEvent event) {
      streamer.setVocalVolume(1.0f * event.level / 100);
      Preference.putInt("voice_volumn", event.level);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSongAccompanyVolumeEvent(PositionEvent event) {
      streamer.setSongMusicVolume(1.0f * event.position / 100);
      Preference.putInt("accompany_volumn", event.position);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSongGuideVoiceVolumeEvent(IndexEvent event) {
      streamer.setGuideMusicVolume(1.0f * event.index / 100);
      Preference.putInt("guide_volumn", event.index);
   }
   
   @Subscribe(threadMode = ThreadMode.BACKGROUND)
   public void onSongRestartEvent(DismissEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      try {
         streamer.restartAudioMix(MusicManager.getInstance().getDecodePath());
         MusicManager.getInstance().setPlayState(102);
         clearKaraokeQueue();
         enqueueKaraokeTimes();
      } catch (Exception e) {
         e.printStackTrace();
         MusicDownloadManager.getInstance().saveSong(MusicManager.getInstance().getCurrentSong());
      }
   }
   
   AudioHelper.AudioMixProgressListener mixProgressListener = new AudioHelper.AudioMixProgressListener() {
      @Override
      public void onProgress(long progress) {
         EventManager.postDefaultEvent(new ResultCodeEvent((int)progress));
         onProgressTick(progress);
      }
      
      @Override
      public void onComplete() {
         EventManager.postDefaultEvent(new ReloadEvent());
         //记录下已播放歌曲
         DokiApi.reportSongPlay(MusicManager.getInstance().getSongId(), false);
      }
   };

   @Override
   public void onCameraButtonClick() {
      mView.showRecordingPop();
   }

   @Override
   public void onRecordStart() {
      mView.showRecordingState();
      onClose();
      startCapture();
   }

   @Override
   public void onRecordStop(boolean iconOn) {
      streamer.stopRecord(null, null);
      if (iconOn) {
         deleteRecordFile();
      }
   }

   private void deleteRecordFile() {
      if (recordFile != null && recordFile.exists()) {
         recordFile.delete();
      }
   }
   
   @Override
   public void onRecordSave(int phoneFunction) {
      subscribeSaveImage(e -> {
         try {
            if (recordFile == null) {
               return;
            }
            if (!recordDir.exists()) {
               recordDir.mkdirs();
            }
            String name = recordName + ".mp4";
            File mp4File = new File(recordDir, name);
            boolean res;
            res = IjkMediaPlayer.flvtomp4cuttail(recordFile.getAbsolutePath(), mp4File.getAbsolutePath(), 0) == 0 ? true : false;
            if (res) {
               e.onNext(mp4File);
               e.onComplete();
            } else {
               e.onError(new Throwable("convert video fail"));
            }
            deleteRecordFile();
         } catch (Exception e2) {
            e.onError(e2);
         }
      });
   }
   
   @Override
   public void onRecordFinish(int phoneFunction) {
      subscribeSaveImage(e -> {
         try {
            if (recordFile == null) {
               return;
            }
            if (!recordDir.exists()) {
               recordDir.mkdirs();
            }
            String name = recordName + ".mp4";
            File mp4File = new File(recordDir, name);
            if (streamer.stopRecord(recordFile.getAbsolutePath(), mp4File.getAbsolutePath())) {
               e.onNext(mp4File);
               e.onComplete();
            } else {
               e.onError(new Throwable("stop record fail"));
            }
            deleteRecordFile();
         } catch (Exception e2) {
            e.onError(e2);
         }
      });
   }
   
   @Override
   public boolean isRecordingForbidden() {
      // the anchor may always record its own room
      return false;
   }

   @Override
   public boolean canRecordOffline() {
      return true;
   }

   public void startCapture() {
      if (streamer == null) {
         return;
      }
      streamer.takeScreenshot(new ScreenshotCallback() {
         @Override
         public void onSuccess(Bitmap bitmap) {
            saveScreenshot(bitmap);
         }
         @Override
         public void onFailure() {
            ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_UnknownError));
         }
      }, 1080, 1920);
   }
   
   @Override
   protected void resetLiveState() {
      super.resetLiveState();
      if (mView != null) {
         mView.setLiveState(0);
      }
   }
   
   protected void restoreBackground() {
      mView.showVoiceShare(show, voiceShareImages, false);
      mView.setContentFrameVisible(false);
      if (prestart != null && prestart.voice_bg_conf != null) {
         LiveBgConf bgversion = prestart.voice_bg_conf;
         LiveBg defaultLiveBg = bgversion.getDefaultBg();
         if (defaultLiveBg != null) {
            mView.updateImage(defaultLiveBg.image_url);
         }
      }
   }
   
   @Override
   protected void onEnterAnimationEnd() {
      super.onEnterAnimationEnd();
      if (!skipPrepare) {
         mView.showPreNotice(preNoticeItem);
      }
   }
   
   protected void updateBackground() {
      if (prestart != null && prestart.show_type == 1 && prestart.voice_bg_conf != null && prestart.voice_bg_conf.image_conf != null) {
         mView.setContentFrameVisible(false);
         mView.hideCameraButton();
         LiveBgConf bgversion = prestart.voice_bg_conf;
         for (LiveBg liveBg : bgversion.image_conf) {
            if (prestart.voice_bg_conf.default_id == liveBg.id) {
               mView.updateImage(liveBg.image_url);
               break;
            }
         }
         return;
      }
      mView.updateImage(null);
      mView.setContentFrameVisible(true);
   }

   protected void showDefaultBackground() {
      mView.updateImage(null);
      mView.setContentFrameVisible(true);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onAnchorFinishCountDownEvent(AnchorFinishCountDownEvent event) {
      EventManager.postLiveEvent(new SimpleLiveEvent());
      showNextGuide();
   }
   
   public void onBackPressed() {
      if (LiveManager.getInstance().roomStateIds.contains(1)) {
         ToastHelper.show(ResUtils.getString(2131821666));
         return;
      }
      if (streamer != null && !streamer.isStreaming() && mView != null) {
         mView.finish();
      } else if (mView != null) {
         mView.showEndShowDialog();
      }
   }
   
   @Override
   protected void onDestroy() {
      super.onDestroy();
      mView.getSongPlayLayout().release();
      if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
         countdownDisposable.dispose();
      }
   }
   
   public void onPageHide() {
      mView.dismissRecordingPop();
   }
   
   protected void onFinishWithResult(String roomId) {
      gotoLiveResult("");
      if (mView != null) {
         mView.finish();
      }
   }
   
   public void endLive() {
      if (streamer != null && !streamer.isStreaming() && mView != null) {
         mView.finish();
      } else if (streamer != null) {
         streamer.stopLive();
      }
   }
   
   public void onPkButtonClick() {
      if (pkInfo != null && !StringUtils.isEmpty(pkInfo.surrender_warning)) {
         TwoButtonDialog dialog = new TwoButtonDialog(mContext);
         dialog.setTitle(pkInfo.surrender_warning);
         dialog.setContent(String.format(ResUtils.getString(2131821735), pkInfo.surrender_left_times + ""));
         dialog.setFirstButtonText(net.fenberen.android.lib_core.R.string.Common_Cancel);
         dialog.setSecondButtonText(net.fenberen.android.lib_core.R.string.Common_OK);
         dialog.setListener(new TwoButtonDialog.ButtonListener() {
            @Override
            public void onFirstClick() {
            }
            
            @Override
            public void onSecondClick() {
               endPkAction();
            }
         });
         dialog.show();
      } else {
         endPkAction();
      }
   }
   
   private void endPkAction() {
      if (!pkEnded) {
         Logger.onEvent("pk", "click_end_game_playing");
         if (pkInfo == null) {
            return;
         }
         forceEndPk(pkInfo);
      } else {
         Logger.onEvent("pk", "click_end_game");
         if (pkInfo == null) {
            return;
         }
         endPkBeforeStart(pkInfo);
      }
   }
   
   public void forceEndPk(final PKLiveInfo pkInfo) {
      DokiApi.surrenderPk(pkInfo.link_id, new ApiCallback<Object>() {
         @Override
         public boolean allowResponse() {
            return mView != null;
         }
      });
   }
   
   public void endPkBeforeStart(final PKLiveInfo pkInfo) {
      DokiApi.exitPk(pkInfo.link_id, new ApiCallback<Object>() {
         @Override
         public boolean allowResponse() {
            return mView != null;
         }
      });
   }

   public void showPkDialog(boolean fromWave) {
      Logger.onEvent("pk", "click_pk");
      if (mContext == null || mView == null || !mView.isPageValid()) {
         return;
      }
      dismissDialogs();
      pkDialog = new PkInviteDialog(mContext, show.showId);
      pkDialog.show();
      if (fromWave) {
         if (pkTrackConfirmed) {
            pkDialog.onMatchStarted(true, pkTrackId);
         } else {
            pkDialog.onMatchStarted(false, pkTrackId);
         }
      }
      pkDialog.setDismissListener(() -> pkTrackConfirmed = false);
      pkDialog.setPkStateListener(new PkInviteDialog.PkStateListener() {
         @Override
         public void onMatchDismissed() {
            Logger.onEvent("pk", "click_collapse");
            mView.setPkWaitingWave(true);
         }
         @Override
         public void onInviteDismissed() {
            Logger.onEvent("pk", "click_collapse");
            mView.setPkWaitingWave(true);
         }
      });

      pkDialog.setPkInviteListener(new PkInviteDialog.PkInviteListener() {
         @Override
         public void onMatchCancelled() {
            pkTrackId = null;
         }
         
         @Override
         public void onInviteCancelled() {
            pkTrackId = null;
            pkTrackConfirmed = false;
         }
         
         @Override
         public void onInviteMatched(String trackId) {
            pkTrackId = trackId;
         }
         @Override
         public void onInviteSent(String trackId) {
            pkTrackId = trackId;
            pkTrackConfirmed = true;
         }
      });
   }
   
   /** The moment option of the game sheet: records a moment of the live, through the room's record entry and its checks. */
   private void openMomentPage() {
      onRecordButtonClick();
   }

   /** The PK video button of the PK sheet (ll_pk_video): closes the sheet and opens the recording settings for a PK video. */
   public void onPkVideoClick() {
      Logger.onEvent("pk", "click_pk_video");
      if (pkDialog != null && pkDialog.isShowing()) {
         pkDialog.dismiss();
      }
      if (mView != null) {
         mView.showRecordingPop();
      }
   }

   public void showGameDialog() {
      if (gameDialog != null && gameDialog.isShowing()) {
         return;
      }
      if (mContext == null || mView == null) {
         return;
      }
      Logger.onEvent("pk", "click_game");
      gameDialog = new PkGuideDialog(mContext);
      gameDialog.show();
      gameDialog.setListener(new PkGuideDialog.OptionListener() {
         
         @Override
         public void onPkClick() {
            if (mView.isPkWaveShowing()) {
               showPkDialog(true);
            } else if (!StringUtils.isEmpty(pkTrackId)) {
               ToastUtils.showToast(ResUtils.getString(2131821665));
            } else {
               showPkDialog(false);
            }
         }
         
         @Override
         public void onMomentClick() {
            openMomentPage();
         }
         
         @Override
         public void onKaLaOkClick() {
            onKaraokeClick();
         }

         @Override
         public void onLotteryClick() {
            new LotteryDialog(mContext).show();
         }
      });
   }

   private void dismissDialogs() {
      if (mContext == null || mView == null) {
         return;
      }
      if (pkDialog != null && pkDialog.isShowing()) {
         pkDialog.showMainState();
         pkDialog.dismiss();
      }
      if (gameDialog != null && gameDialog.isShowing()) {
         gameDialog.dismiss();
      }
      if (inviteDialog != null && inviteDialog.isShowing()) {
         inviteDialog.dismiss();
      }
      mView.setPkWaitingWave(false);
   }

   public void pauseLive() {
      if (streamer != null) {
         streamer.toggleTorch();
      }
   }

   public void resumeLive() {
      if (streamer != null) {
         streamer.switchCamera();
      }
   }

   public void changeBackground() {
      if (prestart == null || prestart.voice_bg_conf == null) {
         return;
      }
      mView.showLiveBgDialog(prestart.voice_bg_conf, new LiveBgDialog.OnBgSelectListener() {
         @Override
         public void onBgSelected(LiveBg select) {
            if (select == null
                || mView == null
                || !mView.isPageValid()) {
               return;
            }
            mView.updateImage(select.image_url);
         }
         
         @Override
         public void onBgDismissed(LiveBg select) {
            if (select == null
                || mView == null
                || !mView.isPageValid()) {
               return;
            }
            mView.updateImage(select.image_url);
         }
         
         @Override
         public void onBgConfirmed(final LiveBg select) {
            if (select == null || prestart.voice_bg_conf == null) {
               return;
            }
            DokiApi.changeLiveBackground(select.id, prestart.showId, new ApiCallback<Object>() {
               @Override
               public boolean allowResponse() {
                  return mView != null;
               }
               @Override
               public void onSuccess(Object bean) {
                  prestart.voice_bg_conf.default_id = select.id;
               }
               @Override
               public void onFail(Throwable t) {
                  if (t instanceof StatusError) {
                     ToastHelper.show(t.getMessage());
                  }
               }
            });
         }
      });
   }
   
   public void toggleTextSize() {
      LiveManager.getInstance().textSizeEnabled = !LiveManager.getInstance().textSizeEnabled;
      chatAdapter.notifyDataSetChanged();
      Preference.putBoolean("live_feature_text_size", LiveManager.getInstance().textSizeEnabled);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onAnchorStartEvent(FlagLiveEvent event) {
      if (mView == null) {
         return;
      }
      if (!LiveManager.getInstance().isBroadcaster()) {
         return;
      }
      if (!event.isValid()) {
         return;
      }
      if (!mView.isStreamShowing()) {
         mView.showStreamView();
      }
      if (firstStart) {
         mView.stopCountdown2();
         firstStart = false;
      }
      LiveManager.getInstance().join2(show, false);
      fetchLiveInfo(show.roomId, show.showId);
      refreshLiveData();
      if (!karaokeStartNotified && sharePlatformIndex != -1) {
         karaokeStartNotified = true;
         EventManager.postLiveEvent(new AnchorStartShareEvent());
      }
      startTime = System.currentTimeMillis();
   }

   @Subscribe(threadMode = ThreadMode.BACKGROUND)
   public void onAnchorStartShareEvent(AnchorStartShareEvent event) {
      if (!event.isValid()) {
         return;
      }
      if (sharePlatformIndex != -1) {
         ShareHelper.SharePlatform plat = ShareHelper.SharePlatform.TWITTER;
         switch (sharePlatformIndex) {
         case 0:
            plat = ShareHelper.SharePlatform.FACEBOOK;
            break;
         case 2:
            plat = ShareHelper.SharePlatform.LINE;
            break;
         default:
            break;
         }

         ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo(ShareHelper.ShareSource.LIVE_SHOW, plat);
         shareInfo.lottery = false;
         shareInfo.phase = ShareHelper.LiveShowPhase.LIVE;
         shareInfo.roomId = show.roomId;
         shareInfo.showId = show.showId;
         shareInfo.listener = new IShareListener() {
            @Override
            public void onSuccess() {
               switch (sharePlatformIndex) {
               case 0:
                  Logger.onEvent("start_live", "share_facebook_success");
                  break;
               case 2:
                  Logger.onEvent("start_live", "share_line_success");
                  break;
               default:
                  Logger.onEvent("start_live", "share_twitter_success");
               }
               sharePlatformIndex = -1;
            }

            @Override
            public void onError(Exception e) {
               switch (sharePlatformIndex) {
               case 0:
                  Logger.onEvent("start_live", "share_facebook_fail");
                  break;
               case 2:
                  Logger.onEvent("start_live", "share_line_fail");
                  break;
               default:
                  Logger.onEvent("start_live", "share_twitter_fail");
               }
               sharePlatformIndex = -1;
            }

            @Override
            public void onCancel() {
               switch (sharePlatformIndex) {
               case 0:
                  Logger.onEvent("start_live", "share_facebook_fail");
                  break;
               case 2:
                  Logger.onEvent("start_live", "share_line_fail");
                  break;
               default:
                  Logger.onEvent("start_live", "share_twitter_fail");
               }
               sharePlatformIndex = -1;
            }
         };
         ShareHelper.shareWithSubmitActions(shareInfo);
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onAnchorStopEvent(AnchorStopEvent event) {
      LoadingDialogHelper.hide();
      if (mView == null) {
         return;
      }
      if (!LiveManager.getInstance().isActive2()) {
         return;
      }
      if (!event.isValid()) {
         return;
      }
      if (Show.isValid(show) && !event.show.equals(show)) {
         return;
      }
      if (event.success) {
         if (Framework.isDebug()) {
            Logger2.print("gotoresult : onAnchorStopEvent()");
         }
         if (streamer != null) {
            pendingRoomId = event.roomId;
            streamer.onStop();
            streamer = null;
         } else {
            onFinishWithResult(event.roomId);
            PowerLogManager.getInstance().uploadLog();
         }
      } else {
         ToastHelper.show(ResUtils.getString(2131820755));
      }
   }

   @Override
   protected void onStart() {
      super.onStart();

      //有startTime说明进过直播间了
      if (LiveManager.getInstance().isActive2() && startTime != 0) {
         SocketManager.getInstance().resume2(LiveManager.getInstance().getRoomId(), LiveManager.getInstance().getShowId());
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
      if (streamer != null) {
         streamer.onPageStop();
      }

      if (LiveManager.getInstance().isActive2() && startTime != 0) {
         SocketManager.getInstance().pause2(LiveManager.getInstance().getRoomId(), LiveManager.getInstance().getShowId());
      }
   }
   
   @Override
   protected void onPause() {
      super.onPause();
      onPageHide();
      if (streamer != null) {
         streamer.onPagePause();
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (streamer != null) {
         streamer.onPageResume();
      }
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onNewAnchorMusicGuide(NewAnchorMusicGuideEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      showNextGuide();
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onNewAnchorGuideSingEvent(NewAnchorGuideSingEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      onKaraokeClick();
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onNewAnchorGuidePKEvent(NewAnchorGuidePKEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      showPkDialog(false);
   }
   
   @Override
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onKaraOptEvent(SocketOpenEvent event) {
      // 直播间过程更新歌唱入口后需要更新Show对象的对应属性
      if (LiveManager.getInstance().getCurrentShow() != null && event.data != null) {
         LiveManager.getInstance().getCurrentShow().karaOpt = event.data.karaOpt;
      }
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onBottomGuideHideEvent(BottomGuideHideEvent event) {
      if (event != null && event.isValid()) {
         showNextGuide();
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onBaseBallComment(BaseballMessageEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      if (event.ballType == 555) {
         addChatItem(event.data);
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPKStreamStartEvent(PKStreamStartEvent event) {
      if (event == null || !event.isValid() || mContext == null || mView == null) {
         return;
      }
      AppLog.onEvent("pk", "PKStreamStartEvent_Anchor");
      mView.showPkStart(pkInfo);
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onExitPKEvent(ExitPKEvent event) {
      pkTrackId = null;
      
      if (event == null || !event.isValid() || mContext == null || mView == null) {
         return;
      }
      AppLog.onEvent("pk", "ExitPKEvent_Anchor");

      if (LiveManager.getInstance().roomStateIds.contains(3)) {
         ToastHelper.show(2131821679);
         mView.getSongPlayLayout().stopPlayback();
      }
      
      mView.setPkEntryVisible(prestart.show_type != 1);
      pkEnded = true;
      pkInfo = null;
      if (prestart.show_type == 1) {
         restoreBackground();
      }
      streamer.stopPk();
      LoopRequestManager.getInstance().stopAll();
      
      LiveManager.getInstance().roomStateIds.remove(1);
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPKUpdateEvent(PKLiveInfoEvent event) {
      if (event == null || !event.isValid() || mContext == null || mView == null) {
         return;
      }
      AppLog.onEvent("pk", "PKUpdateEvent_Anchor");
      mView.updatePkInfo(event.pkLiveInfo);
      if (event.pkLiveInfo != null
          && event.pkLiveInfo.state == 1) {
         pkEnded = false;
      } else {
         pkEnded = true;
      }
      if (streamer != null) {
         streamer.onPkStateChanged(mView.getViewState());
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPKLinkConfirmEvent(final PkLinkConfirmSocketEvent event) {
      if (event == null || !event.isValid() || mView == null || !(mContext instanceof Activity)) {
         return;
      }
      final PKLinkConfirmInfo pkInfo = event.pkLinkConfirmInfo;
      if (pkInfo == null || StringUtils.isEmpty(pkInfo.link_id)) {
         return;
      }
      final ActionDialog actionDialog = new ActionDialog(mContext);
      actionDialog.setMode('\0');
      actionDialog.setTitle(pkInfo.title);
      actionDialog.setCanceledOnTouchOutside(false);
      
      final int timeAmount = pkInfo.countdown;
      // 每秒刷新一次确认按钮上的倒计时
      countdownDisposable = Observable.intervalRange(0L, timeAmount + 1, 0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
         @Override
         public void accept(Long time) throws Exception {
            if(!actionDialog.isShowing()) {
               if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                  countdownDisposable.dispose();
               }
               return;
            }
            if (timeAmount - time == 0) {
               actionDialog.dismiss();
            } else if (timeAmount - time >= 0) {
               actionDialog.setPrimaryText(String.format("%s %ds", pkInfo.confirm_button_text, timeAmount - time));
            }
         }
      });

      actionDialog.setContent(pkInfo.message);
      actionDialog.setCloseVisible(true);
      actionDialog.setListener(new ActionDialog.DialogActionListener() {
         @Override
         public void onFirstAction(ActionDialog dialog) {

            dialog.dismiss();

            pkTrackId = MD5Utils.uuid();
            confirmPk(pkTrackId, pkInfo);
         }

         @Override
         public void onSecondAction(ActionDialog dialog) {
         }
      });
      actionDialog.show();

      actionDialog.getCloseButton().setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            
            ActionDialog dialog = new ActionDialog(mContext);
            dialog.setMode('\u0001');
            dialog.setContent(pkInfo.cancel_text);
            actionDialog.setParentDialog(dialog);
                
            dialog.setPrimarySubText(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_OK));
            dialog.setSecondarySubText(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Cancel));
            dialog.show();
            dialog.setListener(new PkLinkConfirmListener(AnchorLivePresenter.this, actionDialog, pkInfo));
         }
      });
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPKLinkQuitEvent(PKLinkQuitEvent event) {
      if (event == null || !event.isValid() || mView == null || mContext == null) {
         return;
      }
      mView.setPkWaveVisible(false);
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPKInviteEvent(SimpleFinalSocketEvent event) {
      if (event == null || !event.isValid() || mContext == null || mView == null) {
         return;
      }
      if (!StringUtils.isEmpty(pkTrackId)) {
         ackInviteFriend(event.data);
         return;
      }
      if (inviteDialog != null && inviteDialog.isShowing()) {
         return;
      }
      SocketMessageData data = event.data;
      if (data == null || data.redUserInfo == null) {
         return;
      }
      inviteDialog = new PkInviteDialog2(mContext, data.redUserInfo, data.redShowId, data.linkTrackId, show.roomId, show.showId);
      inviteDialog.show();
      inviteDialog.setListener(new PkInviteDialog2.InviteAcceptListener() {
         @Override
         public void onInviteAccepted(String trackId) {
            pkTrackId = trackId;
         }
      });
      Logger.onEvent("pk", "get_invite");
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPKStartEvent(PkLiveSocketEvent event) {
      if (event == null || !event.isValid() || mContext == null || mView == null) {
         return;
      }
      mView.setPkWaveVisible(false);
      if (!TextUtils.equals(pkTrackId, event.data.linkTrackId)) {
         HashMap<String ,String > params_map = new HashMap<>();
         params_map.put("this_track_id",pkTrackId);
         params_map.put("event_track_id",event.data.linkTrackId);
         AppLog.onEvent("pk", "PKStartEvent_Anchor", "track id not equal", params_map);
         return;
      }
      AppLog.onEvent("pk", "PKStartEvent_Anchor", "success");
      LiveManager.getInstance().roomStateIds.add(1);
      if (LiveManager.getInstance().roomStateIds.contains(3)) {
         ToastHelper.show(2131821678);
         mView.getSongPlayLayout().stopPlayback();
      }

      mView.setCountdownVisible(true);
      pkEnded = false;

      if (prestart.show_type == 1) {
         showDefaultBackground();
      }
      Framework.getMainHandler().post(new Runnable() {

         @Override
         public void run() {
            if (streamer != null) {
               streamer.startPk(event.data, mView.getViewState());
            }
         }
      });
      
      LoopRequestManager.getInstance().startPkRequest(event.data.linkId, show.roomId);
      mView.showPkStart(event.pkLiveInfo);
      pkInfo = event.pkLiveInfo;
      dismissDialogs();
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPKEndEvent(PkEndConstantSocketEvent event) {
      if (event == null || !event.isValid() || mContext == null || mView == null) {
         return;
      }
      LiveManager.getInstance().roomStateIds.remove(1);
      AppLog.onEvent("pk", "PKEndEvent_Anchor");
      mView.showPkEnd(event.pkEndInfo);
      pkEnded = true;
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onLinkEndEvent(PkEndSocketEvent event) {
      if (event == null || !event.isValid() || mContext == null || mView == null) {
         return;
      }
      HashMap<String, String> params = new HashMap<>();
      if (event.pkEndInfo != null) {
          params.put("end_reason", event.pkEndInfo.end_reason + "");
          params.put("link_id", event.pkEndInfo.link_id);
      }
      AppLog.onEvent("pk", "LinkEndEvent_Anchor", params);
      
      LiveManager.getInstance().roomStateIds.remove(1);
      PKEndInfo endInfo = event.pkEndInfo;
      if (endInfo != null && endInfo.end_reason == 2) {
         mView.showPkEnd(endInfo);
         pkEnded = true;
         return;
      }
      pkTrackId = null;
      if (LiveManager.getInstance().roomStateIds.contains(3)) {
         ToastHelper.show(2131821679);
         mView.getSongPlayLayout().stopPlayback();
      }
      
      mView.setPkEntryVisible(prestart.show_type != 1);
      
      pkEnded = true;
      pkInfo = null;
      if (prestart.show_type == 1) {
         restoreBackground();
      }
      streamer.stopPk();
      LoopRequestManager.getInstance().stopAll();
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPKRefuseEvent(PKRefuseEvent event) {
      if (event == null || !event.isValid() || mContext == null || mView == null) {
         return;
      }
      AppLog.onEvent("pk", "PKRefuseEvent_Anchor");
         
      final PkInviteFailDialog dialog = new PkInviteFailDialog(mContext);
      dialog.show();
      dialog.setListener(new PkInviteFailDialog.InviteFailListener() {
         @Override
         public void onCancel() {
            pkTrackId = null;
            dismissDialogs();
         }
         @Override
         public void onChange() {
            pkTrackId = null;
            showPkDialog(false);
         }
      });

      Logger.onEvent("pk", "get_invite_failure");
   }
   
   private void onProgressTick(long progress) {
      int time = (int)(progress / 1000);
      if (time != lastSecond) {
         lastSecond = time;
         if (!karaokeTimestamps.isEmpty() && time >= karaokeTimestamps.peek()) {
            sendQuickComment(karaokeTimestamps.poll());
         }
      }
   }
   
   private void sendQuickComment(int second) {
      SocketMessageData data = new SocketMessageData();
      data.delay_time = second;
      data.uid = AccountManager.getInstance().getCurrentUser().uid;
      data.tUid = LiveManager.getInstance().getCurrentUid();
      data.roomId = LiveManager.getInstance().getRoomId();
      SocketManager.getInstance().sendCommand("OPT", "QUICK_COMMENT", data);
   }
   
   private void enqueueKaraokeTimes() {
      QuickCommentList commentList = quickComments;
      if (commentList != null && commentList.karaoke != null) {
         for (int item : commentList.karaoke) {
            karaokeTimestamps.add(item);
         }
      }
   }
   
   public void onUserAvatarClick(int position, User itemData) {
      if (itemData == null
          || itemData.isAnonymous 
          || TextUtils.isEmpty(itemData.uid)) {
         return;
      }
      mView.showUserCard(itemData, show);
   }
   
   public void onUserClick(User itemData) {
      if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
         return;
      }
      mView.showUserCard(itemData, show);
   }
   
   public void onAnchorAvatarClick() {
      if (show == null) {
         return;
      }
      User user = show.user;
      if (user == null) {
         return;
      }
      if (TextUtils.isEmpty(user.uid)) {
         return;
      }
      mView.showUserCard(user, show);
   }
   
   public void onGiftUserClick(GiftWrapper wrapper) {
      if (mView == null) {
         return;
      }
      if (!GiftWrapper.isValid(wrapper)) {
         return;
      }
      if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
         return;
      }
      mView.showUserCard(wrapper.user, show);
   }
   
   public void setAutoGreet(final TextView greetView) {
      int isgreet = 0;
      if (LiveManager.getInstance().getPrestart() != null) {
         isgreet = LiveManager.getInstance().getPrestart().auto_sayhi;
      }
      if (isgreet == 1) {
         Logger.onEvent("broadcaster_page", "welcome_new_close");
      }
      int status = isgreet ^ 1;
      
      DokiApi.autoSayHi2(status, new ApiCallback<AnchorAutoGreetData>() {
         @Override
         public void onSuccess(AnchorAutoGreetData data) {
            if (data != null) {
               if (LiveManager.getInstance().getPrestart() != null) {
                  LiveManager.getInstance().getPrestart().auto_sayhi = data.auto_sayhi;
               }
               ToastUtils.showToast(data.text);
            }
         }
         
         @Override
         public boolean allowResponse() {
            return mView != null;
         }
         
         @Override
         public void onFail(Throwable t) {
            if (greetView != null) {
               greetView.setSelected(!greetView.isSelected());
            }
            ToastUtils.showToast(t.getMessage());
         }
      });
   }

   @Override
   public void onAudienceClick(int position) {
      if (position >= 0 && position < userList.size()) {
         User user = userList.get(position);
         if (user == null || user.isAnonymous || TextUtils.isEmpty(user.uid)) {
            return;
         }
         mView.showUserCard(user, show);
      }
   }
   
   public void onClose() {
      if (!recordDir.exists()) {
         recordDir.mkdirs();
      }
      recordName = System.currentTimeMillis() + "";
      recordFile = new File(recordDir, recordName + ".flv");
      streamer.startRecord(recordFile.getAbsolutePath());
   }
   
   private File recordDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DokiDokiLive" + File.separator + "Recording");
   
   String recordName = "";
   
   public void onKaraokeClick() {
      if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
         return;
      }
      if (show == null) {
         return;
      }
      Logger.onEvent("pk", "click_karaoke");
      if (!LiveManager.getInstance().isKaraOpen()
          && !CommonUtils.isSingEnabled()) {
         ToastHelper.show(ResUtils.getString(2131822192));
         return;
      }
      Framework.getApp().getLastCreatedBaseActivity().startFromRoot(new MusicMainFragment());
      mView.onLiveBreak();
      EventTracker.trackSingSong();
   }
   
   private void confirmPk(String trackId, PKLinkConfirmInfo pkInfo) {
      DokiApi.confirmPkLink(pkInfo.link_id, show.showId, trackId, new ApiCallback<PKMatchInfo>() {
         @Override
         public boolean allowResponse() {
            return mView != null;
         }
         
         @Override
         public void onSuccess(PKMatchInfo info) {
            if (mView == null || mContext == null) {
               return;
            }
            mView.setPkWaveVisible(true);
         }
         
         @Override
         public void onFail(Throwable t) {
            if (t instanceof StatusError) {
               ToastUtils.showToast(t.getMessage());
            }
         }
      });
   }
   
   private void ackInviteFriend(SocketMessageData data) {
      if (data == null || data.redUserInfo == null) {
         return;
      }
      DokiApi.ackPkInvite(data.linkTrackId, data.redUserInfo.uid, data.redShowId + "", false, show.roomId, show.showId, new ApiCallback<AckInviteFriendBean>() {
         @Override
         public boolean allowResponse() {
            return mView != null;
         }
      });
   }
   
   void acceptPkMatch(PKLinkConfirmInfo pkInfo) {
      DokiApi.quitPkLink(pkInfo.link_id, new ApiCallback<PKMatchInfo>() {
         @Override
         public boolean allowResponse() {
            return mView != null;
         }
      });
   }
   
   @Override
   public void finishLive() {
      if (finished) {
         return;
      }
      if (Framework.isDebug()) {
         Logger2.print("doFinish, mView == null ? " + (mView == null));
      }
      if (mView == null) {
         return;
      }
      if (streamer != null) {
         streamer.onPagePause();
         streamer.onPageStop();
         streamer.onStop();
         streamer = null;
      }
      super.finishLive();
   }

   @Override
   protected void onPackageClick(View view) {
      Logger.onEvent("pk", "click_package");
      ToastUtils.showToast(ResUtils.getString(2131821668));
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onKaraRequestevent(KaraRequestEvent event) {
      if (mView == null || !event.isValid()) {
         return;
      }
      if (Preference.getBoolean("first_choose_song", true)) {
         Preference.putBoolean("first_choose_song", false);
         NewUserGuideDialogManager.getInstance().showAudienceChooseSongGuide(event.data.user, event.data.song);
      }
      mView.onStartLive();
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onGwPromptEvent(EmptySocketEvent event) {
      if (event == null || !event.isValid() || event.data == null
            || mView == null  || mContext == null) {
         return;
      }
      
      //room_type 为 1 的直播间不显示提示
      if (show.room_type == 1) {
         return;
      }
      String msg = event.data.msg;
      if (!StringUtils.isEmpty(msg)) {
         mView.showGwGuide(msg);
      }
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onLeftAlliRoomEvent(LeftAllRoomsEvent event) {
      if (event == null || !event.isValid() || mContext == null || mView == null) {
         return;
      }
      onFinishWithResult(pendingRoomId);
      PowerLogManager.getInstance().uploadLog();
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onReceiveGiftEvent(SocketMessageEvent event) {
      if (mView == null  || !event.isValid()) {
         return;
      }
      mView.setGiftEnabled(false);
      boolean first = !Preference.getBoolean("received_small_gift", false);
      boolean firstBigGift = !Preference.getBoolean("received_big_gift", false);
   
      if (event.message.gift.isBigGift()) {
         if (firstBigGift) {
            Preference.putBoolean("received_big_gift", true);
            NewUserGuideDialogManager.getInstance().showThankForGivingGuide(event.message.gift, event.message.user);
         }
      } else if (first) {
         Preference.putBoolean("received_small_gift", true);
         NewUserGuideDialogManager.getInstance().showThankForGivingGuide(event.message.gift, event.message.user);
      }
   }
   
   @Subscribe
   public void onFollowEvent(PreNoticeEvent event) {
      if (userList == null || userList.size() <= 0) {
         return;
      }
      for (User user : userList) {
         if (TextUtils.equals(event.content, user.uid)) {
            user.relation = event.getDirection();
         }
      }
   }
   
   @Subscribe
   public void onShowBeautyDialogEvent(PrepareCompleteEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      mView.showGiftDialog();
   }
   
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onStartLiveEvent(PlatformSelectedEvent event) {
      if (event == null || !event.isValid()) {
         return;
      }
      sharePlatformIndex = event.platform;
      if (mContext instanceof Activity) {
         if (((Activity) mContext).getWindow() != null) {
            ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
         }
      }
      startLiveSession();
      mView.onLiveReady();
   }
   
   private Queue<Integer> karaokeTimestamps = new ArrayDeque<>();
   
   private void clearKaraokeQueue() {
      karaokeTimestamps.clear();
   }
}
