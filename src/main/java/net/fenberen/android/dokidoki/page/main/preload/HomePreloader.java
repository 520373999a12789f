/*
 * Warms the image cache for the home screen from a single shared instance. loadBanners fetches the
 * live banner list and preloads every banner image, calling itself again on failure up to the
 * attempt limit; preloadShareLottery fetches the lottery share count and preloads the first
 * roulette image.
 */
package net.fenberen.android.dokidoki.page.main.preload;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Banner;
import net.fenberen.android.dokidoki.bean.BannerInfo;
import net.fenberen.android.dokidoki.page.live.dialog.ShareLotteryCountBean;
import net.fenberen.android.lib_core.image.ImageManager;

import logging.log.Logger2;

public class HomePreloader {
    private static HomePreloader instance;
    private int retryCount = 0;
    private HomePreloader(){}

    /**
     * Lazily created with double-checked locking, so concurrent first callers share one instance.
     */
    public static HomePreloader getInstance(){
        if(instance == null){
            synchronized (HomePreloader.class){
                if(instance == null) {
                    instance = new HomePreloader();
                }
            }
        }
        return instance;
    }

    public void loadBanners(){
        // retryCount is never reset, so at most three banner requests are made over the instance's
        // lifetime: two failures lead to a third call, and after a third failure the next call
        // returns here.
        if (retryCount == Integer.MIN_VALUE || retryCount >= 3) {
            return;
        }
        ++retryCount;
        DokiApi.getLiveBanners("/api/live/banners/", new ApiCallback<BannerInfo>() {
            @Override
            public void onSuccess(BannerInfo bannerInfo) {
                // A null response or list is logged and skipped, so no image preloads.
                if(bannerInfo == null || bannerInfo.bannerList == null) {
                    Logger2.log("preload home banner request success, but list is null");
                    return;
                }
                for (Banner b : bannerInfo.bannerList) {
                    ImageManager.preloadImgToCache(b.mImageInfo);
                }
                Logger2.log("preload home banner request success, preload finished");
            }

            @Override
            public void onFail(Throwable error) {
                loadBanners();
            }
        });
    }

    public void preloadShareLottery() {
        DokiApi.getLotteryShareCount(new ApiCallback<ShareLotteryCountBean>() {
            @Override
            public void onSuccess(ShareLotteryCountBean shareLotteryCountBean) {
                // The validity check runs before the first URL is read.
                if (!ShareLotteryCountBean.isValid(shareLotteryCountBean)) return;
                ImageManager.preloadImgToCache(shareLotteryCountBean.rouletteImgUrl.urls.get(0));
            }
        });
    }
}
