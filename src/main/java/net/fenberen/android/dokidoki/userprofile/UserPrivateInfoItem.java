/*
 * Renders the own-profile settings rows and opens a page, screen or web URL for each tapped row.
 * Binding does several things: it resolves the hosting activity from the view, wires the row
 * listeners, and shows either the signed or the unsigned anchor row. It also sets the backpack red
 * dot from the current user. Finally it starts a fetch of the profile pre-notice, whose first
 * start time fills preNoticeText. Account, message-count and backpack events, delivered on the
 * main thread, re-run the same refreshes, and every opener uses the activity captured during the
 * last bind.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserInfoEvent;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.event.custom.CountMessageEvent;
import net.fenberen.android.dokidoki.event2.EventCounter;
import net.fenberen.android.dokidoki.giftbackpack.BackpackFragment;
import net.fenberen.android.dokidoki.giftbackpack.BackpackManager;
import net.fenberen.android.dokidoki.giftbackpack.BackpackUpdateEvent;
import net.fenberen.android.dokidoki.page.child.history.HistoryFragment;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.sensitiveword.SettingsFragment;
import net.fenberen.android.dokidoki.web.WebFragment;
import net.fenberen.android.dokidoki.page.child.setting.feedback.FeedbackActivity;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeInfo;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.widget.PersonalSettingBar;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings list shown on the user's own profile. It registers itself with the event bus when
 * constructed, so the owner must call unregisterEvents to release it, and keeps the last created
 * holder in viewHolder, which every event handler and the pre-notice callback write through.
 */
public class UserPrivateInfoItem extends BaseItem<UserPrivateInfoItem.ViewHolder> {
  private ViewHolder viewHolder;
  User user;
  /**
   * Set on each bind from the item view; it is null until the first bind, and until then
   * clickListener drops taps.
   */
  private BaseActivity activity;
  /**
   * Holds the last pre-notice response; a failed fetch keeps the previous value.
   */
  private PreNoticeInfo preNoticeInfo;
  public UserPrivateInfoItem(User user) {
    super(user);
    this.user = user;
    EventManager.registerDefaultEvent(this);
    EventManager.registerMessageEvent(this);
    EventManager.registerLoopEvent(this);
    // Starts the fetch at once, while viewHolder is still null, so allowResponse reports false for
    // this first call.
    loadPreNotice();
  }

  @Override
  public int getLayoutRes() {
    return R.layout.item_user_private_info;
  }

  @Override
  public ViewHolder createViewHolder(
      FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
    // Each new holder replaces the previous one, and all later updates write to the most recent
    // holder only.
    viewHolder = new UserPrivateInfoItem.ViewHolder(view, adapter);
    return viewHolder;
  }

  @Override
  public void bindViewHolder(
      FlexibleAdapter adapter, UserPrivateInfoItem.ViewHolder holder, int position, List payloads, boolean isNotifyDataSet) {
    // In a staggered grid the item spans every column; under other layout managers the params are
    // left as they are.
    if(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
      ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
    }
    // The activity has to be known before taps are wired, because every opener uses it.
    activity = CommonUtils.getBaseActivityFromView(holder.itemView);
    bindClickListeners(holder);
    updateUserInfo(user);
    // Forces an exact measure of screen width by 62dp per direct child of the item view, e.g. 10
    // rows give a height of 620dp whatever the rows' own heights; rows set to GONE still count as
    // children.
    holder.itemView.measure(MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(), MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(((ViewGroup)holder.itemView).getChildCount() * DisplayUtils.dpToPx(62), MeasureSpec.EXACTLY));
  }

  private OnClickListener clickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      // Taps that arrive before any bind are ignored.
      if (activity == null) {
        return;
      }
      // Routing is by view id, so each row's action is fixed by this table alone: e.g. help_bar
      // opens the user card, privacy_bar the feedback screen, and not_signed_anchor_bar the
      // contract page.
      switch (v.getId()) {
        case R.id.backpack_bar:
          openBackpack();
          break;
        case R.id.balance_bar:
          openBalance();
          break;
        case R.id.feedback_bar:
          openHelp();
          break;
        case R.id.help_bar:
          openUserCard();
          break;
        case R.id.followed_bar:
          openFollowList();
          break;
        case R.id.signed_anchor_bar:
          openSignedAnchors();
          break;
        case R.id.not_signed_anchor_bar:
          openContract();
          break;
        case R.id.privacy_bar:
          openFeedback();
          break;
        case R.id.settings_bar:
          resetSettings();
          break;
        default:
          break;
      }
    }
  };

  private void bindClickListeners(UserPrivateInfoItem.ViewHolder holder) {
    if (holder == null) {
      return;
    }
    // setClickListener skips rows that are missing from the layout; balanceBar gets no id-routed
    // listener here and is handled by the throttled stream below.
    setClickListener(holder.contractBar);
    setClickListener(holder.backpackBar);
    setClickListener(holder.helpBar);
    setClickListener(holder.signedAnchorBar);
    setClickListener(holder.feedbackBar);
    setClickListener(holder.privacyBar);
    setClickListener(holder.followBar);
    setClickListener(holder.settingsBar);
    setClickListener(holder.notSignedAnchorBar);
    // clicks on the pocket bar are throttled to one per 500 ms
    com.jakewharton.rxbinding3.view.RxView.clicks(holder.balanceBar).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
      openPocket();
    });
  }

  private void setClickListener(View v) {
    if (v == null) {
      return;
    }
    v.setOnClickListener(clickListener);
  }

  private void updateUserInfo(User user) {
    // Does nothing before a holder exists, or when User.isValid rejects the user.
    if (viewHolder != null && User.isValid(user)) {
      // Exactly one of the two anchor rows is visible: the signed one for a value of 1, the
      // unsigned one for 0 or any other value.
      if (user.isSignedAnchor == 1) {
        viewHolder.signedAnchorBar.setVisibility(View.VISIBLE);
        viewHolder.notSignedAnchorBar.setVisibility(View.GONE);
      } else {
        viewHolder.signedAnchorBar.setVisibility(View.GONE);
        viewHolder.notSignedAnchorBar.setVisibility(View.VISIBLE);
      }
      if (viewHolder.backpackBar != null) {
        viewHolder.backpackBar
            .setRedIconVisibility(BackpackManager.getInstance().hasNewItem() ? View.VISIBLE : View.GONE);
      }
      if(viewHolder.preNoticeText != null) {
        // Each refresh also re-fetches the pre-notice, so every bind sends a request.
        loadPreNotice();
      }
    }
  }

  private void openContract() {
    OpenUrlHandler.dispatchOpenUrl(HttpURLCreator.createUrl("/webdoki/contract/"), false, false, activity,
        null,
        ResUtils.getString(R.string.DOKI_My_Balance_Contract_Agreement));
  }

  private void openBalance() {
    OpenUrlHandler.dispatchOpenUrl(HttpURLCreator.createUrl("/webdoki/my_balance"), false, false, activity, null,
        ResUtils.getString(R.string.DOKI_Diamond_Balance));
    EventTracker.trackEnterPurchaseViewTwice();
  }

  private void openPocket() {
    PocketActivity.start(activity);
  }

  private void openHelp() {
    OpenUrlHandler.dispatchOpenUrl("https://www.help.example/static/app/dest/help.html", false, false, activity, null, ResUtils.getString(R.string.DOKI_Platform_Help_title));
  }

  private void openBackpack() {
    // Opens only when the backpack row exists and loginDefault() returns false; the red dot is
    // cleared before navigating.
    if (viewHolder.backpackBar != null && !AccountManager.getInstance().loginDefault()) {
      viewHolder.backpackBar.setRedIconVisibility(View.GONE);
      activity.startFromRoot(BackpackFragment.newInstance());
    }
  }

  private void openSignedAnchors() {
    // Global query parameters are appended to the URL, and the page gets an empty title.
    activity.startFromRoot(WebFragment
        .newInstance(HttpURLCreator.createUrl("/webdoki/mobile/signed_anchors",
            HttpURLCreator.createQueryParamsWithGlobal()),
            "",
            false));
  }

  private void openFeedback() {
    activity.startActivity(new Intent(activity, FeedbackActivity.class));
  }

  private void resetSettings() {
    PreNoticeHelper.openOwnProfile();
  }

  private void openFollowList() {
    activity.startFromRoot(SettingsFragment.newInstance(), 1);
  }
  private void openUserCard() {
    activity.startFromRoot(HistoryFragment.factory.newInstance(AccountManager.getInstance().getCurrentUser()));
  }
  /**
   * Mirrors the three registrations in the constructor; without this call the bus keeps a
   * reference to this item.
   */
  public void unregisterEvents() {
    EventManager.unregisterDefaultEvent(this);
    EventManager.unregisterMessageEvent(this);
    EventManager.unregisterLoopEvent(this);
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserInfoEvent(UserEvent event) {
    // The event carries no data used here; the current user is re-read from AccountManager and
    // replaces the field.
    if (!event.isValid()) {
      return;
    }
    user = AccountManager.getInstance().getCurrentUser();
    updateUserInfo(user);
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onProfileMsgCountChangedEvent(CountMessageEvent event) {
    // The count is stored in the shared EventCounter.counter only while a holder exists; nothing
    // on screen is updated here.
    if (!event.isValid() || viewHolder == null) {
      return;
    }
    EventCounter.counter.set(event.count);
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onBackpackUpdate(BackpackUpdateEvent event) {
    // Uses the same red-dot rule as updateUserInfo, refreshed on its own whenever the backpack
    // changes.
    if (viewHolder != null && viewHolder.backpackBar != null) {
      viewHolder.backpackBar
          .setRedIconVisibility(BackpackManager.getInstance().hasNewItem() ? View.VISIBLE : View.GONE);
    }
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
  public void onUserUpdateEvent(UserInfoEvent event) {
    if (!event.isValid()) {
      return;
    }
    // Handled the same way as onUserInfoEvent, but for the UserInfoEvent type.
    user = AccountManager.getInstance().getCurrentUser();
    updateUserInfo(user);
  }


  private void loadPreNotice(){
    // Falls back to the current account and keeps it in the field; with no user at all, no request
    // is made.
    if (user == null) {
      user = AccountManager.getInstance().getCurrentUser();
      if (user == null){
        return;
      }
    }
    DokiApi.getProfilePreNotice(user.uid, new ApiCallback<PreNoticeInfo>() {
      @Override
      public void onSuccess(PreNoticeInfo preNoticeInfo) {
        UserPrivateInfoItem.this.preNoticeInfo = preNoticeInfo;
        updatePreNoticeTime();
      }

      @Override
      public void onFail(Throwable e) {
        // A failure re-renders the previous response, or clears the text if there is none.
        updatePreNoticeTime();
      }

      @Override
      public boolean allowResponse() {
        // Responses are only accepted while a holder exists, since updatePreNoticeTime writes
        // through viewHolder.
        return viewHolder != null;
      }
    });
  }

  private void updatePreNoticeTime() {
    // A missing response or an empty item list clears the text.
    if (preNoticeInfo == null || preNoticeInfo.mPreNoticeItemList == null || preNoticeInfo.mPreNoticeItemList.size() == 0) {
      viewHolder.preNoticeText.setText(null);
      return;
    }
    // The date pattern comes from a string resource, so the shown format follows the app's
    // localized text.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ResUtils.getString(R.string.DKMM_Setting_02));
    String date = "";
    try {
      // Only the first item counts. Its start time is in seconds, e.g. 90 becomes 90000 ms, and
      // the long literal keeps the product in long arithmetic.
      date = simpleDateFormat.format(new Date(preNoticeInfo.mPreNoticeItemList.get(0).mStartTime * 1000L));
    } catch (Exception e) {
    }
    // If formatting threw, the empty string is shown.
    viewHolder.preNoticeText.setText(date);
  }

  /**
   * Field initializers run only after super(itemView, adapter) returns, so each lookup sees the
   * bound item view.
   */
  public static class ViewHolder extends BaseViewHolder {
    /**
     * Field names and ids differ here: contractBar holds the balance_bar view, and balanceBar
     * holds the pocket_bar view.
     */
    private PersonalSettingBar contractBar = findViewById(R.id.balance_bar);
    private PersonalSettingBar balanceBar = findViewById(R.id.pocket_bar);
    private PersonalSettingBar backpackBar = findViewById(R.id.backpack_bar);
    private PersonalSettingBar helpBar = findViewById(R.id.help_bar);
    private PersonalSettingBar signedAnchorBar = findViewById(R.id.signed_anchor_bar);
    private PersonalSettingBar feedbackBar = findViewById(R.id.feedback_bar);
    private PersonalSettingBar privacyBar = findViewById(R.id.privacy_bar);
    private PersonalSettingBar followBar = findViewById(R.id.followed_bar);
    private PersonalSettingBar notSignedAnchorBar  = findViewById(R.id.not_signed_anchor_bar);
    private PersonalSettingBar settingsBar  =findViewById(R.id.settings_bar);
    private TextView preNoticeText = findViewById(R.id.profile_setting_bar_pre_date);

    public ViewHolder(View itemView, FlexibleAdapter adapter) {
      super(itemView, adapter);
    }
  }
}
