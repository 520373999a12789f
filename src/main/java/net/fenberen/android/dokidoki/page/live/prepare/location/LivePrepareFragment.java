/*
 * Builds the pre-broadcast setup screen: a title box with a remaining-character counter, topic
 * chips, three mutually exclusive share toggles, a location toggle, a cover image and a two-page
 * pager that picks image or audio mode. Taps go to LivePreparePresenter through mPresenter, and
 * the presenter calls back through the LivePrepareView methods here to update the views. The views
 * bound in bindViews and mPresenter must therefore exist before any listener or callback runs.
 * Selection state lives in the views themselves, and the start button reads the share and location
 * buttons' selected flags when it hands the setup to the presenter.
 */
package net.fenberen.android.dokidoki.page.live.prepare.location;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ixnefen.transcoder.utils.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.api.websocket.LiveBg;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.dialog.live.VoiceRecordDialog;
import net.fenberen.android.dokidoki.gift.DeviceScreenUtils;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.channel.select.ChannelSelectFragment;
import net.fenberen.android.dokidoki.debug.DebugConfig;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.ImageLoadUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.image.FrescoUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class LivePrepareFragment extends AppFragment<LivePreparePresenter> implements LivePrepareView {

    private ImageButton twitterButton;
    private ImageButton facebookButton;
    private ImageButton lineButton;

    private ImageButton cameraSwitchButton;
    private ImageView coverView;
    private Button startButton;
    private EditText titleInput;
    private TextView locationView;
    private TextView helpView;
    private TextView remainCountView;

    /**
     * Shared by every topic chip and the placeholder. It is assigned in bindListeners, so chips
     * rendered before then get whatever value it holds at that moment.
     */
    private View.OnClickListener tagClickListener;
    private TextView topicPlaceholder;
    private LinearLayout topicContainer;

    private EditText tagInput;

    /**
     * The beauty and filter views swap visibility with the pager page through setShowTypeUi.
     */
    private TextView beautyView, filterView;
    /**
     * backgroundView is not bound from the layout. The adapter assigns it when it builds the audio
     * page, and showVoiceBg draws into it.
     */
    private ImageView moreView, backgroundView;
    private TextView valentineView;

    private ViewPager pager;
    private SmartTabLayout tabLayout;

    /**
     * Keeps the counter in step with the title and switches between hint mode (no cursor, hint
     * shown) when empty and editing mode (cursor, no hint) otherwise.
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateRemainCount();
            // Warns on every change once the title reaches 36 characters. This threshold is
            // separate from the 20 used by updateRemainCount.
            if (titleInput.length() >= 36) {
                ToastHelper.show(ResUtils.getString(R.string.Title_Text_OutRange));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (titleInput.length() == 0) {
                titleInput.setCursorVisible(false);
                titleInput.setHint(R.string.Live_Add_Title);
            } else {
                titleInput.setCursorVisible(true);
                titleInput.setHint("");
            }
        }
    };

    /**
     * Rebuilds the topic row from scratch on each call. A null or empty list shows only the
     * placeholder. Otherwise each non-empty topic becomes a clickable chip with a 5dp end margin.
     * For example, ["a", "", "b"] yields two chips.
     */
    private void renderTopics(List<String> topics) {
        if (topics == null || topics.isEmpty()) {
            topicContainer.removeAllViews();
            topicContainer.addView(topicPlaceholder);
        } else {
            topicContainer.removeAllViews();
            for (String topic : topics) {
                if (TextUtils.isEmpty(topic)) {
                    continue;
                }
                TextView text = CommonUtils.createTextView(topic, tagClickListener);
                topicContainer.addView(text);
                // The cast depends on addView having given the chip LinearLayout.LayoutParams, so
                // the chip must be added to the container before its margins are set.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)text.getLayoutParams();
                params.setMargins(0, 0, DeviceScreenUtils.dp2px(Framework.getApp(), 5), 0);
                text.setLayoutParams(params);
            }
            // Covers a list made only of empty strings: no chip was added, so the placeholder goes
            // back in.
            if (topicContainer.getChildCount() < 1) {
                topicContainer.addView(topicPlaceholder);
            }

        }

    }

    /**
     * Runs only when the debug auto-fill flag is on. It sets a title and a single chat category
     * through setCategory, so the presenter and the topic row are updated the same way a real pick
     * would update them.
     */
    private void fillTestData() {
        if (DebugConfig.liveAutoFill) {
            titleInput.setText("Doki Test");
            ChannelCategory category = new ChannelCategory("talk",
                    ResUtils.getString(R.string.Live_LiveType_Chat),
                    "#ff51cbff",
                    R.drawable.live_chat_icon,
                    R.drawable.live_chat_selected_icon);
            category.topics = new ArrayList<>();
            category.topics.add(ResUtils.getString(R.string.Live_LiveType_Chat));
            setCategory(category);
        }
    }

    /**
     * Shows 20 minus the title length and can go negative. For example, "ab" gives 18, and a
     * 25-character title gives -5.
     */
    private void updateRemainCount() {
        int remain = 20;
        CharSequence title = titleInput.getText();
        if (!TextUtils.isEmpty(title)) {
            remain -= title.length();
        }
        remainCountView
                .setText(String.format(ResUtils.getString(net.fenberen.android.lib_core.R.string.Common_Input_Remain),
                        Integer.valueOf(remain)));
    }

    public static LivePrepareFragment newInstance() {
        return new LivePrepareFragment();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning false leaves back handling to the host activity, which finishes itself.
        return false;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.activity_close, R.anim.activity_close, R.anim.activity_close,
                R.anim.activity_close);
    }

    @Override
    protected LivePreparePresenter createPresenter(Bundle savedInstanceState) {
        return new LivePreparePresenter();
    }

    @Override
    protected int createContentView(@Nullable Bundle saveInstanceState) {
        return R.layout.fragment_prepare;
    }

    @Override
    protected void bindViews(@Nullable Bundle saveInstanceState) {
        // Pan mode shifts the window instead of resizing it when the keyboard opens, so the bottom
        // controls keep their layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        twitterButton = findViewById(R.id.btn_twitter);
        facebookButton = findViewById(R.id.btn_facebook);
        lineButton = findViewById(R.id.btn_line);
        cameraSwitchButton = findViewById(R.id.btn_camera_switch);
        startButton = findViewById(R.id.btn_start);
        titleInput = findViewById(R.id.input_title);
        locationView = findViewById(R.id.btn_location);
        remainCountView = findViewById(R.id.text_remain_count);
        topicPlaceholder = findViewById(R.id.placeholder_topic);
        helpView = findViewById(R.id.btn_help);
        coverView = findViewById(net.fenberen.android.lib_core.R.id.img_cover);
        ProgressBar coverLoading = findViewById(R.id.img_cover_loading);
        topicContainer = findViewById(R.id.container_topic);
        tagInput = findViewById(R.id.input_tag);
        beautyView = findViewById(R.id.beauty);
        filterView = findViewById(R.id.filter);
        moreView = findViewById(R.id.more);
        valentineView = findViewById(R.id.tv_live_mode);
        pager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabs);
    }

    @Override
    protected void initViews(@Nullable Bundle saveInstanceState) {
        topicPlaceholder.setText(ResUtils.getString(R.string.Live_Add_Topic));
        updateRemainCount();
        Framework.getApp().getLastCreatedBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);
        if (Framework.isDebug()) {
            fillTestData();
        }
        // The mode entry is hidden only when the config flag is exactly 0. Any other value shows
        // it.
        if (ClientConfigManager.getInstance().getConfig().is_2019_valentine_active == 0) {
            valentineView.setVisibility(View.GONE);
        } else {
            valentineView.setVisibility(View.VISIBLE);
        }
        // The plain text class lets the Done action apply to the tag field's keyboard.
        tagInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tagInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // The beauty entry is made visible only when both support checks pass. Otherwise it keeps
        // the visibility the layout gave it.
        if (CommonUtils.isBeautifyMiniSupported() && DeviceUtil.supportBeautify(getActivity())) {
            beautyView.setVisibility(View.VISIBLE);
        }
        pager.setAdapter(new CoverPagerAdapter());
        // The tab strip takes its two titles from CoverPagerAdapter.getPageTitle.
        tabLayout.setViewPager(pager);
    }

    @Override
    protected void bindListeners(@Nullable Bundle saveInstanceState) {
        // Must be created before the placeholder's listener is set below, or the placeholder would
        // get a null listener.
        tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showTopicPicker();
            }
        };

        // Each share button toggles itself and clears the other two, so at most one platform is
        // selected. Tapping the selected one leaves none selected.
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = !twitterButton.isSelected();
                twitterButton.setSelected(b);
                facebookButton.setSelected(false);
                lineButton.setSelected(false);
                Logger.onEvent("start_live", "share_twitter_click");
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = !facebookButton.isSelected();
                facebookButton.setSelected(b);
                twitterButton.setSelected(false);
                lineButton.setSelected(false);
                Logger.onEvent("start_live", "share_facebook_click");
            }
        });

        lineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = !lineButton.isSelected();
                lineButton.setSelected(b);
                twitterButton.setSelected(false);
                facebookButton.setSelected(false);
                Logger.onEvent("start_live", "share_line_click");
            }
        });

        cameraSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showPrepareView();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share platform codes: 1 Twitter, 0 Facebook, 2 LINE, -1 none
                int shareType = -1;
                if (twitterButton.isSelected()) {
                    shareType = 1;
                } else if (facebookButton.isSelected()) {
                    shareType = 0;
                } else if (lineButton.isSelected()) {
                    shareType = 2;
                }
                // The title is passed as typed, without trimming, along with whether the location
                // toggle is currently selected.
                mPresenter.finishSetup(shareType, titleInput
                        .getText().toString(), locationView.isSelected());
                Show show = LiveManager.getInstance().getCurrentShow();
                // An empty string is logged as the show id when no current show exists.
                Logger.onEvent("start_live", "start_live", show == null ? "" : show.showId);
                Logger.onEvent("push_stream", "click_start");
            }
        });

        topicPlaceholder.setOnClickListener(tagClickListener);

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreNoticeHelper.openOwnProfile();
            }
        });

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected flag is not changed here. It changes only when the
                // presenter answers through setLocationPermissionState, so the text reads
                // "locating" until then.
                boolean b = !locationView.isSelected();
                if (b) {
                    locationView.setText(ResUtils.getString(R.string.Live_Locating));
                }
                mPresenter.onLocationPermissionResult(b);
            }
        });

        titleInput.addTextChangedListener(titleWatcher);
        titleInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleInput.setHint("");
                titleInput.setCursorVisible(true);
            }
        });

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openCoverPicker();
            }
        });

        beautyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.finishPreparing();
            }
        });
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showVoiceBgDialog();
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" entry forwards to the presenter's showLoading.
                mPresenter.showLoading();
            }
        });

        View contentView = findViewById(R.id.fragment_prepare);
        if (contentView != null) {
            // Any touch on the background hides the keyboard. Returning false lets the touch
            // continue to the views under it.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftInput();
                    return false;
                }
            });
        }
        valentineView.setOnClickListener(view -> {
            // Once a recording has finished, the presenter flag is true and later taps show only a
            // toast.
            if (mPresenter.chocolateAvailable) {
                ToastHelper.show(R.string.Toast_Liveview_February_lv);
            } else {
                // The recording dialog opens only after the permission request grants audio and
                // storage access. Its completion listener sets the presenter flag.
                requestPermissions(() -> {
                    VoiceRecordDialog dialog = new VoiceRecordDialog(_mActivity);
                    dialog.show();
                    dialog.setListener(() -> mPresenter.chocolateAvailable = true);
                }, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page index 0 is the image page and 1 is the audio page. The index is passed to
                // the presenter as the show type, and the guard skips it when no presenter exists.
                if (mPresenter != null) {
                    mPresenter.setShowType(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Selected state mirrors the permission result. A denial also replaces the "locating" text
     * with the no-location text, while a grant leaves the text for setLocation to fill.
     */
    @Override
    public void setLocationPermissionState(boolean permissionGranted) {
        locationView.setSelected(permissionGranted);
        if (!permissionGranted) {
            locationView.setText(R.string.Live_No_Locate);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Shows the cover upload description with a single OK button that only dismisses it.
        new android.app.AlertDialog.Builder(getActivity()).setMessage(R.string.Live_UploadCover_Desc).setPositiveButton(R.string.Common_Tips_OK, (dialog, which) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void showPrepareHintDialog() {
        if (getActivity() == null) {
            return;
        }
        NewGuideHintView guideHintView = new NewGuideHintView(getActivity());
        guideHintView.setHintText(ResUtils.getString(R.string.LivePrepare_ChooseTopic));
        // Anchors the topic hint above the start button.
        guideHintView.showAt(startButton, NewGuideHintView.Placement.TOP);
        guideHintView.show();
    }

    @Override
    public void showCoverPicker() {
        // Finishes the host activity.
        _mActivity.finish();
    }

    @Override
    public void showCover(ImageInfo coverUrl) {
        AppRequestBuilder load = ImageLoadUtils.loadImage(coverUrl, coverView);
        load.centerCrop();
        // The crop runs before the 6dp rounding, so the corners are cut on the already-cropped
        // image.
        load.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(6.0F))});
        load.into(coverView);
    }

    @Override
    public void showVoiceBg(ImageInfo imageInfo) {
        // An invalid image info leaves the current background unchanged.
        if (!ImageInfo.isValid(imageInfo)) {
            return;
        }
        // Only the first URL is used. Placeholder and fallback are cleared, so the previous image
        // stays until the new one cross-fades in, and the load is sized to the full screen.
        AppRequestBuilder<Drawable> load = GlideHelper.with(this).load(imageInfo.urls.get(0));
        load.placeholder(null);
        load.fallback((Drawable)null);
        AppRequestBuilder<Drawable> listener = load.transition(DrawableTransitionOptions.withCrossFade());
        listener.override(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        listener.centerCrop();
        listener.into(backgroundView);
    }

    @Override
    public void showShareLink(String result) {
        try {
            // Treats result as a local file path. The Fresco cache entry for that file is cleared
            // first so a file rewritten at the same path is not served from the cache. Any failure
            // is printed and the cover stays as it was.
            Uri shortLinkUri = Uri.fromFile(new File(result));
            FrescoUtils.clearCacheByUri(shortLinkUri);

            AppRequestBuilder<Drawable> load = GlideHelper.with(coverView).load(shortLinkUri);
            load.centerCrop();
            load.transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(6.0F))});
            load.into(coverView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same platform codes as the start button. Every button is cleared first, so any
     * other value leaves none selected.
     */
    @Override
    public void setLastSharePlatform(int platform) {
        facebookButton.setSelected(false);
        twitterButton.setSelected(false);
        lineButton.setSelected(false);
        switch (platform) {
            case 0:
                facebookButton.setSelected(true);
                break;
            case 1:
                twitterButton.setSelected(true);
                break;
            case 2:
                lineButton.setSelected(true);
                break;
        }
    }

    @Override
    public String getWelcomeInput() {
        // Returns an empty string before bindViews has bound the tag field.
        return tagInput == null ? "" : tagInput.getText().toString();
    }

    @Override
    public void setBeautyVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the start and share buttons' space, so the layout does
        // not shift while they are hidden.
        startButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        facebookButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        twitterButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        lineButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setWelcomeMessage(String message) {
        tagInput.setText(message);
    }

    @Override
    public void hideLoading() {
        LoadingDialogHelper.hide();
    }

    @Override
    public void showTopicPickerUi() {
        // Skips the call when the topic picker is already in the stack, so repeated taps cannot
        // open it twice.
        if (findFragment(ChannelSelectFragment.class) != null) {
            return;
        }
        hideSoftInput();
        // Starts the picker for a result with request code 1, passing the presenter's category
        // list and 0.
        start(ChannelSelectFragment.newInstance(mPresenter.buildChannelCategory(), 0), 1);
    }


    @Override
    public void setShowTypeUi(int type) {
        // Type 0 (image) shows beauty and hides filter, and type 1 (audio) does the reverse. Any
        // other value leaves both unchanged.
        if (type == 0) {
            beautyView.setVisibility(View.VISIBLE);
            filterView.setVisibility(View.GONE);
        } else if (type == 1){
            beautyView.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLocation(String location) {
        // A location that arrives after the toggle was turned off is ignored, so the no-location
        // text stays.
        if (locationView.isSelected()) {
            locationView.setText(location);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen leaves the foreground so it does not stay open over
        // the next screen.
        hideSoftInput();
    }

    /**
     * Puts the item in the fragment's arguments under "pre_notice_item", the same key the activity
     * reads from its intent.
     */
    public static LivePrepareFragment newInstanceWithPreNotice(PreNoticeItem item) {
        LivePrepareFragment fragment = new LivePrepareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("pre_notice_item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        timber.log.Timber.d("onActivityResult", new Object[0]);
    }

    /**
     * A null category is ignored. Otherwise the presenter gets the topics and the category name
     * before the chips and counter are redrawn.
     */
    public void setCategory(ChannelCategory category) {
        if (category == null) {
            return;
        }
        mPresenter.setTopicsAndChannel(category.topics, category.name);
        renderTopics(category.topics);
        updateRemainCount();
    }

    /**
     * Copies a pre-notice into the form. The cover is loaded and stored in LiveManager only when
     * its image info is valid, and the title and location are overwritten only when present.
     * Topics are always re-rendered, so a null list leaves only the placeholder. The channel name
     * passed on is null when the item has no category.
     */
    public void fillPreNotice(PreNoticeItem item) {
        if (item == null) {
            return;
        }
        if (ImageInfo.isValid(item.mCoverUrl)) {
            AppRequestBuilder load = ImageLoadUtils.loadImage(item.mCoverUrl, coverView);
            load.centerCrop();
            load.transform(new RoundedCorners(DisplayUtils.dpToPx(6.0F)));
            load.into(coverView);
            LiveManager.getInstance().setCoverUrl(item.mCoverUrl);
        }

        if (item.mPreNoticeDescription != null) {
            titleInput.setText(item.mPreNoticeDescription);
            titleInput.setHint("");
        }

        if (item.mLocation != null) {
            locationView.setText(item.mLocation);
        }

        renderTopics(item.topics);
        mPresenter.setTopicsAndChannel(item.topics, item.channelCategory != null ? item.channelCategory.name : null);
    }

    @Override
    public void showPreNoticeStatus(String status) {
        helpView.setText(status);
    }

    @Override
    public void showPreNotice(PreNoticeItem item) {
        fillPreNotice(item);
    }

    @Override
    public void showCoverReviewText(String message) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
            if (getActivity() != null) {
                NewGuideHintView guideHintView = new NewGuideHintView(getActivity());
                // The hint sits below the cover card with setDuration(8). Nothing is shown when
                // the fragment is detached from its activity.
                guideHintView.showAt(findViewById(R.id.card_cover), NewGuideHintView.Placement.BOTTOM);
                guideHintView.setHintText(message);
                guideHintView.setDuration(8);
                guideHintView.show();
            }
    }

    /**
     * Pager with two fixed pages. Page 0 is a plain colour for image mode. Page 1 is the
     * audio-mode background, which also becomes backgroundView.
     */
    class CoverPagerAdapter extends PagerAdapter {
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return ResUtils.getString(R.string.Tab_Voicebg_Image);
            }
            return ResUtils.getString(R.string.Tab_Voicebg_Audio);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (position == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.dominant_live_bg_color));
            } else {
                view.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.black));
                view.setImageResource(R.drawable.bg_voice_conf);
                backgroundView = view;
                // Picks the background whose id equals default_id. If several match, the last
                // match wins.
                LivePrestart prestart = LiveManager.getInstance().getPrestart();
                if (prestart != null && prestart.voice_bg_conf != null && prestart.voice_bg_conf.image_conf != null &&
                        prestart.voice_bg_conf.image_conf.size() > 0) {
                    LiveBg defaultResult = null;
                    for (LiveBg bg : prestart.voice_bg_conf.image_conf) {
                        if (bg.id == prestart.voice_bg_conf.default_id) {
                            defaultResult = bg;
                        }
                    }

                    // fall back to the first background and remember it as the default
                    if (defaultResult == null) {
                        defaultResult = prestart.voice_bg_conf.image_conf.get(0);
                        // Writes the chosen id back into the shared prestart config. For example,
                        // with ids [3, 7] and default_id 9, background 3 is used and default_id
                        // becomes 3.
                        prestart.voice_bg_conf.default_id = defaultResult.id;
                    }
                    showVoiceBg(defaultResult.image_url);
                }
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself, so a page matches its key only when it
            // is that same view.
            return view.equals(o);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
