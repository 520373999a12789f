/*
 * Recharge promotion dialog that pages through four fixed bonus images and offers a buy button.
 * onCreate sets the layout and wires the buy and close buttons. It then builds the pager, its dot
 * indicator and a six-second auto-advance loop on the shared main handler. The buy button opens a
 * RechargeDialog in the host activity's content view and closes this dialog. The page count 4
 * appears in the adapter, in the indicator and in the wrap-around arithmetic, and all three must
 * change together.
 */
package net.fenberen.android.dokidoki.live.chargebonus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.dialog.RechargeDialog;
import net.fenberen.android.dokidoki.gift.SimplePageChangeListener;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.widget.DokiLinePagerIndicator;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.util.ResUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class NewChargeBonus1Dialog extends AppCompatDialog {
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private TextView buyButton;
    private View closeView;

    public NewChargeBonus1Dialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The layout must be set before bindViews, and the views must be bound before the
        // listeners and the pager use them.
        setContentView(R.layout.dialog_charger_bonus_1);
        bindViews();
        setListeners();
        setupPager();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.vp_frame);
        buyButton = findViewById(R.id.tv_button_buy);
        closeView = findViewById(R.id.iv_close);
        magicIndicator = findViewById(R.id.magic_indicator);
    }

    private void setListeners() {
        buyButton.setOnClickListener(view -> {
            // If no Activity is found in the context chain, the tap does nothing and the dialog
            // stays open.
            if (getActivity() != null) {
                RechargeDialog dialog = new RechargeDialog(getActivity(), null);
                // Passes 120 to the RechargeDialog as its recharge gold value.
                dialog.setRechargeGold("120");
                dialog.show2((android.view.ViewGroup) getActivity().findViewById(android.R.id.content));
                dismiss();
            }
        });

        closeView.setOnClickListener(view -> dismiss());
    }

    private void setupPager() {
        viewPager.setAdapter(new PageAdapter(getContext()));

        ViewPagerHelper.bind(magicIndicator, viewPager);
        magicIndicator.setForegroundGravity(Gravity.CENTER);
        DokiLinePagerIndicator indicator = new DokiLinePagerIndicator(getContext());
        indicator.setFollowTouch(false);
        // Four dots, matching PageAdapter.getCount and the modulo in autoScrollTask.
        indicator.setCount(4);
        indicator.setColor(ResUtils.getColor(R.color.a07));
        // Sizes go through dpToPx so the dots look the same across screen densities. For example,
        // the 3 dp spacing becomes 9 px at a density of 3.
        indicator.setCircleSpacing(DensityUtils.dpToPx(getContext(), 3));
        indicator.setRoundRadius(DensityUtils.dpToPx(getContext(), 2));
        indicator.setLineWidth(DensityUtils.dpToPx(getContext(), 8));
        indicator.setLineHeight(DensityUtils.dpToPx(getContext(), 3));
        magicIndicator.setNavigator(indicator);

        // Schedules the first automatic advance six seconds after setup.
        Framework.getMainHandler().postDelayed(autoScrollTask, 6000);
        viewPager.setOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Every page change, whether from a swipe or from autoScrollTask itself, cancels
                // the pending step and schedules a new one 6000 ms later. This keeps the loop
                // going, and a swipe restarts the wait.
                Framework.getMainHandler().removeCallbacks(autoScrollTask);
                Framework.getMainHandler().postDelayed(autoScrollTask, 6000);
            }
        });
    }

    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null) {
                // Wraps from the last page back to the first: from page 3, (3 + 1) % 4 gives 0.
                int nextIndex = (viewPager.getCurrentItem() + 1) % 4;
                viewPager.setCurrentItem(nextIndex);
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending step when the dialog leaves the window, so the task does not run
        // against a detached pager or keep rescheduling itself.
        Framework.getMainHandler().removeCallbacks(autoScrollTask);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity turns up, because
     * the dialog's context can be a wrapper around it. Returns null when the chain ends without
     * one.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    class PageAdapter extends BasePagerAdapter {

        public PageAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.layout_charge_bonus_page;
        }

        @Override
        public BasePagerHolder createViewHolder(View view) {
            return newPageHolder(view);
        }

        @Override
        public void bindViewHolder(BasePagerAdapter adapter, BasePagerHolder holder, int position) {
            bindPage(adapter, (PageHolder) holder, position);
        }

        public PageHolder newPageHolder(View view) {
            return new PageHolder(view);
        }

        public void bindPage(BasePagerAdapter adapter, PageHolder holder, int position) {
            // Keeps the index in the range 0..3 even if a larger position is passed.
            int pagePosition = position % 4;

            // Clears the image first so a reused page does not show the previous picture while the
            // new one loads.
            holder.pageImage.setImageDrawable(null);
            // Applies rounded corners of 4 px, and RESOURCE disk caching stores the transformed
            // result so later loads do not redo the transformation.
            RequestOptions requestOptions = RequestOptions
                    .bitmapTransform(new RoundedCorners(4))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // Glide is tied to the host activity's lifecycle, and without an activity the page
            // stays blank.
            if (getActivity() != null) {
                switch (pagePosition) {
                    case 0: {
                        Glide.with(getActivity())
                                .load(R.drawable.cake_cat)
                                .apply(requestOptions)
                                .into(holder.pageImage);
                    }
                    break;
                    case 1: {
                        Glide.with(getActivity())
                                .load(R.drawable.scraw_frame)
                                .apply(requestOptions)
                                .into(holder.pageImage);
                    }
                    break;
                    case 2: {
                        Glide.with(getActivity())
                                .load(R.drawable.rose_frame)
                                .apply(requestOptions)
                                .into(holder.pageImage);
                    }
                    break;
                    case 3: {
                        Glide.with(getActivity())
                                .load(R.drawable.explode_frame)
                                .apply(requestOptions)
                                .into(holder.pageImage);
                    }
                }
            }
        }
    }

    class PageHolder extends BasePagerHolder {
        public ImageView pageImage;

        public PageHolder(View view) {
            super(view);
            pageImage = (ImageView) view.findViewById(R.id.login_bonus_page_img);
        }
    }
}
