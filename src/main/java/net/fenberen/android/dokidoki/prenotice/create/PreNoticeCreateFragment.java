/*
 * Hosts the editing screen for a pre-notice and routes every user action to a PreNoticePresenter,
 * which renders results back through the PreNoticeView callbacks implemented here. The arguments
 * come either from newInstance, with a server-generated id and cover, or from newInstanceFromItem,
 * with an existing item. bindViews fills the view fields that bindListeners and the render methods
 * use. The topic picker and the time picker are pushed as child fragments, and the chosen values
 * arrive through onChannelSelected and onDateSelected. The activity's soft input mode is recorded
 * in initViews, forced to adjust-resize in onStart, and restored in onStop.
 */
package net.fenberen.android.dokidoki.prenotice.create;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.gift.util.DensityUtils;
import net.fenberen.android.dokidoki.page.child.time.TimePickFragment;
import net.fenberen.android.dokidoki.page.child.topic.TopicFragment;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticePresenter;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeView;
import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.image.FrescoUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Editor for a pre-notice: cover, topic text, detail, start time, location, channel topics and one
 * optional share target. Validation and submission go through PreNoticePresenter.
 */
public class PreNoticeCreateFragment extends DokiBaseFragment
        implements View.OnFocusChangeListener, PreNoticeView {

    /**
     * Bundle keys for the factory methods; the cover key holds a parcelable ImageInfo, not a
     * string URL.
     */
    private static final String KEY_PRENOTICE_ID = "prenotice_id";
    private static final String KEY_PRENOTICE_COVER_URL = "prenotice_avatar_url";
    private static final String KEY_PRENOTICE_ITEM = "prenotice_item";

    /**
     * These three buttons form a single-choice toggle group through their selected state, and the
     * live button reads it to pick the share type.
     */
    private ImageButton shareTwitterButton;
    private ImageButton shareFacebookButton;
    private ImageButton shareLineButton;

    private ImageButton closeButton;
    private SimpleDraweeView coverImage;
    private Button liveButton;
    private EditText topicEdit;
    private EditText detailEdit;
    private TextView locationView;
    private TextView remainView;
    private TextView timeView;
    private LinearLayout topicLayout;
    private TextView topicAddView;

    private View topicLine;

    /**
     * One listener serves both the add-topic view and every topic chip built in renderTopics, so
     * tapping any of them asks the presenter to open its picker.
     */
    private OnClickListener topicClickListener;

    /**
     * Input method mode
     */
    private int savedSoftInputMode;

    /**
     * Watches the topic field only and updates the remaining counter on every change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateRemainCount();
            // Once the field reaches 36 characters the toast repeats on every further change,
            // deletions included, while the length stays at 36 or more.
            if (topicEdit.length() >= 36) {
                ToastHelper.show(ResUtils.getString(R.string.Tip_NoIssueWordCountTopic));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // buildPresenter is protected and returns the narrower PreNoticePresenter type, so a
        // subclass can supply its own presenter.
        return buildPresenter(savedInstanceState);
    }

    /**
     * 为服务器预先生成的数据创建PreNoticeCreateFragment
     */
    public static PreNoticeCreateFragment newInstance(long id, ImageInfo urlInfo) {
        PreNoticeCreateFragment fragment = new PreNoticeCreateFragment();
        Bundle bundle = new Bundle();
        // The id is stored as a long, and a null urlInfo is allowed because putParcelable accepts
        // null.
        bundle.putLong(KEY_PRENOTICE_ID, id);
        bundle.putParcelable(KEY_PRENOTICE_COVER_URL, urlInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the fragment for an existing pre-notice item; returns null if the item is null.
     */
    public static PreNoticeCreateFragment newInstanceFromItem(PreNoticeItem item) {
        if (item == null) {
            return null;
        }
        PreNoticeCreateFragment fragment = new PreNoticeCreateFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PRENOTICE_ITEM, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected PreNoticePresenter buildPresenter(Bundle savedInstanceState) {
        return new PreNoticePresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.fragment_prenotice_create;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        shareTwitterButton = (ImageButton) findViewById(R.id.btn_share_twitter);
        shareFacebookButton = (ImageButton) findViewById(R.id.btn_share_facebook);
        shareLineButton = (ImageButton) findViewById(R.id.btn_share_line);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        liveButton = (Button) findViewById(R.id.btn_live);
        topicEdit = (EditText) findViewById(R.id.etxt_topic);
        detailEdit = (EditText) findViewById(R.id.etxt_detail);
        locationView = (TextView) findViewById(R.id.btn_location);
        remainView = (TextView) findViewById(R.id.txt_remain);
        topicAddView = (TextView) findViewById(R.id.btn_topic_add);
        timeView = (TextView) findViewById(R.id.btn_time);
        coverImage = (SimpleDraweeView) findViewById(R.id.img_cover);
        topicLayout = (LinearLayout) findViewById(R.id.topic_layout);
        topicLine = findViewById(R.id.v_topic_line);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // This listener must exist before renderTopics builds chips, because each chip is given
        // it.
        topicClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PreNoticePresenter) mPresenter).openDatePicker();
            }
        };
        shareTwitterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a selected button clears it and leaves none chosen; tapping an
                // unselected one selects it and clears the other two, so at most one is ever
                // selected.
                boolean selected = !shareTwitterButton.isSelected();
                shareTwitterButton.setSelected(selected);
                shareFacebookButton.setSelected(false);
                shareLineButton.setSelected(false);
            }
        });
        shareFacebookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !shareFacebookButton.isSelected();
                shareFacebookButton.setSelected(selected);
                shareTwitterButton.setSelected(false);
                shareLineButton.setSelected(false);
            }
        });
        shareLineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !shareLineButton.isSelected();
                shareLineButton.setSelected(selected);
                shareTwitterButton.setSelected(false);
                shareFacebookButton.setSelected(false);
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreNoticePresenter) mPresenter).showExitDialog();
            }
        });
        liveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation uses the displayed text of the time label, not a stored date.
                boolean result = ((PreNoticePresenter) mPresenter).validateInput(topicEdit.getText().toString(), timeView.getText().toString());
                if (result) {
                    ((PreNoticePresenter) mPresenter).updateDetails(topicEdit.getText().toString(), locationView.getText().toString(), detailEdit.getText().toString());
                    // Share codes: -1 none, 0 Facebook, 1 Twitter, 2 Line; showSharePlatform uses
                    // the same codes.
                    int type = -1;
                    if (shareLineButton.isSelected()) {
                        type = 2;
                    } else if (shareTwitterButton.isSelected()) {
                        type = 1;
                    } else if (shareFacebookButton.isSelected()) {
                        type = 0;
                    }
                    ((PreNoticePresenter) mPresenter).sharePreNotice(type);
                }
            }
        });
        topicAddView.setOnClickListener(topicClickListener);
        timeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the time picker is pushed over this screen.
                hideSoftInput();
                start(TimePickFragment.newInstance(), 1);
            }
        });
        locationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not change the selected state itself; only setLocationEnabled
                // does, after the presenter handles the request.
                boolean selected = !locationView.isSelected();
                if (selected) {
                    // The locating text appears at once; showLocation replaces it later only if
                    // the view is still selected.
                    locationView.setText(ResUtils.getString(R.string.Live_Locating));
                }
                ((PreNoticePresenter) mPresenter).onLocationPermissionResult(selected);
            }
        });
        topicEdit.addTextChangedListener(textWatcher);
        topicEdit.setOnFocusChangeListener(this);
        detailEdit.setOnFocusChangeListener(this);
        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreNoticePresenter) mPresenter).pickImage();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        topicAddView.setText(ResUtils.getString(R.string.Tag_ChooseChannelOptional));
        updateRemainCount();
        // The background's current drawable is cast to GradientDrawable, and the cast fails for
        // any other type. It gets a transparent fill and a 1-pixel stroke, then becomes the whole
        // background, replacing any state list around it.
        GradientDrawable gradientDrawable = (GradientDrawable) topicAddView.getBackground().getCurrent();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setStroke(1, ResUtils.getColor(R.color.a04));
        topicAddView.setBackground(gradientDrawable);
        // Saved here so onStop can restore the mode the activity had before this screen changed
        // it.
        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
    }

    private void updateRemainCount() {
        CharSequence content = topicEdit.getText();
        // Remaining count is 20 minus the length with no clamping: 7 characters gives 13, 25 gives
        // -5, and an empty field gives 20.
        int max = 20;
        int remain;
        if (!TextUtils.isEmpty(content)) {
            remain = max - content.length();
        } else {
            remain = max;
        }
        remainView.setText(String.format(ResUtils.getString(R.string.Common_Input_Remain), remain));
    }

    /**
     * 设置输入法类型，输入法遮挡屏幕的方式
     */
    private void setSoftInputModeIfChanged(final int softInputMode) {
        // The window is written only when the mode actually differs.
        if (getActivity().getWindow().getAttributes().softInputMode != softInputMode) {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
    }

    @Override
    public void showCover(String photoPath) {
        try {
            // A null path throws from the File constructor and ends up in the catch, leaving the
            // cover unchanged.
            Uri uri = Uri.fromFile(new File(photoPath));
            // The cached image for this URI is evicted first, so a new photo saved at the same
            // path is not shown stale. It then loads with a 1440 by 1440 bound.
            FrescoUtils.clearCacheByUri(uri);
            ImageManager.loadImageToView(uri, coverImage, 1440, 1440);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLocation(String location) {
        // A location that arrives after the user has turned location off is dropped.
        if (locationView.isSelected()) {
            locationView.setText(location);
        }
    }

    @Override
    public void setLocationEnabled(boolean selected) {
        locationView.setSelected(selected);
        if (!selected) {
            locationView.setText(R.string.Live_HideLocation);
        }
    }

    @Override
    public void showDatePicker() {
        // The topic picker is pushed only when none is already on the stack, so repeated taps do
        // not stack copies; it receives the presenter's current channel category.
        if (findFragment(TopicFragment.class) == null) {
            hideSoftInput();
            start(TopicFragment.newInstance(((PreNoticePresenter) mPresenter).getChannelCategory(), 1), 1);
        }
    }

    @Override
    public void showPreNotice(PreNoticeItem item) {
        // Each field is applied only when present, so absent fields keep their hint or default
        // text.
        if (item == null) {
            return;
        }

        if (ImageInfo.isValid(item.mCoverUrl)) {
            ImageManager.loadImageToView(item.mCoverUrl, coverImage, 1440, 1440);
        }
        if (item.mPreNoticeDescription != null) {
            topicEdit.setText(item.mPreNoticeDescription);
        }

        if (item.mPreNoticeDetail != null) {
            detailEdit.setText(item.mPreNoticeDetail);
        }

        if (item.mStartTime != 0) {
            // mStartTime is in seconds and is multiplied by 1000L to get milliseconds in long
            // arithmetic; the pattern shows an unpadded month and day with 24-hour time in the
            // default time zone.
            timeView.setText(new SimpleDateFormat("M月d日 HH:mm").format(new Date(item.mStartTime * 1000L)));
            // White text marks the time as chosen, the same styling showStartTime applies.
            timeView.setTextColor(Color.WHITE);
        }

        if (item.mLocation != null) {
            locationView.setText(item.mLocation);
        }

        renderTopics(item.topics);
    }

    @Override
    public void showStartTime(String text) {
        timeView.setText(text);
        timeView.setTextColor(Color.WHITE);
    }

    @Override
    public void showMessage(int id) {
        // The live button label doubles as the presenter's status display, set from a string
        // resource id.
        liveButton.setText(id);
    }

    @Override
    public void showSharePlatform(int type) {
        // All three buttons are cleared first, so any code other than 0, 1 or 2 leaves none
        // selected.
        shareFacebookButton.setSelected(false);
        shareTwitterButton.setSelected(false);
        shareLineButton.setSelected(false);

        switch (type) {
            case 0: {
                shareFacebookButton.setSelected(true);
            } break;
            case 1: {
                shareTwitterButton.setSelected(true);
            } break;
            case 2: {
                shareLineButton.setSelected(true);
            } break;
        }
    }

    public void onChannelSelected(ChannelCategory channel) {
        // A null channel is ignored; otherwise the presenter stores the topics and channel name
        // before they are rendered.
        if (channel != null) {
            ((PreNoticePresenter) mPresenter).setTopics(channel.topics, channel.name);
            renderTopics(channel.topics);
            updateRemainCount();
        }
    }

    /**
     * For a non-empty list, the layout is cleared and one chip is added per non-empty topic; for
     * example, ["a", "", "b"] yields two chips, and a list of only empty strings leaves the layout
     * empty. For a null or empty list, only the add-topic view remains.
     */
    private void renderTopics(List<String> topics) {
        if (topics != null && !topics.isEmpty()) {
            topicLayout.removeAllViews();
            for (String topic : topics) {
                if (!TextUtils.isEmpty(topic)) {
                    TextView topicTextView = ActivityUtils.createTopicView(topic, topicClickListener, 3, 0, 3, 0);
                    topicLayout.addView(topicTextView);
                    // The params are read after addView because adding a view without params gives
                    // it the layout's default LinearLayout params, which makes the cast valid;
                    // each chip then gets a 5dp right margin.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topicTextView.getLayoutParams();
                    layoutParams.setMargins(0, 0, DensityUtils.dp2px(Framework.getApp(), 5), 0);
                    topicTextView.setLayoutParams(layoutParams);
                }
            }
        } else {
            topicLayout.removeAllViews();
            topicLayout.addView(topicAddView);
        }
    }

    public void onDateSelected(Date date) {
        ((PreNoticePresenter) mPresenter).setStartTime(date);
    }

    @Override
    public boolean onBackPressedSupport() {
        ((PreNoticePresenter) mPresenter).showExitDialog();
        // Back is always consumed, so leaving goes through the presenter's exit dialog instead of
        // a plain pop.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Adjust-resize applies while this screen is visible, so the keyboard shrinks the layout
        // instead of covering the inputs.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden before the saved mode is restored for whatever screen comes next.
        hideSoftInput();
        setSoftInputModeIfChanged(savedSoftInputMode);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused field loses its hint and shows its cursor, and the topic underline hides; on
        // focus loss the hint, underline and hidden cursor come back.
        switch (v.getId()) {
            case R.id.etxt_detail:
                if (hasFocus) {
                    detailEdit.setHint("");
                    detailEdit.setCursorVisible(true);
                } else {
                    detailEdit.setHint(R.string.Calendar_Description);
                    detailEdit.setCursorVisible(false);
                }
                break;
            case R.id.etxt_topic:
                if (hasFocus) {
                    topicEdit.setHint("");
                    topicLine.setVisibility(View.INVISIBLE);
                    topicEdit.setCursorVisible(true);
                } else {
                    topicEdit.setHint(R.string.Tag_CreateTitle);
                    topicLine.setVisibility(View.VISIBLE);
                    topicEdit.setCursorVisible(false);
                }
                break;
        }
    }
}
