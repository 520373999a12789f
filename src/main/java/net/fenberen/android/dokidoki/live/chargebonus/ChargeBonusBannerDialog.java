/*
 * A dialog that shows four charge-bonus banner images in a ViewPager with a line indicator, moving
 * to the next page six seconds after each page change, plus a recharge button and a close button.
 * onCreate sets a transparent window, inflates the layout, then binds views, click listeners and
 * the pager in that order, since each later step uses fields set by bindViews. autoScrollTask runs
 * on the shared main Handler: setupPager posts it once, every page selection reposts it, and
 * onDetachedFromWindow removes it. The recharge button and the banner loader both walk the
 * dialog's context chain to find the host Activity.
 */
package net.fenberen.android.dokidoki.live.chargebonus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.gift.SimplePageChangeListener;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.widget.DokiLinePagerIndicator;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.util.ResUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;

public class ChargeBonusBannerDialog extends AppCompatDialog {

    private TextView title;
    private MagicIndicator indicator;
    private View closeView;

    private ViewPager pager;

    public ChargeBonusBannerDialog(Activity activity) {
        super(activity);
    }

    /**
     * Must run after setContentView; before that, findViewById finds none of these views.
     */
    private void bindViews() {
        pager = findViewById(R.id.viewpager);

        title = findViewById(R.id.recharge);
        closeView = findViewById(R.id.close);

        indicator = findViewById(R.id.indicator);
    }

    private void setupPager() {
        pager.setAdapter(new BannerPagerAdapter(getContext()));

        // Links the indicator to the pager so the indicator follows the pager's scrolling and page
        // selection.
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, pager);

        indicator.setForegroundGravity(Gravity.CENTER);
        DokiLinePagerIndicator pagerIndicator = new DokiLinePagerIndicator(getContext());
        pagerIndicator.setFollowTouch(false);
        // Four marks to match the adapter's getCount and the modulo in autoScrollTask and
        // bindViewHolder; changing the banner count means changing all of them.
        pagerIndicator.setCount(4);
        pagerIndicator.setColor(ResUtils.getColor(net.fenberen.android.lib_core.R.color.a07));
        // Spacing, radius and line sizes are given in dp and turned into pixels for the screen
        // density.
        pagerIndicator.setCircleSpacing(DensityUtils.dpToPx(getContext(), 3));
        pagerIndicator.setRoundRadius(DensityUtils.dpToPx(getContext(), 2));
        pagerIndicator.setLineWidth(DensityUtils.dpToPx(getContext(), 8));
        pagerIndicator.setLineHeight(DensityUtils.dpToPx(getContext(), 3));
        indicator.setNavigator(pagerIndicator);

        // First automatic advance six seconds after the pager is set up.
        Framework.getMainHandler().postDelayed(autoScrollTask, 6000);
        // Each selection, by swipe or by autoScrollTask itself, cancels the pending task and posts
        // it again, so the six seconds always count from the latest page change and at most one
        // task is pending at a time.
        pager.setOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Framework.getMainHandler().removeCallbacks(autoScrollTask);
                Framework.getMainHandler().postDelayed(autoScrollTask, 6000);
            }
        });
    }

    /**
     * Advances one page and wraps around: on page 3, (3 + 1) % 4 = 0 goes back to the first
     * banner. setCurrentItem triggers onPageSelected, which posts the next run, so this keeps
     * going until the callbacks are removed.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Guards a run that comes before bindViews has set the pager.
            if (pager == null) return;
            int currentPage = pager.getCurrentItem();
            int nextPage = (currentPage + 1) % 4;
            pager.setCurrentItem(nextPage);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.live_dialog_showing_charge_banner);
        bindViews();
        bindClickListeners();
        setupPager();
    }

    /**
     * Removes any pending autoScrollTask from the shared main Handler, so it stops paging once the
     * dialog leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Framework.getMainHandler().removeCallbacks(autoScrollTask);
    }

    private void bindClickListeners(){
        // Only when the host is a BaseLiveActivity does a tap open the recharge page, set the gold
        // product id and dismiss; otherwise the tap does nothing and the dialog stays open.
        title.setOnClickListener(v -> {
            if (findActivity() instanceof BaseLiveActivity) {
                ((BaseLiveActivity) findActivity()).openRechargePage("refer_guide");
                ((BaseLiveActivity) findActivity()).rechargeController.setRechargeGold("com.dokidokilive.android.gold.111");
                dismiss();
            }
        });
        closeView.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity; returns null if the chain ends
     * without one.
     */
    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * Supplies the four fixed banner pages, each inflated from the item layout and bound to a
     * local drawable.
     */
    class BannerPagerAdapter extends BasePagerAdapter<BannerViewHolder> {

        public BannerPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public BannerViewHolder createViewHolder(View itemView) {
            return new BannerViewHolder(itemView);
        }

        @Override
        public void bindViewHolder(BasePagerAdapter adapter, BannerViewHolder holder, int position) {
            // Positions run from 0 to 3 because getCount is 4, so the modulo leaves them
            // unchanged; position 2, for example, shows banner 3.
            int currentPosition = position%4;
            // Clears the view first so the image it showed before does not remain while Glide
            // loads the new one.
            holder.image.setImageDrawable(null);
            // Rounds the corners by 4 pixels and caches the decoded resource on disk.
            com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCorners(4)).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // With no host Activity, Glide is not called and the page stays blank.
            if (findActivity() == null) return;
            switch (currentPosition) {
                case 3:
                    com.bumptech.glide.Glide.with(findActivity()).load(Integer.valueOf(R.drawable.live_showing_charge_bonus_banner_4)).apply(requestOptions).into(holder.image);
                    break;
                case 2:
                    com.bumptech.glide.Glide.with(findActivity()).load(Integer.valueOf(R.drawable.live_showing_charge_bonus_banner_3)).apply(requestOptions).into(holder.image);
                    break;
                case 1:
                    com.bumptech.glide.Glide.with(findActivity()).load(Integer.valueOf(R.drawable.live_showing_charge_bonus_banner_2)).apply(requestOptions).into(holder.image);
                    break;
                case 0:
                    com.bumptech.glide.Glide.with(findActivity()).load(Integer.valueOf(R.drawable.live_showing_charge_bonus_banner_1)).apply(requestOptions).into(holder.image);
                    break;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.live_item_charge_bonus_banner;
        }
    }

    /**
     * Holds the page's ImageView, looked up once when the holder is created.
     */
    class BannerViewHolder extends BasePagerHolder {

        public ImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
        }
    }
}
