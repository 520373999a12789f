/*
 * Renders a banner list item as either one static image or an endlessly swipeable, optionally
 * auto-playing image carousel with a line indicator, all driven by a BannerInfo. bindViewHolder
 * chooses the mode from the banner list size. In carousel mode an anonymous pager adapter reports
 * a huge page count and maps each page to position % pageCount, reusing page holders that
 * destroyItem puts into recycledHolders and instantiateItem takes back out. The item subscribes to
 * EventManager when constructed: an EnabledEvent starts or stops auto-play on the last bound
 * holder, and a BasicEvent unsubscribes it. Equality and hashing both use bannerInfo.toString().
 */
package net.fenberen.android.dokidoki.item;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.BannerInfo;
import net.fenberen.android.dokidoki.event.BasicEvent;
import net.fenberen.android.dokidoki.event.EnabledEvent;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.widget.BannerViewPager;
import net.fenberen.android.dokidoki.widget.DokiLinePagerIndicator;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerItem extends BaseItem<BannerItem.ViewHolder> {

    public BannerInfo bannerInfo;

    private int screenWidth;
    /**
     * Derived from the screen width in the constructor. For a 1080 px wide screen, 1080 * 5 / 16 =
     * 337 after integer truncation.
     */
    private int bannerHeight; // 满足 16:5 比例

    /**
     * Pool of carousel page holders. destroyItem adds to it and instantiateItem polls from it; it
     * is emptied on every bind so holders from an earlier adapter are not handed to the new one.
     */
    private LinkedList<BannerPageHolder> recycledHolders = new LinkedList<>();

    /**
     * Last holder bound. onBannerEvent uses it to start or stop auto-play and does nothing while
     * it is still null.
     */
    private ViewHolder holder;

    public BannerItem(BannerInfo bannerInfo) {
        super(bannerInfo);
        this.bannerInfo = bannerInfo;
        this.screenWidth = DisplayUtils.getScreenWidth();
        bannerHeight = this.screenWidth * 5 / 16;

        // Subscribes as soon as the item exists, not when it is bound. In this class the
        // subscription is dropped only when a BasicEvent reaches onBannerDestroyEvent.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent,
                                       View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder,
                               int position, List payloads, boolean selected) {
        recycledHolders.clear();
        this.holder = holder;
        // With a null bannerInfo or an empty list nothing is touched, so the holder keeps whatever
        // visibility a previous bind left.
        if (bannerInfo != null && !CollectionUtils.isEmpty(bannerInfo.bannerList)) {
            if (bannerInfo.bannerList.size() == 1) {
                // 单张图
                holder.viewPager.setVisibility(View.GONE);
                // A recycled holder may still carry a running carousel from an earlier bind, so
                // its listeners are cleared and auto-play is stopped before the pager is hidden.
                holder.viewPager.clearOnPageChangeListeners();
                holder.viewPager.stopAutoPlay();
                holder.indicator.setVisibility(View.GONE);
                holder.singleImage.setVisibility(View.VISIBLE);
                // The single image always reports index 0 to the item click handling.
                holder.singleImage.setOnClickListener(new OnItemAdapterViewClickListener(adapter, holder, holder.itemView, 0));

                // The height is written straight into the existing layout params without calling
                // setLayoutParams, and only when the first entry has at least one URL.
                if (bannerInfo.bannerList.get(0).mImageInfo != null && bannerInfo.bannerList.get(0).mImageInfo.urls != null && !bannerInfo.bannerList.get(0).mImageInfo.urls.isEmpty()) {
                    ViewGroup.LayoutParams params = holder.singleImage.getLayoutParams();
                    params.height = bannerHeight;
                    if (ImageInfo.isValid(bannerInfo.bannerList.get(0).mImageInfo)) {
                        AppRequestBuilder<Drawable> request = GlideHelper.with(holder.singleImage).load(bannerInfo.bannerList.get(0).mImageInfo.urls.get(0));
                        // The image is center-cropped before the 4 dp corners are rounded, and
                        // decoded at screen width by banner height.
                        request.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(4.0F))});
                        request.override(screenWidth, bannerHeight);
                        request.placeholder(new ColorDrawable(ResUtils.getColor(R.color.common_bg_color)));
                        request.into(holder.singleImage);
                    }
                }
            } else {
                // 多张循环图
                ViewGroup.LayoutParams params = holder.viewPager.getLayoutParams();
                params.height = bannerHeight;

                final int pageCount = bannerInfo.bannerList.size();
                // Roughly half the pages are kept alive on each side. For example, 5 pages give (5
                // - 1) / 2 + 1 = 3, and 2 pages give 0 + 1 = 1.
                final int loopLimit = (pageCount - 1) / 2 + 1;
                holder.viewPager.setOffscreenPageLimit(loopLimit);

                holder.viewPager.setVisibility(View.VISIBLE);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.singleImage.setVisibility(View.GONE);
                BasePagerAdapter<BannerPageHolder> pagerAdapter = new BasePagerAdapter<BannerPageHolder>(holder.itemView.getContext()) {

                    @Override
                    public int getCount() {
                        // A near-infinite count lets the user swipe in either direction for
                        // practically ever. Each adapter position is folded back to a real banner
                        // index with the modulo below.
                        return Integer.MAX_VALUE;
                    }

                    @Override
                    public int getLayoutRes() {
                        return 2131493185;
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // For example, with 4 banners the start position 1073741820 maps to index
                        // 0, and 1073741821 maps to index 1.
                        int realPosition = position % pageCount;
                        // poll returns null when the pool is empty, which triggers a fresh
                        // inflate.
                        BannerPageHolder holder = recycledHolders.poll();
                        View view;
                        if (holder == null) {
                            // 重新实例化
                            view = mInflater.inflate(getLayoutRes(), null, false);
                            holder = createViewHolder(view);
                            // The holder is stored on the view's tag so destroyItem can get it
                            // back from the page object.
                            view.setTag(R.id.view_holder, holder);
                        } else {
                            view = holder.itemView;
                        }

                        // Each page fills the pager's width and is given the banner height
                        // explicitly.
                        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                        // The already folded index is passed, so bindViewHolder receives a value
                        // in 0..pageCount-1.
                        bindViewHolder(this, holder, realPosition);
                        return view;
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        // The holder is returned to the pool only after the base class has
                        // finished with the view.
                        super.destroyItem(container, position, object);

                        View view = (View) object;
                        Object obj = view.getTag(R.id.view_holder);
                        if (obj instanceof BannerPageHolder) {
                            recycledHolders.add((BannerPageHolder) obj);
                        }
                    }

                    @Override
                    public void bindViewHolder(BasePagerAdapter basePagerAdapter, final BannerPageHolder holder1, final int position) {
                        // The image is loaded only for valid image info, but the click listener
                        // below is set on every call.
                        if (ImageInfo.isValid(bannerInfo.bannerList.get(position).mImageInfo)) {
                            // The size override is applied only when the computed height is
                            // positive; otherwise Glide sizes the image itself.
                            if (bannerHeight > 0) {
                                AppRequestBuilder<Drawable> request = GlideHelper.with(holder1.imageView).load(bannerInfo.bannerList.get(position).mImageInfo.urls.get(0));
                                request.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(4.0F))});
                                request.override(screenWidth, bannerHeight);
                                request.placeholder(new ColorDrawable(ResUtils.getColor(R.color.common_bg_color)));
                                request.into(holder1.imageView);
                            } else {
                                AppRequestBuilder<Drawable> request = GlideHelper.with(holder1.imageView).load(bannerInfo.bannerList.get(position).mImageInfo.urls.get(0));
                                request.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(4.0F))});
                                request.placeholder(new ColorDrawable(ResUtils.getColor(R.color.common_bg_color)));
                                request.into(holder1.imageView);
                            }
                        }

                        // Here holder is the outer item ViewHolder, not the page holder, so clicks
                        // are reported against the whole banner item. position is already a real
                        // index, so the modulo leaves it unchanged.
                        holder1.imageView.setOnClickListener(new OnItemAdapterViewClickListener(adapter, holder, holder.itemView, position % pageCount));
                    }

                    @Override
                    public BannerPageHolder createViewHolder(View view) {
                        return new BannerPageHolder(view);
                    }
                };
                // Each bind creates and installs a new adapter, which is why the pool was cleared
                // at the start.
                holder.viewPager.setAdapter(pagerAdapter);

                // 初始化offset
                holder.viewPager.setCurrentItem(getStartPosition(pageCount), false);

                // Auto-play needs both autoPlay == 1 and a positive interval. The interval is
                // scaled by 1000 and truncated, so a value of 3 becomes 3000.
                if (bannerInfo.autoPlay == 1 && bannerInfo.playInterval > 0) {
                    int playInterval = (int) (bannerInfo.playInterval * 1000);
                    holder.viewPager.setAutoPlayTime(playInterval);
                    holder.viewPager.startAutoPlay();
                } else {
                    holder.viewPager.stopAutoPlay();
                }

                holder.viewPager.setScrollSpeed(400);
                holder.viewPager.setMinimumVelocity(DisplayUtils.dpToPx(8));

                // VP 页签指示器
                DokiLinePagerIndicator indicator = new DokiLinePagerIndicator(holder.itemView.getContext());
                // A new navigator is built on every bind. Its count is the real banner count, not
                // the adapter's huge count.
                indicator.setFollowTouch(false);
                indicator.setCount(bannerInfo.bannerList.size());
                indicator.setColor(ResUtils.getColor(R.color.a07));
                indicator.setCircleSpacing(DensityUtils.dpToPx(holder.itemView.getContext(), 2));
                indicator.setRoundRadius(DensityUtils.dpToPx(holder.itemView.getContext(), 1));
                indicator.setLineWidth(DensityUtils.dpToPx(holder.itemView.getContext(), 8));
                indicator.setLineHeight(DensityUtils.dpToPx(holder.itemView.getContext(), 2));
                holder.indicator.setNavigator(indicator);

                // Clearing first keeps listeners from earlier binds of this holder from piling up
                // and driving the indicator twice.
                holder.viewPager.clearOnPageChangeListeners();
                holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Only the folded index reaches the indicator, so it always sees positions
                        // within the real banner count.
                        int realPosition = position % pageCount;
                        if (realPosition >= 0 && realPosition < bannerInfo.bannerList.size()) {
                            holder.indicator.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        holder.indicator.onPageScrollStateChanged(state);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        try {
                            int realPosition = position % pageCount;
                            if (realPosition < 0 || realPosition >= bannerInfo.bannerList.size()) {
                                return;
                            }
                            // realPosition is already below pageCount, so this modulo returns the
                            // same value.
                            holder.indicator.onPageSelected(realPosition % pageCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public static class BannerPageHolder extends BasePagerHolder {

        private ImageView imageView;

        public BannerPageHolder(View view) {
            super(view);
            imageView = (ImageView) findViewById(R.id.image);
        }
    }

    /**
     * Picks a start position near the middle of the int range that is a multiple of pageCount, so
     * the carousel opens on banner 0 with plenty of room to swipe both ways. For example, with
     * pageCount 4, 1073741823 % 4 = 3, so the start is 1073741820. With pageCount 3 the remainder
     * is 0 and 1073741823 is kept.
     */
    private int getStartPosition(int pageCount) {
        if (pageCount <= 0) {
            return Integer.MAX_VALUE / 2;
        }

        int startPosition = Integer.MAX_VALUE / 2;
        int remain = startPosition % pageCount;
        if (remain != 0) {
            startPosition -= remain;
        }

        return startPosition;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal only when both have a non-null bannerInfo with the same toString()
        // text. An item with a null bannerInfo is never equal, not even to itself.
        if (!(o instanceof BannerItem)) return false;
        if (bannerInfo == null) {
            return false;
        }

        String json = bannerInfo.toString();
        return ((BannerItem) o).bannerInfo != null && json.equals(((BannerItem) o).bannerInfo.toString());
    }

    @Override
    public int hashCode() {
        // Uses the same toString() text as equals, so equal items hash alike.
        return bannerInfo == null ? 0 : bannerInfo.toString().hashCode();
    }

    @Override
    public int getLayoutRes() {
        return 2131493184;
    }

    public static class ViewHolder extends BaseViewHolder {

        private BannerViewPager viewPager;
        private ImageView singleImage;
        private MagicIndicator indicator;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            viewPager = (BannerViewPager) findViewById(R.id.view_pager);
            singleImage = (ImageView) findViewById(R.id.single_image);
            indicator = (MagicIndicator) findViewById(R.id.indicator);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerEvent(EnabledEvent event){
        // Acts only after a bind has stored a holder. Enabled resumes auto-play, disabled stops
        // it.
        if (event != null && holder != null) {
            if (event.getEnabled()) {
                holder.viewPager.startAutoPlay();
            } else {
                holder.viewPager.stopAutoPlay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerDestroyEvent(BasicEvent basicEvent) {
        // Any BasicEvent delivered here unsubscribes the item, whatever the event carries.
        EventManager.unregisterDefaultEvent(this);
    }

}
