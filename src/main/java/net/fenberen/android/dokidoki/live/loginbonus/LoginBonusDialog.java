/*
 * Shows a login prompt dialog with a pager that cycles through six image, title and detail pages,
 * plus four buttons that start platform login through AccountManager. The constructor fills three
 * parallel resource arrays and may switch the activity to portrait. onCreate builds the pager, its
 * indicator and a three-second auto-advance timer, then wires the buttons. Attaching to the window
 * registers for LoginEvent and logs a page view; detaching unregisters and stops the timer. A
 * valid LoginEvent closes the dialog, and an invalid one shows an error toast.
 */
package net.fenberen.android.dokidoki.live.loginbonus;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.LoginEvent;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.widget.DokiLinePagerIndicator;
import net.fenberen.android.dokidoki.widget.ViewPagerBinder;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录引导弹窗
 */
public final class LoginBonusDialog extends AppCompatDialog {
  /**
   * Kept because each login call needs a FragmentActivity, while the dialog's own context is only
   * a Context.
   */
  private final FragmentActivity activity;

  /**
   * The three arrays run in parallel, each with six entries; bindViewHolder reads them all at
   * position % 6, so they must stay the same length and order.
   */
  private final int[] imageResIds;
  private final int[] titleResIds;
  private final int[] detailResIds;

  /**
   * Gates the auto-advance timer; the timer only moves the pager while this is true.
   */
  private boolean autoScrolling;
  /**
   * Handle to the interval subscription, disposed in onDetachedFromWindow so the timer does not
   * keep posting to a detached view.
   */
  private Disposable autoScrollDisposable;

  public LoginBonusDialog(FragmentActivity context) {
    super(context);
    this.activity = context;

    this.imageResIds = new int[]{R.drawable.login_pic_newuser,
            R.drawable.login_pic_gift,
            R.drawable.login_pic_clockin,
            R.drawable.login_pic_song,
            R.drawable.login_pic_chat,
            R.drawable.login_pic_video};

    this.titleResIds = new int[]{R.string.Login_Guide_Icon,
            R.string.Login_Guide_Gift,
            R.string.Login_Guide_Gold,
            R.string.Login_Guide_Song,
            R.string.Login_Guide_Message,
            R.string.Login_Guide_Moment};

    this.detailResIds = new int[]{R.string.Login_Guide_Icon_Details,
            R.string.Login_Guide_Gift_Details,
            R.string.Login_Guide_Gold_Details,
            R.string.Login_Guide_Song_Details,
            R.string.Login_Guide_Message_Details,
            R.string.Login_Guide_Moment_Details};

    // An activity locked to landscape is switched to portrait. Other orientation values are left
    // as they are.
    if (this.activity != null) {
      if (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A transparent window background lets the layout's own shape show without the default dialog
    // frame.
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    setContentView(R.layout.dialog_login_bonus);

    setupContent();
    setupClickListeners();

    // Outside taps are ignored, so the dialog closes only through the close button or a successful
    // login.
    setCanceledOnTouchOutside(false);
  }

  private void setupContent() {
    // The four login button images load through Glide from drawable resource ids.
    Glide.with(getContext()).load(Integer.valueOf(R.drawable.login_bonus_btn_tw)).into((ImageView) findViewById(R.id.login_bonus_twitter));
    Glide.with(getContext()).load(Integer.valueOf(R.drawable.login_bonus_btn_fb)).into((ImageView) findViewById(R.id.login_bonus_facebook));
    Glide.with(getContext()).load(Integer.valueOf(R.drawable.login_bonus_btn_line)).into((ImageView) findViewById(R.id.login_bonus_line));
    Glide.with(getContext()).load(Integer.valueOf(R.drawable.login_bonus_btn_google)).into((ImageView) findViewById(R.id.login_bonus_google));

    ViewPager pager = (ViewPager) findViewById(R.id.login_bonus_pager);
    pager.setAdapter(new PagerAdapter(getContext()));

    new ViewPagerBinder(this.activity).bind((ViewPager) findViewById(R.id.login_bonus_pager));

    autoScrolling = true;
    DokiLinePagerIndicator indicator = new DokiLinePagerIndicator(getContext());
    indicator.setFollowTouch(false);
    // Six indicator items match the six entries in each resource array, so that (position % 6)
    // lands on a valid indicator slot.
    indicator.setCount(6);
    indicator.setColor(ResUtils.getColor(R.color.black));
    indicator.setCircleSpacing(DensityUtils.dpToPx(getContext(), 2));
    indicator.setRoundRadius(DensityUtils.dpToPx(getContext(), 1));
    indicator.setLineWidth(DensityUtils.dpToPx(getContext(), 7));
    indicator.setLineHeight(DensityUtils.dpToPx(getContext(), 2));

    MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.login_bonus_indicator);
    magicIndicator.setNavigator(indicator);
    ((ViewPager) findViewById(R.id.login_bonus_pager)).clearOnPageChangeListeners();
    ((ViewPager) findViewById(R.id.login_bonus_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // The pager has Integer.MAX_VALUE items, so each callback folds its position to 0..5 before
      // forwarding it. Item 8, for example, moves the indicator to slot 2.
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ((MagicIndicator) findViewById(R.id.login_bonus_indicator)).onPageScrolled(position % 6, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageSelected(int position) {
        ((MagicIndicator) findViewById(R.id.login_bonus_indicator)).onPageSelected(position % 6);
      }

      // The scroll state has no position, so it is passed through unchanged.
      @Override
      public void onPageScrollStateChanged(int state) {
        ((MagicIndicator) findViewById(R.id.login_bonus_indicator)).onPageScrollStateChanged(state);
      }
    });

    // advance the pager by one page every 3 seconds
    this.autoScrollDisposable = Observable.interval(3000, 3000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer<Long>) t -> {
              // The interval emits first after 3000 ms and then every 3000 ms, on the main thread
              // because of observeOn.
              if (autoScrolling) {
                // The next item is always current + 1 and never wraps back to 0. Because the
                // adapter count is effectively unlimited, item 5 advances to item 6, which binds
                // page 6 % 6 = 0 again.
                int index = ((ViewPager) findViewById(R.id.login_bonus_pager)).getCurrentItem() + 1;
                ((ViewPager) findViewById(R.id.login_bonus_pager)).setCurrentItem(index, true);
              }
            });
  }

  private void setupClickListeners() {
    findViewById(R.id.login_bonus_close).setOnClickListener(it -> dismiss());

    findViewById(R.id.login_bonus_twitter).setOnClickListener(it -> loginWithType1(this.activity));
    findViewById(R.id.login_bonus_facebook).setOnClickListener(it -> loginWithType0(this.activity));
    findViewById(R.id.login_bonus_line).setOnClickListener(it -> loginWithType3(this.activity));
    findViewById(R.id.login_bonus_google).setOnClickListener(it -> loginWithType2(this.activity));
  }

  // #####Facebook Login #start #######################################################################################
  private void loginWithType0(FragmentActivity activity) {
    AccountManager.getInstance().loginWithPlatform(activity, 0, "login_guide");
  }

  //#####Twitter Login #start #######################################################################################
  private void loginWithType1(FragmentActivity activity) {
    AccountManager.getInstance().loginWithPlatform(activity, 1, "login_guide");
  }

  // #####Google Login #start #######################################################################################
  private void loginWithType2(FragmentActivity activity) {
    AccountManager.getInstance().loginWithPlatform(activity, 2, "login_guide");
  }

  // #####Line Login #start #######################################################################################
  private void loginWithType3(FragmentActivity activity) {
    AccountManager.getInstance().loginWithPlatform(activity, 3, "login_guide");
  }

  /**
   * Registering here lets onLoginEvent receive LoginEvent while the dialog is shown. The
   * "enter_login_page" event is logged with refer=login_guide.
   */
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    EventManager.registerDefaultEvent(this);

    final Map<String, String> map = new HashMap<>();
    map.put("refer", "login_guide");
    Logger.onEvent("login_page", "enter_login_page", map);
  }

  /**
   * Unregistering pairs with the registration in onAttachedToWindow. Disposing stops the
   * auto-scroll interval.
   */
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventManager.unregisterDefaultEvent(this);

    if (this.autoScrollDisposable != null && !this.autoScrollDisposable.isDisposed()) {
      this.autoScrollDisposable.dispose();
    }
  }

  /**
   * Runs on the main thread, so the toast and dismiss() can touch the UI directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onLoginEvent(LoginEvent event) {
    if (!event.isValid()) {
      ToastUtils2.show(ResUtils.getString(R.string.Common_UnknownError));
    } else {
      Logger.onEvent("audience_page", "click_guide_follow_success");
      dismiss();
    }
  }

  /**
   * Serves an effectively endless run of pages, so the user can keep swiping forward while the
   * content repeats every six items.
   */
  public final class PagerAdapter extends BasePagerAdapter<LoginBonusPageHolder> {
    public PagerAdapter(Context context) {
      super(context);
    }

    @Override
    public void bindViewHolder(BasePagerAdapter adapter, LoginBonusPageHolder holder, int position) {
      // Folds the large pager position onto the arrays. Position 13, for example, becomes 1 and
      // shows the gift image, title and details.
      position = position % 6;

      if (holder.getImageView() != null) {
        holder.getImageView().setImageResource(imageResIds[position]);
      }

      if (holder.getTitleView() != null) {
        holder.getTitleView().setText(titleResIds[position]);
      }

      if (holder.getContentView() != null) {
        holder.getContentView().setText(detailResIds[position]);
      }
    }

    @Override
    public LoginBonusPageHolder createViewHolder(final View view) {
      return new LoginBonusPageHolder(view);
    }

    @Override
    public int getLayoutRes() {
      return R.layout.layout_login_bonus_page;
    }

    /**
     * Integer.MAX_VALUE makes the page sequence effectively endless. Real content comes only from
     * position % 6.
     */
    @Override
    public int getCount() {
      return Integer.MAX_VALUE;
    }
  }

  /**
   * Looks up the page views once, when the holder is created; any of them may be null, so
   * bindViewHolder checks each one before using it.
   */
  public final class LoginBonusPageHolder extends BasePagerHolder {
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView;

    public LoginBonusPageHolder(View view) {
      super(view);
      this.imageView = (ImageView) view.findViewById(R.id.login_bonus_page_img);
      this.titleView = (TextView) view.findViewById(R.id.login_bonus_page_title);
      this.contentView = (TextView) view.findViewById(R.id.login_bonus_page_content);
    }

    public ImageView getImageView() {
      return imageView;
    }

    public TextView getTitleView() {
      return titleView;
    }

    public TextView getContentView() {
      return contentView;
    }
  }
}
