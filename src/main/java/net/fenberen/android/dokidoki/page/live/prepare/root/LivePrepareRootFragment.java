/*
 * Runs the screen where a broadcaster sets up a live show (topic, cover, share platform, location,
 * welcome text, and video or voice mode). Listeners bound in bindListeners forward user actions to
 * the LivePreparePresenter held in mPresenter, and the presenter answers through the
 * LivePrepareView callbacks implemented here. bindListeners and initViews dereference the view
 * fields that bindViews assigns, so those fields must be bound first. State shared across methods
 * lives mostly in view flags: the selected state of the three share buttons and of locationView,
 * and backgroundImage, which the inner two-page adapter sets for the voice page.
 */
package net.fenberen.android.dokidoki.page.live.prepare.root;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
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

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ixnefen.transcoder.utils.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.log.Logger2;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.api.websocket.LiveBg;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.config.AppConfigManager;
import net.fenberen.android.dokidoki.dialog.live.VoiceChocolateDialog;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.dialog.LoadingDialogUtils;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.debug.DebugConfig;
import net.fenberen.android.dokidoki.page.child.topic.TopicFragment;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePreparePresenter;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePrepareView;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.util.ImageLoader;
import net.fenberen.android.dokidoki.widget.toast.ToastUtils;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.image.FrescoUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

public class LivePrepareRootFragment extends DokiBaseFragment implements
        LivePrepareView {
    private ImageButton shareTwitterButton;
    private ImageButton shareFacebookButton;
    private ImageButton shareLineButton;
    private ImageButton closeButton;
    private Button liveButton;
    private TextView locationView;
    private TextView remainText;
    private LinearLayout topicLayout;
    private TextView addTopicButton;
    private EditText topicEdit;
    private TextView preNoticeButton;
    private ImageView coverImage;
    private ProgressBar progressBar;
    private EditText welcomeEdit;
    private TextView filterButton;
    private TextView changeBgButton;
    private ImageView welcomeHint;
    private TextView voiceChocolateButton;
    private ViewPager backgroundPager;
    private SmartTabLayout tabStrip;

    /**
     * Shared by addTopicButton and by every topic chip built in showTopics, so it must exist
     * before showTopics first runs.
     */
    private View.OnClickListener topicClickListener;
    /**
     * Stays null until the pager adapter instantiates page 1; showVoiceBg loads into whatever this
     * holds.
     */
    private ImageView backgroundImage;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateRemainCount();
            // Fires on every change while the text has 36 or more characters, so each further
            // keystroke at that length repeats the toast.
            if (topicEdit.length() >= 36) {
                ToastUtils.showText(ResUtils.getString(R.string.Tip_NoIssueWordCountTopic));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged runs only on edits, so the hint and cursor are restored here once
            // the field is emptied again.
            if (topicEdit.length() == 0) {
                topicEdit.setCursorVisible(false);
                topicEdit.setHint(R.string.Tag_CreateTitle);
            } else {
                topicEdit.setCursorVisible(true);
                topicEdit.setHint("");
            }
        }
    };

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // newPresenter is protected, so a subclass can return a different LivePreparePresenter
        // without touching this method.
        return newPresenter(savedInstanceState);
    }

    public static LivePrepareRootFragment newInstance() {
        return new LivePrepareRootFragment();
    }

    public static LivePrepareRootFragment newInstanceWithNotice(PreNoticeItem preNoticeItem) {
        LivePrepareRootFragment fragment = new LivePrepareRootFragment();
        Bundle arguments = new Bundle();
        // PreNoticeItem must be Parcelable for putParcelable; the item travels in the fragment
        // arguments under this key.
        arguments.putParcelable("pre_notice_item", preNoticeItem);
        fragment.setArguments(arguments);
        return fragment;
    }

    protected LivePreparePresenter newPresenter(Bundle savedInstanceState) {
        return new LivePreparePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_live_prepare;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // ADJUST_PAN makes the keyboard pan the window instead of resizing the layout, so the
        // full-screen setup views keep their size.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        shareTwitterButton = (ImageButton) findViewById(R.id.btn_share_twitter);
        shareFacebookButton = (ImageButton) findViewById(R.id.btn_share_facebook);
        shareLineButton = (ImageButton) findViewById(R.id.btn_share_line);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        liveButton = (Button) findViewById(R.id.btn_live);
        topicEdit = (EditText) findViewById(R.id.etxt_topic);
        locationView = (TextView) findViewById(R.id.btn_location);
        remainText = (TextView) findViewById(R.id.txt_remain);
        addTopicButton = (TextView) findViewById(R.id.btn_topic_add);
        preNoticeButton = (TextView) findViewById(R.id.btn_prenotice);
        coverImage = (ImageView) findViewById(R.id.img_cover);
        progressBar = (ProgressBar) findViewById(R.id.progress_live);
        topicLayout = (LinearLayout) findViewById(R.id.topic_layout);
        welcomeEdit = (EditText) findViewById(R.id.welcome_content);

        filterButton = (TextView) findViewById(R.id.btn_filter);
        changeBgButton = (TextView) findViewById(R.id.btn_change_bg);
        welcomeHint = (ImageView) findViewById(R.id.welcome_hint);
        voiceChocolateButton = (TextView)findViewById(R.id.tv_voice_chocolate);
        backgroundPager = (ViewPager) findViewById(R.id.live_background_pager);
        tabStrip = (SmartTabLayout) findViewById(R.id.pager_sliding_tab_strip);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Created first because addTopicButton below and the chips from showTopics reuse this same
        // instance.
        topicClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LivePreparePresenter) mPresenter).showTopicPicker();
            }
        };

        shareTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Together the three handlers make the share buttons a single choice that also
                // allows none: tapping one flips it and clears the other two. Example: Twitter
                // selected, tap Facebook, and only Facebook is selected; tap Facebook again, and
                // none is.
                boolean selected = !shareTwitterButton.isSelected();
                shareTwitterButton.setSelected(selected);
                shareFacebookButton.setSelected(false);
                shareLineButton.setSelected(false);
                Logger.onEvent("start_live", "share_twitter_click");
            }
        });

        shareFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !shareFacebookButton.isSelected();
                shareFacebookButton.setSelected(selected);
                shareTwitterButton.setSelected(false);
                shareLineButton.setSelected(false);
                Logger.onEvent("start_live", "share_facebook_click");
            }
        });

        shareLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !shareLineButton.isSelected();
                shareLineButton.setSelected(selected);
                shareTwitterButton.setSelected(false);
                shareFacebookButton.setSelected(false);
                Logger.onEvent("start_live", "share_line_click");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LivePreparePresenter) mPresenter).showCoverPicker();
            }
        });

        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share type: 1 = Twitter, 0 = Facebook, 2 = LINE, -1 = none
                int selectedShareType;
                // Because the handlers above keep at most one button selected, the order of these
                // checks only decides the code. With none selected the presenter receives -1.
                if (shareTwitterButton.isSelected()) {
                    selectedShareType = 1;
                } else if (shareFacebookButton.isSelected()) {
                    selectedShareType = 0;
                } else if (shareLineButton.isSelected()) {
                    selectedShareType = 2;
                } else {
                    selectedShareType = -1;
                }
                ((LivePreparePresenter) mPresenter).finishSetup(selectedShareType, topicEdit.getText().toString(), locationView
                        .isSelected());
                Show show = LiveManager.getInstance().getCurrentShow();
                // There may be no current show yet, in which case an empty id is logged.
                Logger.onEvent("start_live", "start_live", show == null ? "" : show.showId);
                Logger.onEvent("push_stream", "click_start");
            }
        });

        addTopicButton.setOnClickListener(topicClickListener);
        preNoticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreNoticeHelper.openOwnProfile();
            }
        });

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter receives the requested state; the view is not toggled here. It
                // changes only when the presenter calls setLocationPermissionState, and "Locating" text
                // is shown meanwhile.
                boolean selected = !locationView.isSelected();
                // Only turning the toggle on changes the text here. Turning it off waits for
                // setLocationPermissionState(false) to show the hide-location text.
                if (selected) {
                    locationView.setText(ResUtils.getString(R.string.Live_Locating));
                }
                ((LivePreparePresenter) mPresenter).onLocationPermissionResult(selected);
            }
        });

        topicEdit.addTextChangedListener(textWatcher);
        // Clears the hint as soon as the field is tapped, before any typing, since the text
        // watcher reacts only to edits.
        topicEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicEdit.setHint("");
                topicEdit.setCursorVisible(true);
            }
        });

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LivePreparePresenter) mPresenter).openCoverPicker();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LivePreparePresenter) mPresenter).showPrepareView();
            }
        });

        changeBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LivePreparePresenter) mPresenter).showVoiceBgDialog();
            }
        });

        welcomeHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LivePreparePresenter) mPresenter).showLoading();
            }
        });

        View root = findViewById(R.id.layout_root);
        if (root != null) {
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false does not consume the event, so the root's normal touch
                    // handling continues after the keyboard is hidden.
                    hideSoftInput();
                    return false;
                }
            });
        }

        voiceChocolateButton.setOnClickListener(view -> {
            // chocolateAvailable being true means a recording was already sent, so only the toast
            // is shown. Otherwise the dialog-opening code goes to requestPermissions together with
            // the audio and storage permissions.
            if(((LivePreparePresenter) mPresenter).chocolateAvailable) {
                ToastUtils.showTextRes(R.string.Event_Valentine_HasRecord_Today);
            } else {
                String[] permissions = {Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(() -> {
                    VoiceChocolateDialog dialog = new VoiceChocolateDialog(_mActivity);
                    dialog.show();
                    // After an upload the flag is set, so the next tap takes the toast branch
                    // instead of opening another dialog.
                    dialog.setUploadListener(() -> {
                        ((LivePreparePresenter) mPresenter).chocolateAvailable = true;
                    });
                }, permissions);
            }
        });

        backgroundPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page position is passed on as the show type: 0 is the video page and 1 the
                // voice page, matching setShowTypeUi.
                if (mPresenter != null) {
                    ((LivePreparePresenter) mPresenter).setShowType(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        addTopicButton.setText(ResUtils.getString(R.string.Tag_ChooseChannelOptional));

        // With the field still empty this shows the full count of 20.
        updateRemainCount();

        // Applies the same pan mode to the last created base activity's window as well as to this
        // fragment's host window.
        Framework.getApp().getLastCreatedBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_PAN);

        if (Framework.isDebug()) {
            addDebugChannel();
        }

        // A switch value of 0 hides the button; any other value shows it.
        if (AppConfigManager.getInstance().getConfig().voiceChocolateSwitch == 0) {
            voiceChocolateButton.setVisibility(View.GONE);
        } else {
            voiceChocolateButton.setVisibility(View.VISIBLE);
        }

        welcomeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // setRawInputType changes only the type reported to the keyboard, so together with
        // IME_ACTION_DONE the keyboard offers a Done action.
        welcomeEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // Shown only when filters are enabled and the device supports beautify; this code never
        // hides the button.
        if (ActivityUtils.isFilterEnabled() && DeviceUtil.supportBeautify(getActivity())) {
            filterButton.setVisibility(View.VISIBLE);
        }

        backgroundPager.setAdapter(new LiveBackgroundPagerAdapter());
        // The adapter must be set before the tab strip is bound, because the strip builds its tabs
        // from the adapter's page titles.
        tabStrip.setViewPager(backgroundPager);
    }

    private void addDebugChannel() {
        // Pre-fills a test topic and a talk channel, going through bindChannelCategory so the
        // presenter receives the channel as well.
        if (DebugConfig.liveAutoFill) {
            topicEdit.setText("Doki Test");
            ChannelCategory channelCategory = new ChannelCategory("talk", ResUtils.getString(R
                    .string.Home_Talk), "#ff51cbff", R.drawable.channel_talk, R.drawable.channel_talk_p);
            channelCategory.topics = new ArrayList<String>();
            channelCategory.topics.add(ResUtils.getString(R.string.Home_Talk));
            bindChannelCategory(channelCategory);
        }
    }

    private void updateRemainCount() {
        CharSequence text = topicEdit.getText();
        // The count is 20 minus the current length. For example, "Doki Test" (9 characters) shows
        // 11, and 25 characters would show -5.
        int remain = 20;
        if (!TextUtils.isEmpty(text)) {
            remain -= text.length();
        }
        remainText.setText(String.format(ResUtils.getString(R.string.Common_Input_Remain),
                remain));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("onActivityResult");
    }

    @Override
    public void showCover(ImageInfo cover) {
        // Center-crops and then rounds the corners by 6dp; the same transformation is used in
        // showShareLink.
        ImageLoader.load(cover, coverImage).centerCrop()
                .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(6.0F))}).into(coverImage);
    }

    @Override
    public void showShareLink(String path) {
        try {
            Uri uri = Uri.fromFile(new File(path));
            // Clears Fresco's cached entry for this file URI before Glide loads it, so a file
            // rewritten at the same path is read again.
            FrescoUtils.clearCacheByUri(uri);
            GlideHelper.with(coverImage).load(uri).centerCrop()
                    .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPx(6.0F))}).into(coverImage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setLocation(String text) {
        // Results are ignored unless location is switched on, so a late lookup cannot overwrite
        // the hide-location text.
        if (locationView.isSelected()) {
            locationView.setText(text);
        }
    }

    @Override
    public void setLocationPermissionState(boolean selected) {
        // Turning on leaves the "Locating" text from the click handler in place until setLocation
        // supplies a name.
        locationView.setSelected(selected);
        if (!selected) {
            locationView.setText(R.string.Live_HideLocation);
        }
    }

    @Override
    public void setLastSharePlatform(int shareType) {
        shareFacebookButton.setSelected(false);
        shareTwitterButton.setSelected(false);
        shareLineButton.setSelected(false);
        // Uses the same codes as the live button: 0 Facebook, 1 Twitter, 2 LINE. Any other value,
        // such as -1, leaves all three cleared.
        switch (shareType) {
            case 0:
                shareFacebookButton.setSelected(true);
                break;
            case 1:
                shareTwitterButton.setSelected(true);
                break;
            case 2:
                shareLineButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    public void showSelectionDialog() {
        LoadingDialogUtils.show();
    }

    @Override
    public void hideLoading() {
        // The presenter opens the upload dialog through LoadingDialogHelper.
        LoadingDialogHelper.hide();
    }

    @Override
    public void showTopicPickerUi() {
        // Prevents stacking a second topic picker when the user taps quickly or more than once.
        if (findFragment(TopicFragment.class) == null) {
            hideSoftInput();
            start(TopicFragment.newInstance(((LivePreparePresenter) mPresenter).buildChannelCategory(), 0),
                    1);
        }
    }

    @Override
    public void showCoverPicker() {
        // Finishing the host activity ends the whole setup screen, not just this fragment.
        _mActivity.finish();
    }

    @Override
    public void showPreNotice(PreNoticeItem item) {
        bindPreNotice(item);
    }

    @Override
    public void showCoverReviewText(String text) {
        // Nothing is shown for null or empty text, or once the fragment is detached from its
        // activity.
        if (!TextUtils.isEmpty(text) && getActivity() != null) {
            NewGuideHintView hintView = new NewGuideHintView(getActivity());
            hintView.showAt(findViewById(R.id.img_bg), NewGuideHintView.Placement.BOTTOM);
            hintView.setHintText(text);
            hintView.setDuration(8);
            hintView.show();
        }
    }

    @Override
    public void setWelcomeMessage(String text) {
        welcomeEdit.setText(text);
    }

    @Override
    public String getWelcomeInput() {
        // Returns an empty string if the view has not been bound yet.
        return welcomeEdit == null ? "" : welcomeEdit.getText().toString();
    }

    @Override
    public void showLoadingDialog() {
        // A plain information dialog; its only button dismisses it.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.Live_WelcomeMessage_Details)
                .setPositiveButton(R.string.Guide_ConfirmTitle, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public void showPrepareHintDialog() {
        if (getActivity() != null) {
            NewGuideHintView hintView = new NewGuideHintView(getActivity());
            hintView.setHintText(ResUtils.getString(R.string.Live_Click_Broadcast));
            hintView.showAt(liveButton, NewGuideHintView.Placement.TOP);
            hintView.show();
        }
    }

    @Override
    public void setShowTypeUi(int type) {
        // 0 = video live, 1 = voice live
        if(type == 0){
            filterButton.setVisibility(View.VISIBLE);
            changeBgButton.setVisibility(View.GONE);
        }else if(type == 1){
            filterButton.setVisibility(View.GONE);
            changeBgButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showVoiceBg(ImageInfo image) {
        // Invalid images are ignored; otherwise the first URL is loaded at screen size with a
        // cross-fade into the voice-page view.
        if(ImageInfo.isValid(image)) {
            GlideHelper.with(this).load(image.urls.get(0))
                    .fallback((Drawable) null)
                    .placeholder((Drawable)null)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .override(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight())
                    .centerCrop()
                    .into(backgroundImage);
        }
    }

    @Override
    public void setBeautyVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift when
        // they come back.
        liveButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        shareFacebookButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        shareTwitterButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        shareLineButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showPreNoticeStatus(String text) {
        preNoticeButton.setText(text);
    }

    public void bindPreNotice(PreNoticeItem preNoticeItem) {
        // A null item changes nothing. Each field is applied only if present, and the cover URL is
        // also stored in LiveManager.
        if (preNoticeItem != null) {
            if (ImageInfo.isValid(preNoticeItem.mCoverUrl)) {
                ImageLoader.load(preNoticeItem.mCoverUrl, coverImage).centerCrop().transform(new RoundedCorners(DisplayUtils.dpToPx(6.0F))).into(coverImage);
                LiveManager.getInstance().setCoverUrl(preNoticeItem.mCoverUrl);
            }
            if (preNoticeItem.mPreNoticeDescription != null) {
                topicEdit.setText(preNoticeItem.mPreNoticeDescription);
                topicEdit.setHint("");
            }
            if (preNoticeItem.mLocation != null) {
                locationView.setText(preNoticeItem.mLocation);
            }
            showTopics(preNoticeItem.topics);
            ((LivePreparePresenter) mPresenter).setTopicsAndChannel(preNoticeItem.topics, preNoticeItem.channelCategory != null ?
                    preNoticeItem.channelCategory.name : null);
        }
    }

    public void bindChannelCategory(ChannelCategory channelCategory) {
        if (channelCategory != null) {
            ((LivePreparePresenter) mPresenter).setTopicsAndChannel(channelCategory.topics, channelCategory.name);
            showTopics(channelCategory.topics);
            updateRemainCount();
        }
    }

    private void showTopics(List<String> topics) {
        if (topics != null && !topics.isEmpty()) {
            // Each call rebuilds the chip row from scratch.
            topicLayout.removeAllViews();
            for (String topic : topics) {
                if (!TextUtils.isEmpty(topic)) {
                    TextView topicView = ActivityUtils.createTopicView(topic, topicClickListener);
                    topicLayout.addView(topicView);
                    // The layout params are read after addView, because adding the view to the
                    // LinearLayout is what gives it LinearLayout params; each chip then gets a 5dp
                    // right margin.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topicView
                            .getLayoutParams();
                    params.setMargins(0, 0, DensityUtils.dpToPx(Framework.getApp(), 5), 0);
                    topicView.setLayoutParams(params);
                }
            }
            // If every entry was null or empty, for example ["", null], no chip was added and the
            // add button is put back instead.
            if (topicLayout.getChildCount() < 1) {
                topicLayout.addView(addTopicButton);
            }
        } else {
            topicLayout.removeAllViews();
            topicLayout.addView(addTopicButton);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // No animation is used for any of the four fragment transitions.
        return new FragmentAnimator(R.anim.no_anim, R.anim.no_anim, R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning false leaves back presses to the default handling.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen stops, so it does not remain open over the next
        // screen.
        hideSoftInput();
    }

    /**
     * Supplies the two mode pages: page 0 is a transparent view for video, and page 1 is the voice
     * page with a background image.
     */
    class LiveBackgroundPagerAdapter extends PagerAdapter {

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (position == 0) {
                imageView.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                imageView.setBackgroundColor(getResources().getColor(R.color.black));
                imageView.setImageResource(R.drawable.radio_live_bg_default_bg);
                // backgroundImage points at the most recently created voice page, which
                // showVoiceBg then draws into.
                backgroundImage = imageView;
                LivePrestart livePrestart = LiveManager.getInstance().getPrestart();
                // Only the voice page (position 1) keeps a reference in backgroundImage, so
                // showVoiceBg has a target only after the adapter has created that page.
                if(livePrestart != null && livePrestart.voice_bg_conf != null &&
                        livePrestart.voice_bg_conf.image_conf != null &&
                        livePrestart.voice_bg_conf.image_conf.size() > 0){

                    // Use the configured default background, falling back to the first one
                    LiveBg liveBg = null;
                    for (LiveBg bg : livePrestart.voice_bg_conf.image_conf){
                        // The loop has no break, so if several backgrounds share the default id,
                        // the last of them is used.
                        if (bg.id == livePrestart.voice_bg_conf.default_id){
                            liveBg = bg;
                        }
                    }
                    // If no id matches, the first background is used and its id is written back as
                    // the default. For example, ids [3, 5] with a default of 7 select 3 and set
                    // the default to 3.
                    if (liveBg == null){
                        liveBg = livePrestart.voice_bg_conf.image_conf.get(0);
                        livePrestart.voice_bg_conf.default_id = liveBg.id;
                    }
                    showVoiceBg(liveBg.image_url);
                }
            }

            return imageView;
        }

        @Override
        public int getCount() {
            // A fixed count of two matches the show types 0 and 1 handled by setShowType and
            // setShowTypeUi.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so an equality check
            // between the two is enough.
            return view.equals(object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are the labels the tab strip displays.
            return position == 0 ? ResUtils.getString(R.string.Live_Video) : ResUtils.getString
                    (R.string.Live_Voice);
        }
    }

}
