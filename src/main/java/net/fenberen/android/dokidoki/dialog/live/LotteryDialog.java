/*
 * Shows a bottom sheet describing the lottery play in a live room: four prize images with labels,
 * and a description that ends in a tappable link. On init the sheet is forced fully expanded and
 * the description is built. Rewards cached in shared preferences are drawn at once. A network
 * request then replaces them, and rewrites the cache, when it returns exactly four rewards. The
 * back icon swaps this dialog for a guide dialog and the link opens a web page; both need the
 * Activity found by unwrapping the dialog's context.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.AnchorDisplayReward;
import net.fenberen.android.dokidoki.bean.LotteryAnchorDisplayData;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * 直播间查看Pk玩法——抽奖
 */

public final class LotteryDialog extends BaseDialog2 {

    /**
     * Held as a field because ClickListenerSpan keeps only a weak reference to its listener;
     * without this strong reference the listener could be collected and taps on the link would do
     * nothing.
     */
    private View.OnClickListener descLinkListener;

    public LotteryDialog(final Context context) {
        super(context, 2131886094);
    }

    /**
     * Static bridge so the anonymous listeners can reach the private findActivity; returns null
     * when no Activity is in the context chain.
     */
    public static final Activity getActivity(LotteryDialog dialog) {
        return dialog.findActivity();
    }

    @Override
    protected int createContentView() {
        return 2131493052;
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void bindListener() {
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The guide dialog is opened on the Activity rather than on this dialog's context;
                // if no Activity is found, only the dismissal happens.
                final Activity activity = LotteryDialog.getActivity(LotteryDialog.this);
                if (activity != null) {
                    PkGuideDialog dialog = new PkGuideDialog(activity);
                    dialog.show();
                }
                dismiss();
            }
        });
        ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LotteryDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void initViews() {
        setupBottomSheet();
        setupViews();
    }

    /**
     * Draws the last saved rewards at once so the slots are filled while fetchRewards is in
     * flight; a missing or empty preference value skips drawing. The cache is written only by
     * saveRewards after a four-item check, which showRewards relies on since it reads indexes 0 to
     * 3.
     */
    private final void loadCachedRewards() {
        String cached = SharedPrefs.getInstance(SharedPrefs.liveKey).getString(SharedPrefs.anchorTurnTableIntroDataKey, "");
        if (!StringUtils.isEmpty(cached)) {
            ArrayList rewards = (ArrayList) JacksonUtils.readValue(cached, new RewardListTypeRef());
            this.showRewards(rewards);
        }
    }

    /**
     * Results are accepted only while the dialog is visible, and only a four-item list is acted
     * on.
     */
    private final void fetchRewards() {
        DokiApi.getLotteryAnchorDisplay(new ApiCallback<LotteryAnchorDisplayData>() {
            // Ties acceptance of the response to the dialog still being shown.
            @Override
            public boolean allowResponse() {
                return LotteryDialog.this.isShowing();
            }

            // Failures are ignored; whatever the cache drew stays on screen.
            @Override
            public void onFail(Throwable error) {
            }

            @Override
            public void onSuccess(LotteryAnchorDisplayData data) {
                if (data.anchorDisplayRewards != null) {
                    ArrayList<AnchorDisplayReward> rewards = data.anchorDisplayRewards;

                    // Only a list of exactly four fits the four fixed slots; a three-item list,
                    // for example, would make showRewards throw at index 3, so it is neither saved
                    // nor shown.
                    if (rewards.size() == 4) {
                        // Saving comes before showing, so the next opening of the dialog starts
                        // from this fresh list.
                        LotteryDialog.saveRewardsFor(LotteryDialog.this, data);
                        LotteryDialog dialog = LotteryDialog.this;
                        rewards = data.anchorDisplayRewards;

                        LotteryDialog.showRewardsFor(dialog, rewards);
                    }
                }

            }
        });
    }

    /**
     * The cached rewards are drawn first and the network result, if any, overwrites them later.
     */
    private final void setupViews() {
        setupDescription();
        loadCachedRewards();
        fetchRewards();
    }

    /**
     * Skipping the collapsed state and forbidding hiding keeps the sheet pinned open.
     * BottomSheetBehavior.from throws when the view has no such behavior, so errors are caught and
     * printed and the dialog still opens.
     */
    private final void setupBottomSheet() {
        try {
            View sheet = this.findViewById(net.fenberen.android.lib_core.R.id.design_bottom_sheet);
            if (sheet != null) {
                BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setHideable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private final void setupDescription() {
        TextView descView = (TextView) this.findViewById(R.id.tvDescBottom);
        // LinkMovementMethod is what lets the ClickableSpan below receive taps; without it the
        // link text does nothing.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        String description = ResUtils.getString(2131822359);
        // The " >" suffix is inside the span, so the arrow is colored and tappable along with the
        // link words.
        String linkText = ResUtils.getString(2131822405) + " >";
        SpannableString linkSpan = new SpannableString(linkText);
        this.descLinkListener = new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                String url = HttpURLCreator.getWebViewBaseUrl() + "webdoki/op/static/cli@heartTurntable@dist@v2?name=hour_lottery";
                // Dismissal and navigation happen only when an Activity exists to open the page
                // in; the lookup after dismiss still goes through the dialog's context.
                if (LotteryDialog.getActivity(LotteryDialog.this) != null) {
                    LotteryDialog.this.dismiss();
                    OpenUrlHandler.openUrl(url, LotteryDialog.getActivity(LotteryDialog.this));
                }

            }
        };
        // The span runs from 0 to the link's length, so it covers the whole link and none of the
        // description appended before it.
        linkSpan.setSpan(new ClickListenerSpan(this.descLinkListener, Color.parseColor("#3CCAFF")), 0, linkText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(description);
        builder.append(linkSpan);
        descView = (TextView) this.findViewById(R.id.tvDescBottom);
        descView.setText(builder);
    }

    /**
     * Draws a run of text in a fixed color, without underline or shadow, and forwards taps to a
     * listener held weakly, so the span does not keep that listener alive.
     */
    public static final class ClickListenerSpan extends ClickableSpan {
        private final WeakReference<View.OnClickListener> listenerRef;
        private final int color;

        @Override
        public void onClick(View widget) {
            // If the listener has been collected, the tap is ignored.
            View.OnClickListener listener = this.listenerRef.get();
            if (listener != null) {
                listener.onClick(widget);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.color);
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }

        public ClickListenerSpan(View.OnClickListener listener, int color) {
            super();
            this.color = color;
            this.listenerRef = new WeakReference<>(listener);
        }
    }

    /**
     * Static forwarders that let the anonymous API callback reach the private save and show
     * methods.
     */
    public static final void saveRewardsFor(LotteryDialog dialog, LotteryAnchorDisplayData data) {
        dialog.saveRewards(data);
    }

    public static final void showRewardsFor(LotteryDialog dialog, ArrayList list) {
        dialog.showRewards(list);
    }

    /**
     * Walks the chain of wrapped contexts. For example, a themed wrapper around an Activity is
     * unwrapped once via getBaseContext and the Activity is returned. A chain that ends without
     * any Activity yields null.
     */
    private final Activity findActivity() {
        for (Context context = this.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }

        return null;
    }

    /**
     * Fills four fixed slots by index, so the list must hold at least four rewards. Each prize
     * image loads at a 60dp override size, and each label is the reward value followed by the same
     * string resource.
     */
    @SuppressLint({"SetTextI18n"})
    private final void showRewards(ArrayList<AnchorDisplayReward> list) {
        AppRequestBuilder<Drawable> request1 = GlideHelper.with(getContext()).load(list.get(0).prizeImgUrl);
        request1.override(DisplayUtils.dpToPx(60.0F));
        request1.into((ImageView) this.findViewById(R.id.iv_gift_1));

        AppRequestBuilder<Drawable> request2 = GlideHelper.with(getContext()).load(list.get(1).prizeImgUrl);
        request2.override(DisplayUtils.dpToPx(60.0F));
        request2.into((ImageView) this.findViewById(R.id.iv_gift_2));

        AppRequestBuilder<Drawable> request3 = GlideHelper.with(getContext()).load(list.get(2).prizeImgUrl);
        request3.override(DisplayUtils.dpToPx(60.0F));
        request3.into((ImageView) this.findViewById(R.id.iv_gift_3));

        AppRequestBuilder<Drawable> request4 = GlideHelper.with(getContext()).load(list.get(3).prizeImgUrl);
        request4.override(DisplayUtils.dpToPx(60.0F));
        request4.into((ImageView) this.findViewById(R.id.iv_gift_4));

        TextView giftName1 = (TextView) this.findViewById(R.id.tv_gift_1);
        giftName1.setText(list.get(0).anchorReward + ResUtils.getString(2131820714));

        TextView textView2 = (TextView) this.findViewById(R.id.tv_gift_2);
        textView2.setText(list.get(1).anchorReward + ResUtils.getString(2131820714));

        TextView textView3 = (TextView) this.findViewById(R.id.tv_gift_3);
        textView3.setText(list.get(2).anchorReward + ResUtils.getString(2131820714));

        TextView textView4 = (TextView) this.findViewById(R.id.tv_gift_4);
        textView4.setText(list.get(3).anchorReward + ResUtils.getString(2131820714));
    }

    /**
     * Only the reward list, not the whole response, is stored as JSON; loadCachedRewards reads it
     * back through RewardListTypeRef.
     */
    private final void saveRewards(LotteryAnchorDisplayData data) {
        SharedPrefs.getInstance(SharedPrefs.liveKey).putString(SharedPrefs.anchorTurnTableIntroDataKey, JacksonUtils.writeValueAsString(data.anchorDisplayRewards));
    }
}
