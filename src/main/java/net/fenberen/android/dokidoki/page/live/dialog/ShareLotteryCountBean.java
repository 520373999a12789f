/*
 * Holds the server's share-lottery reply, mapped from JSON by Jackson: whether share lottery is
 * on, how many draws remain and the roulette image. A static check tells the dialog whether the
 * reply can be used to draw the wheel.
 */
package net.fenberen.android.dokidoki.page.live.dialog;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.image.ImageInfo;

@Keep
public final class ShareLotteryCountBean {
    @JsonProperty("is_share_on")
    public int isShareOn;
    @JsonProperty("available_lottery_times")
    public int availableLotteryTimes;
    @JsonProperty("roulette_img_url")
    public ImageInfo rouletteImgUrl;

    /**
     * The only Validator instance, since its constructor is private; isValid forwards to it.
     */
    public static final ShareLotteryCountBean.Validator Companion = new ShareLotteryCountBean.Validator();

    public static final boolean isValid(ShareLotteryCountBean bean) {
        return ShareLotteryCountBean.Companion.isValidBean(bean);
    }

    public static final class Validator {
        public final boolean isValidBean(ShareLotteryCountBean bean) {
            // Passes only with a non-null bean, a count of zero or more and a non-empty first
            // roulette URL; for example, times 0 with a URL passes, while times -1 fails.
            // isShareOn is not checked here.
            if (bean != null && bean.availableLotteryTimes >= 0) {
                ImageInfo rouletteImgUrl = bean.rouletteImgUrl;
                if (rouletteImgUrl != null) {
                    List<String> urls = rouletteImgUrl.urls;
                    if (urls != null && !urls.isEmpty() && !TextUtils.isEmpty(urls.get(0))) {
                        return true;
                    }
                }
            }

            return false;
        }

        private Validator() {
        }
    }
}
