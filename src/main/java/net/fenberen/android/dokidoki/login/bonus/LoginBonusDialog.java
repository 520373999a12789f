/*
 * Shows a login prompt dialog that cannot be cancelled by back press or outside touch. It has an
 * auto-advancing carousel of six bonus cards and four platform login buttons. The constructor may
 * force the host into portrait. onCreate sets the layout, registers the dialog on the default
 * event bus, then runs initViews and bindClickListeners, both of which look views up by id. The
 * icons, titles and descriptions arrays are indexed in parallel by page position modulo 6. A valid
 * UserLoginEvent closes the dialog, and dismiss unregisters it from the bus and disposes the
 * three-second scroll timer.
 */
package net.fenberen.android.dokidoki.login.bonus;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.widget.DokiLinePagerIndicator;
import net.fenberen.android.dokidoki.widget.PagerIndicatorBinder;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.ResUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class LoginBonusDialog extends AppCompatDialog {

    /**
     * Subscription of the auto-scroll interval, created in initViews; dismiss checks it for null
     * because the dialog can be dismissed before onCreate has run.
     */
    private Disposable timerDisposable;

    /**
     * Drawable ids for the six carousel pages; entry i goes with titles[i] and descriptions[i],
     * and all three arrays must keep six entries to match the modulo 6 and the indicator count
     * used below.
     */
    private final int icons[] = new int[]{
            2131232743,
            2131232742,
            2131232741,
            2131232744,
            2131232740,
            2131232745
    };

    private final int[] titles = new int[]{
            2131821534,
            2131821530,
            2131821532,
            2131821540,
            2131821536,
            2131821538
    };

    private final int[] descriptions = new int[]{
            2131821535,
            2131821531,
            2131821533,
            2131821541,
            2131821537,
            2131821539
    };

    /**
     * Read on every timer tick before the pager is advanced; initViews turns it on.
     */
    private boolean autoScrollEnabled;
    /**
     * Host activity; the constructor may change its orientation, and it is handed to the indicator
     * binder and to each login call.
     */
    private final FragmentActivity activity;

    /**
     * Loads the four button images, wires the pager, its adapter and the line indicator, then
     * starts the timer; it must run after setContentView since every view is found by id.
     */
    private final void initViews() {
        Glide.with(getContext()).load(Integer.valueOf(2131232946)).into((ImageView) findViewById(R.id.login_bonus_twitter));
        Glide.with(getContext()).load(Integer.valueOf(2131232942)).into((ImageView) findViewById(R.id.login_bonus_facebook));
        Glide.with(getContext()).load(Integer.valueOf(2131232944)).into((ImageView) findViewById(R.id.login_bonus_line));
        Glide.with(getContext()).load(Integer.valueOf(2131232943)).into((ImageView) findViewById(R.id.login_bonus_google));

        // 设置Viewpager
        ViewPager pager = (ViewPager) this.findViewById(R.id.login_bonus_pager);

        Context context = this.getContext();

        // The adapter reports Integer.MAX_VALUE pages and maps each one onto the six cards, so
        // swiping forward never reaches an end.
        BonusPagerAdapter pagerAdapter = new BonusPagerAdapter(context);
        pager.setAdapter(pagerAdapter);

        PagerIndicatorBinder pagerIndicatorBinder = new PagerIndicatorBinder(activity);
        pagerIndicatorBinder.attachToViewPager((ViewPager)this.findViewById(R.id.login_bonus_pager));

        this.autoScrollEnabled = true;

        // The indicator count of 6 matches the card arrays; spacing, radius and line sizes are
        // given in dp and converted with DensityUtils.dp.
        DokiLinePagerIndicator indicator = new DokiLinePagerIndicator(this.getContext());
        indicator.setFollowTouch(false);
        indicator.setCount(6);
        indicator.setColor(ResUtils.getColor(com.luck.picture.lib.R.color.black));
        indicator.setCircleSpacing(DensityUtils.dp(this.getContext(), 2));
        indicator.setRoundRadius(DensityUtils.dp(this.getContext(), 1));
        indicator.setLineWidth(DensityUtils.dp(this.getContext(), 7));
        indicator.setLineHeight(DensityUtils.dp(this.getContext(), 2));
        MagicIndicator indicatorView = (MagicIndicator)this.findViewById(R.id.login_bonus_indicator);

        indicatorView.setNavigator(indicator);
        ((ViewPager)this.findViewById(R.id.login_bonus_pager)).clearOnPageChangeListeners();
        ((ViewPager)this.findViewById(R.id.login_bonus_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                ((MagicIndicator) LoginBonusDialog.this.findViewById(R.id.login_bonus_indicator)).onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator has only six slots, so raw positions are folded: position 13
                // becomes 13 % 6 = 1, the second slot.
                int pagePosition = position % 6;
                ((MagicIndicator) LoginBonusDialog.this.findViewById(R.id.login_bonus_indicator)).onPageScrolled(pagePosition, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Same folding as in onPageScrolled, e.g. selecting item 6 lights the first slot.
                int pagePosition = position % 6;
                ((MagicIndicator) LoginBonusDialog.this.findViewById(R.id.login_bonus_indicator)).onPageSelected(pagePosition);
            }
        });

        // A tick arrives every 3000 ms, first after 3000 ms, on the main thread where the pager
        // may be touched; each one smooth-scrolls to the next item, so from item 5 the pager moves
        // to item 6, which the adapter shows as card 0.
        this.timerDisposable = Observable.interval(3000L, 3000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long aLong) {
                if (LoginBonusDialog.this.autoScrollEnabled) {
                    ViewPager currentPager = (ViewPager) LoginBonusDialog.this.findViewById(R.id.login_bonus_pager);
                    int nextItem = currentPager.getCurrentItem() + 1;
                    ((ViewPager) LoginBonusDialog.this.findViewById(R.id.login_bonus_pager)).setCurrentItem(nextItem, true);
                }
            }
        });

    }

    /**
     * Called by the close button and by a valid login event; after closing, it unregisters from
     * the bus and stops the auto-scroll timer.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventManager.unregisterDefaultEvent(this);
        if (this.timerDisposable != null) {
            if (!this.timerDisposable.isDisposed()) {
                this.timerDisposable.dispose();
            }
        }

    }

    /**
     * The window background is set to ColorDrawable(0), a fully transparent color, and the layout
     * must be set before initViews and bindClickListeners look up their views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        this.setContentView(2131493021);
        // Needed for onLoginEvent to be delivered; the matching unregister is in dismiss.
        EventManager.registerDefaultEvent(this);
        Logger.onEvent("login_page", "enter_login_page");
        Logger.onEvent("live_login_page", "enter_login_page");
        this.initViews();
        this.bindClickListeners();
    }


    /**
     * Runs on the main thread; an invalid event only shows the generic unknown-error toast and
     * leaves the dialog open, while a valid one closes it.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onLoginEvent(UserLoginEvent event) {
        if (!event.isValid()) {
            ToastHelper.show(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_UnknownError));
        } else {
            this.dismiss();
        }
    }

    /**
     * Wires the close button and the four login buttons; each login button hands the host activity
     * to its own helper.
     */
    private final void bindClickListeners() {
        ((ImageView)this.findViewById(R.id.login_bonus_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Logger.onEvent("login_page", "close_login_page");
                Logger.onEvent("live_login_page", "close_login_page");
                LoginBonusDialog.this.dismiss();
            }
        });
        ((ImageView)this.findViewById(R.id.login_bonus_twitter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginBonusDialog.this.loginTwitter(activity);
            }
        });
        ((ImageView)this.findViewById(R.id.login_bonus_facebook)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginBonusDialog.this.loginFacebook(activity);
            }
        });
        ((ImageView)this.findViewById(R.id.login_bonus_line)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginBonusDialog.this.loginLine(activity);
            }
        });
        ((ImageView)this.findViewById(R.id.login_bonus_google)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginBonusDialog.this.loginGoogle(activity);
            }
        });
    }

    /**
     * Each login helper logs its click under both the login_page and live_login_page categories,
     * then calls AccountManager.loginWithPlatform with its own platform code and the same
     * login_guide tag; the dialog closes only when onLoginEvent later receives a valid event.
     */
    private final void loginGoogle(FragmentActivity activity) {
        Logger.onEvent("login_page", "click_login_google");
        Logger.onEvent("live_login_page", "click_login_google");
        AccountManager.getInstance().loginWithPlatform(activity, 2, "login_guide");
    }

    private final void loginLine(FragmentActivity activity) {
        Logger.onEvent("login_page", "click_login_line");
        Logger.onEvent("live_login_page", "click_login_line");
        AccountManager.getInstance().loginWithPlatform(activity, 3, "login_guide");
    }

    private final void loginTwitter(FragmentActivity activity) {
        Logger.onEvent("login_page", "click_login_twitter");
        Logger.onEvent("live_login_page", "click_login_twitter");
        AccountManager.getInstance().loginWithPlatform(activity, 1, "login_guide");
    }

    private final void loginFacebook(FragmentActivity activity) {
        Logger.onEvent("login_page", "click_login_facebook");
        Logger.onEvent("live_login_page", "click_login_facebook");
        AccountManager.getInstance().loginWithPlatform(activity, 0, "login_guide");
    }

    /**
     * Only a host requested in plain landscape is switched to portrait; other orientations are
     * left as they are. Back presses and outside touches cannot cancel, so the dialog closes only
     * through dismiss.
     */
    public LoginBonusDialog(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
        // Force portrait while the dialog is shown
        if (this.activity != null && this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * Inflates each page from getLayoutRes and lets BonusPagerHolder find the card views to fill.
     */
    public final class BonusPagerAdapter extends BasePagerAdapter<BonusPagerHolder> {

        @Override
        public void bindViewHolder(BasePagerAdapter adapter, BonusPagerHolder holder, int position) {
            // Folds the huge position range onto the six cards, e.g. position 20 shows card 20 % 6
            // = 2.
            position = position % 6;
            ImageView iconView = holder.getIconView();
            // findViewById returns null when the page layout lacks a view, so each holder view is
            // checked before use.
            if (iconView != null) {
                iconView.setImageResource(icons[position]);
            }

            TextView titleView = holder.getTitleView();
            if (titleView != null) {
                titleView.setText(titles[position]);
            }

            TextView descriptionView = holder.getDescriptionView();
            if (descriptionView != null) {
                descriptionView.setText(descriptions[position]);
            }

        }

        @Override
        public BonusPagerHolder createViewHolder(View view) {
            return new BonusPagerHolder(view);
        }

        @Override
        public int getCount() {
            // Makes the carousel effectively endless; bindViewHolder reduces every position modulo
            // 6.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getLayoutRes() {
            return 2131493320;
        }

        public BonusPagerAdapter(Context context) {
            super(context);
        }
    }

    /**
     * Looks up the icon, title and description views once per page view and keeps them for
     * binding.
     */
    public final class BonusPagerHolder extends BasePagerHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView descriptionView;

        public final TextView getDescriptionView() {
            return this.descriptionView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public BonusPagerHolder(View v) {
            super(v);
            this.iconView = (ImageView)v.findViewById(R.id.item_view);
            this.titleView = (TextView)v.findViewById(R.id.item_title);
            this.descriptionView = (TextView)v.findViewById(R.id.item_description);
        }
    }

}
