/*
 * Vertical header view for a user profile that inflates four layouts into itself and shows name,
 * gender, level badges, counts, signature, an image pager and two switchable content sections.
 * setUser or updateItem stores the user and runs bindUser, which fills the text views and then
 * requests pre-notice data; both outcomes of that request call refresh, which rebuilds the pager
 * and its dot indicator from the user's image list. setActivity and setFragment supply the
 * activity used to open the photo preview and signature links and the fragment that image loads
 * are tied to; without an activity those taps do nothing, and without a fragment loads go through
 * the view. While attached to a window it listens on the default event bus, where a
 * FinalEmptyHolder event selects the information tab, and every tab switch posts a
 * ProfileTabEvent.
 */
package net.fenberen.android.dokidoki.userprofile.optimize.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.event.FinalEmptyHolder;
import net.fenberen.android.dokidoki.family.SolidCircleNavigator;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeInfo;
import net.fenberen.android.dokidoki.userprofile.PhotoPreviewFragment;
import net.fenberen.android.dokidoki.userprofile.event.ProfileTabEvent;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.CountFormatter;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileHeaderItem extends LinearLayoutCompat {
  /**
   * User currently shown; null until setUser or updateItem. bindUser and the pager read it, and
   * the pre-notice callback writes its multiImgs and canShare.
   */
  private User user;
  private ViewPager viewPager;
  /**
   * Created on the first refresh and reused afterwards; later refreshes only replace its view
   * list.
   */
  private ImagePagerAdapter pagerAdapter;
  private TextView nameText;
  private ImageView genderIcon;
  private LevelText levelText1, levelText2, levelText3;
  private TextView familyCountText, followerCountText, followCountText, idText;
  private RelativeLayout topLayout;
  /**
   * Set by the host; used to start the photo preview and open signature links, and its isFinishing
   * state decides how images load.
   */
  private BaseActivity activity;
  /**
   * When non-null and the activity is still running, image requests are tied to this fragment
   * rather than to the ImageView.
   */
  private Fragment fragment;
  private View firstClickView, secondClickView, thirdClickView;
  private TextView signatureText, expandText, expandArrow;
  /**
   * Package-visible tab labels, content containers and clickable tab rows, all toggled together by
   * switchTab.
   */
  TextView timelineTab, infoTab;
  View timelineContent, infoContent;
  View timelineTabView, infoTabView;
  /**
   * Last pre-notice result, or null after a failed request.
   */
  private PreNoticeInfo preNoticeInfo;

  /**
   * Every constructor runs initViews, so the child views exist before any setter is called.
   */
  public ProfileHeaderItem(Context context) {
    super(context);
    initViews();
  }

  /**
   * Called from both pre-notice callbacks, so the pager is rebuilt whether or not the request
   * succeeds.
   */
  private void refresh() {
    updateViewPager();
  }

  @SuppressLint("SetTextI18n")
  private void updateViewPager() {
    // One page per entry in multiImgs; with a null list the pager ends up empty and the indicator
    // shows no dots.
    ArrayList<View> imageViews = new ArrayList<>();
    if (user.multiImgs != null) {
      for (int i = 0; i < user.multiImgs.size(); i++) {
        // attachToRoot is false because the adapter adds each page to the pager itself in
        // instantiateItem.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.profile_view_pager_item, viewPager, false);
        imageViews.add(view);
      }
    }
    // The first call creates and attaches the adapter; later calls swap its views, and because
    // getItemPosition returns POSITION_NONE every page is recreated.
    if (pagerAdapter == null) {
      pagerAdapter = new ImagePagerAdapter(imageViews);
      viewPager.setAdapter(pagerAdapter);
      // The indicator is rebuilt on each refresh so its dot count matches the new page count.
      setViewPagerIndicator(imageViews);
    } else {
      pagerAdapter.setViews(imageViews);
      setViewPagerIndicator(imageViews);
    }
  }

  /**
   * Builds a fresh dot navigator each time, sized to the page count with 2dp dots 3dp apart, and
   * binds it to the pager so the highlighted dot follows the current page.
   */
  private void setViewPagerIndicator(ArrayList<View> imageViews) {
    // 设置indicator
    MagicIndicator indicator = findViewById(R.id.indicator);
    SolidCircleNavigator navigator = new SolidCircleNavigator(getContext());
    navigator.setCircleCount(imageViews.size());
    navigator.setRadius(DisplayUtils.dpToPx(2.0F));
    navigator.setBackgroundColor(Color.parseColor("#77ffffff"));
    navigator.setForegroundColor(Color.parseColor("#ffffff"));
    navigator.setCircleSpacing(DisplayUtils.dpToPx(3.0F));
    indicator.setNavigator(navigator);
    ViewPagerHelper.bind(indicator, viewPager);
  }

  /**
   * Adapter over a prebuilt list of page views, one per image; each page loads its image and gets
   * its tap handler only when instantiated.
   */
  private class ImagePagerAdapter extends PagerAdapter {
    private List views;

    public ImagePagerAdapter(List views) {
      this.views = views;
    }

    /**
     * Tapping a page opens PhotoPreviewFragment at that position over the whole image list;
     * nothing happens unless the host activity is a DokiBaseActivity.
     */
    private void bindClick(ImageView view, int position) {
      view.setOnClickListener(v -> {
        if (AccountManager.getInstance().getCurrentUser().uid.equals(user.uid)) {
          if (activity instanceof DokiBaseActivity) {
            activity.start(PhotoPreviewFragment.newInstance(user.multiImgs, position, false, ""));
          }
        } else {
          if (activity instanceof DokiBaseActivity) {
            activity.start(PhotoPreviewFragment.newInstance(user.multiImgs, position, false,
                ""));
          }
        }
      });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Only detaches the view; it stays in the list and is added again if the page is
      // instantiated later.
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Casts the stored page to ImageView, so the inflated page layout's root must be an
      // ImageView.
      ImageView view = (ImageView) views.get(position);
      loadImage(view, position);
      bindClick(view, position);
      // The same object is returned so isViewFromObject can match it by identity.
      container.addView(view);
      return view;
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the pager drop and re-instantiate all pages after
      // notifyDataSetChanged, which setViews relies on.
      return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    /**
     * Returns without loading for a missing user or list or an out-of-range position; otherwise
     * requests the URL at that position resized to a square of the view's layout width, or the
     * screen width when the view has no layout params.
     */
    private void loadImage(ImageView view, int position) {
      if (user == null || user.multiImgs == null || user.multiImgs.size() <= position || position < 0) {
        return;
      }
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      int width = layoutParams == null ? DisplayUtils.getScreenWidth() : layoutParams.width;
      // Requests go through the fragment while it and a non-finishing activity exist, and through
      // the view otherwise.
      if (fragment != null && activity != null && !activity.isFinishing()) {
        AppRequestBuilder requestBuilder = ImageLoadUtils.loadImage(user.multiImgs.get(position), fragment);
        requestBuilder.override(width, width);
        requestBuilder.into(view);
      } else {
        AppRequestBuilder requestBuilder = ImageLoadUtils.loadImage(user.multiImgs.get(position), view);
        requestBuilder.override(width, width);
        requestBuilder.into(view);
      }
    }

    /**
     * Replaces the list and notifies, which with POSITION_NONE rebuilds every page.
     */
    public void setViews(ArrayList<View> views) {
      this.views = views;
      notifyDataSetChanged();
    }
  }

  /**
   * Delivered on the main thread while attached; clicking the information tab row runs
   * switchTab(2), which also posts its ProfileTabEvent.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void fragmentEvent(FinalEmptyHolder event) {
    if (infoTabView != null) {
      infoTabView.performClick();
    }
  }

  /**
   * Registering here and unregistering on detach means bus events only reach a header that is
   * attached to a window.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventManager.registerDefaultEvent(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventManager.unregisterDefaultEvent(this);
  }

  public void setActivity(BaseActivity activity) {
    this.activity = activity;
  }

  public void setFragment(Fragment fragment) {
    this.fragment = fragment;
  }

  /**
   * One listener serves all three count areas, so it has to tell them apart by view id.
   */
  public void setListener(OnClickListener listener) {
    firstClickView.setOnClickListener(listener);
    secondClickView.setOnClickListener(listener);
    thirdClickView.setOnClickListener(listener);
  }

  public void setTopAlpha(float alpha) {
    topLayout.setAlpha(alpha);
  }

  /**
   * Same effect as updateItem: store and rebind, which also starts a new pre-notice request.
   */
  public void setUser(User user) {
    this.user = user;
    bindUser();
  }

  /**
   * Does nothing for a user that User.isValid rejects, leaving the pager as it was; otherwise
   * requests pre-notice data for the uid and refreshes on success or failure.
   */
  private void loadPreNotice() {
    if (!User.isValid(user)) {
      return;
    }
    DokiApi.getProfilePreNotice(user.uid, new ApiCallback<PreNoticeInfo>() {
      @Override
      public void onSuccess(PreNoticeInfo result) {
        preNoticeInfo = result;
        // Fallback chain for the gallery: the user's own images, else the pre-notice user's, else
        // the large image URLs, else the avatar URLs; e.g. a null list plus an empty pre-notice
        // list ends on largeImageUrl.urls, which is also written into the pre-notice user.
        if (user.multiImgs == null) {
          user.multiImgs = preNoticeInfo.mUser.multiImgs;
        }
        if (user.multiImgs == null || user.multiImgs.size() == 0) {
          user.multiImgs = preNoticeInfo.mUser.multiImgs = user.largeImageUrl.urls;
        }
        if (user.multiImgs == null || user.multiImgs.size() == 0) {
          user.multiImgs = preNoticeInfo.mUser.multiImgs = user.avatarUrl.urls;
        }
        // canShare is overwritten from the pre-notice user on every successful response.
        user.canShare = preNoticeInfo.mUser.canShare;
        refresh();
      }

      @Override
      public void onFail(Throwable e) {
        // A failure clears any earlier result but still refreshes, so the pager shows whatever
        // multiImgs the user already had.
        preNoticeInfo = null;
        refresh();
      }
    });
  }

  /**
   * The inflation order fixes the vertical order of header, info, timeline and footer sections,
   * and every findViewById lookup below depends on it.
   */
  private void initViews() {
    setOrientation(LinearLayoutCompat.VERTICAL);
    LayoutInflater.from(getContext()).inflate(R.layout.view_profile_base_header_item, this);
    LayoutInflater.from(getContext()).inflate(R.layout.view_profile_info, this);
    LayoutInflater.from(getContext()).inflate(R.layout.view_profile_timeline, this);
    LayoutInflater.from(getContext()).inflate(R.layout.view_profile_base_footer_item, this);

    // The condensed font asset is loaded once here and applied to the three counts and the ID
    // label.
    Typeface typeface = Typeface.createFromAsset(Framework.getApp().getAssets(), "fonts/futura-condensed.ttf");

    topLayout = findViewById(R.id.layout_top);
    nameText = findViewById(R.id.text_name);
    genderIcon = findViewById(R.id.icon_gender);
    levelText1 = findViewById(R.id.text_level_center);
    levelText2 = findViewById(R.id.text_level_left);
    levelText3 = findViewById(R.id.text_level_right);
    firstClickView = findViewById(R.id.layout_click_left);
    familyCountText = findViewById(R.id.text_family_count);
    secondClickView = findViewById(R.id.layout_click_center);
    followerCountText = findViewById(R.id.text_followers_count);
    thirdClickView = findViewById(R.id.layout_click_right);
    followCountText = findViewById(R.id.text_follows_count);
    viewPager = findViewById(R.id.view_pager);
    signatureText = findViewById(R.id.text_signature);
    expandArrow = findViewById(R.id.view_arrow);
    expandText = findViewById(R.id.text_expand);
    timelineTab = findViewById(R.id.top_tab);
    infoTab = findViewById(R.id.middle_tab);
    timelineContent = findViewById(R.id.layout_content_timeline);
    infoContent = findViewById(R.id.layout_content_info);
    timelineTabView = findViewById(R.id.layout_top_tab);
    infoTabView = findViewById(R.id.layout_middle_tab);

    // tab 2 is the information tab, tab 1 the timeline tab
    infoTabView.setOnClickListener(v -> switchTab(2));
    idText = findViewById(R.id.profile_id);
    timelineTabView.setOnClickListener(v -> switchTab(1));
    followCountText.setTypeface(typeface);
    followerCountText.setTypeface(typeface);
    familyCountText.setTypeface(typeface);
    idText.setTypeface(typeface);
    // LinkMovementMethod is what lets the ClickableSpans set in bindUser respond to taps.
    signatureText.setMovementMethod(LinkMovementMethod.getInstance());

  }

  /**
   * Returns early on a null user, leaving prior content in place; otherwise fills every field,
   * rebuilds the signature spans and expand toggle, and ends by starting a pre-notice request.
   */
  @SuppressLint("SetTextI18n")
  private void bindUser() {
    if (user == null) {
      return;
    }
    nameText.setText(user.getScreenName());

    // Gender 1 and 2 show an icon and a colored ID background, 0 hides the icon and uses gray; any
    // other value leaves the previous styling untouched.
    switch (user.gender) {
      case 1:
        genderIcon.setVisibility(View.VISIBLE);
        genderIcon.setImageResource(R.drawable.ic_male);
        idText.setBackgroundResource(R.drawable.bg_blue_4b8cd0);
        idText.setTextColor(Color.parseColor("#ffffff"));
        break;
      case 2:
        genderIcon.setVisibility(View.VISIBLE);
        genderIcon.setImageResource(R.drawable.ic_female);
        idText.setBackgroundResource(R.drawable.bg_red_d86584);
        idText.setTextColor(Color.parseColor("#ffffff"));
        break;
      case 0:
        genderIcon.setImageBitmap(null);
        genderIcon.setVisibility(View.GONE);
        idText.setBackgroundResource(R.drawable.bg_gray_f0f0f0);
        idText.setTextColor(Color.parseColor("#888888"));
        break;
    }

    // Uses User.equals against the logged-in account; the result is passed to each badge.
    boolean isCurrentUser = user.equals(AccountManager.getInstance().getCurrentUser());
    idText.setText("ID:" + user.displayId);
    UserBadgeUtils.setLevelBadge(user, levelText1, 10002, isCurrentUser);
    UserBadgeUtils.setLevelBadge(user, levelText2, 10000, isCurrentUser);
    UserBadgeUtils.setLevelBadge(user, levelText3, 10001, isCurrentUser);

    // With neither signature nor website, the logged-in user sees an edit prompt and others see a
    // no-introduction text.
    if(TextUtils.isEmpty(user.signature) && TextUtils.isEmpty(user.getPersonWebSite())){
      if(CommonUtils.isLoginUser(user)){
        signatureText.setText(R.string.edit_sex);
      }else{
        signatureText.setText(R.string.profile_no_introduction);
      }
    }else {
      // Each present part gets a trailing newline, e.g. signature "hi" and site "a.com" give
      // "hi\na.com\n".
      String signature = "";
      if(StringUtils.isEmpty(user.getPersonWebSite())){
        signature = user.signature + "\n";
      }else if(StringUtils.isEmpty(user.signature)){
        signature = user.getPersonWebSite() + "\n";
      }else{
        signature = user.signature + "\n" + user.getPersonWebSite() + "\n";
      }

      // Texts of three characters or fewer, e.g. "ab\n", skip link detection and are set as plain
      // text.
      if(signature.length() > 3){
        final String text = signature;
        // Each start/end pair becomes a clickable, recolored span over that range of the same
        // string.
        ArrayList<Pair<Integer, Integer>> paras = StringUtils.getUrlsStartAndEnd(signature);
        final SpannableString spannableString = new SpannableString(signature);
        for(int i=0; i<paras.size(); i++) {
          final Pair<Integer, Integer> pair = paras.get(i);
          final int start = pair.getFirst();
          final int end = pair.getSecond();
          // 设置文字点击事件
          ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              // Any exception from cutting the range or opening the URL is swallowed, so a failing
              // tap simply does nothing.
              try {
                String url = text.substring(start, end);
                // URL是否添加了http://的协议扩展名
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
                  url = "http://" + url;
                }
                OpenUrlHandler.openMainWithUrl(url, activity);
              } catch (Exception ignored) {
              }
            }

            // 设置超链接文本的样式。
            @Override
            public void updateDrawState(TextPaint ds) {
              // Keeps the default link drawing, such as the underline, and only overrides the
              // color.
              super.updateDrawState(ds);
              ds.setColor(Color.parseColor("#2891F7"));
            }
          };
          // Exclusive at both ends, so text inserted at either edge does not extend the link.
          spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        signatureText.setText(spannableString);
      }else{
        signatureText.setText(signature);
      }
    }

    // More than three lines collapses the signature to three and shows the toggle with the retract
    // label and expand icon; otherwise both toggle views are hidden.
    if (signatureText.getLineCount() > 3) {
      signatureText.setMaxLines(3);
      expandText.setVisibility(View.VISIBLE);
      expandText.setText(R.string.retract);
      expandArrow.setVisibility(VISIBLE);
      expandText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
    } else {
      expandText.setVisibility(View.GONE);
      expandArrow.setVisibility(GONE);
    }
    // The toggle's state is read from its own label: while it contains the retract string a tap
    // shows all lines with the expand_all label and collapse icon, otherwise it clamps back to
    // three lines and scrolls the text to the top. The listener is replaced on every bind.
    expandText.setOnClickListener(v -> {
      if (expandText.getText().toString().contains(ResUtils.getString(R.string.retract))) {
        expandArrow.setVisibility(GONE);
        signatureText.setMaxLines(Integer.MAX_VALUE);
        expandText.setText(R.string.expand_all);
        expandText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapse, 0);
      } else {
        expandText.setVisibility(View.VISIBLE);
        expandText.setText(R.string.retract);
        signatureText.setMaxLines(3);
        expandArrow.setVisibility(VISIBLE);
        signatureText.scrollTo(0, 0);
        expandText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand, 0);
      }

    });
    // The shown family count is joinedFamilyCount, formatted.
    familyCountText.setText(CountFormatter.formatCount(user.joinedFamilyCount));
    // Follower and follow counts are shown as given, with "0" for null or empty; unlike the family
    // count they are not passed through CountFormatter.
    followerCountText.setText(TextUtils.isEmpty(user.followerCount) ? "0" : user.followerCount);
    followCountText.setText(TextUtils.isEmpty(user.followCount) ? "0" : user.followCount);

    // Every bind issues a new request, so repeated setUser or updateItem calls each cause a
    // network call and a pager refresh.
    loadPreNotice();
  }

  /**
   * Toggles the left level badge, as setSecondViewVisible does the right one; the center badge has
   * no such switch, and both return quietly when the lookup found no view.
   */
  public void setFirstViewVisible(boolean visible){
    if(levelText2 == null){
      return;
    }
    if(visible){
      levelText2.setVisibility(VISIBLE);
    }else{
      levelText2.setVisibility(GONE);
    }
  }

  public void setSecondViewVisible(boolean visible){
    if(levelText3 == null){
      return;
    }
    if(visible){
      levelText3.setVisibility(VISIBLE);
    }else{
      levelText3.setVisibility(GONE);
    }
  }

  public ProfileHeaderItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public ProfileHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * Logs, then behaves like setUser.
   */
  public void updateItem(User user) {
    logging.log.Logger2.log("ProfileHeaderItem updateItem");
    this.user = user;
    bindUser();
  }

  /**
   * Tab 2 shows the information content and makes its label bold at 16sp with the other at 14sp,
   * tab 1 the reverse; any other value changes nothing on screen.
   */
  private void switchTab(int tab) {
    switch (tab) {
      case 2:
        Logger.onEvent("profile_others", "click_tab_information");
        infoContent.setVisibility(View.VISIBLE);
        timelineContent.setVisibility(View.GONE);
        timelineTab.setTypeface(Typeface.DEFAULT);
        infoTab.setTypeface(Typeface.DEFAULT_BOLD);
        timelineTab.setTextSize(14);
        infoTab.setTextSize(16);
        break;
      case 1:
        Logger.onEvent("profile_others", "click_tab_timeline");
        infoContent.setVisibility(View.GONE);
        timelineContent.setVisibility(View.VISIBLE);
        infoTab.setTypeface(Typeface.DEFAULT);
        timelineTab.setTypeface(Typeface.DEFAULT_BOLD);
        timelineTab.setTextSize(16);
        infoTab.setTextSize(14);
        break;
    }
    // Posted for every call, including other tab values and clicks triggered by a FinalEmptyHolder
    // event.
    EventManager.postDefaultEvent(new ProfileTabEvent(tab));
  }
}
