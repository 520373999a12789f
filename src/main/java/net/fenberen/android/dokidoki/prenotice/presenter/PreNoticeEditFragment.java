/*
 * An editing screen for a pre-notice that acts as a passive view. It forwards taps and typed text
 * to PreNoticePresenter, and the presenter's PreNoticeView callbacks fill the fields back in.
 * bindListeners uses the views found in bindViews, so those lookups must already be done. On
 * submit, the input is validated, the title, location and detail are handed over, and the choice
 * among three toggle buttons becomes a share platform number. While the fragment is started, the
 * activity window is switched to adjust-resize for the keyboard, and onStop puts back the mode
 * saved in initViews.
 */
package net.fenberen.android.dokidoki.prenotice.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.channel.select.ChannelSelectFragment;
import net.fenberen.android.dokidoki.clockin.datepicker.ClockInDatePickerFragment;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.image.FrescoUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.ResUtils;

public class PreNoticeEditFragment extends AppFragment<PreNoticePresenter> implements PreNoticeView, View.OnFocusChangeListener {

    private static final int REQUEST_CODE_CHANNEL_SELECT = 1;


    /**
     * These three toggles act as a group where at most one is selected. Submit maps them to
     * platform 1, 0 and 2, and showSharePlatform maps those numbers back.
     */
    private ImageButton typeOneButton;
    private ImageButton typeZeroButton;
    private ImageButton typeTwoButton;
    private ImageButton clearButton;
    private Button submitButton;
    private ImageView backgroundImage;
    private EditText titleEdit;
    private EditText detailEdit;
    private TextView locationText;
    private TextView remainCountText;
    private TextView topicsText;
    private TextView timeText;
    private SimpleDraweeView coverView;
    private LinearLayout topicsContainer;
    private View hintView;

    /**
     * On each change, the remaining count is refreshed and a toast appears whenever the title is
     * 36 or more characters long. The toast repeats on every further edit at that length.
     */
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateRemainCount();
            int maxLength = 36;
            if (titleEdit.length() >= maxLength) {
                ToastHelper.show(ResUtils.getString(2131822227));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A null or empty list puts back the placeholder topicsText as the only child. Otherwise every
     * child is replaced by one clickable chip for each non-empty topic. If every topic is empty,
     * the container ends up with no children at all.
     */
    private void showTopics(List<String> topics) {
        if (topics == null || topics.isEmpty()) {
            topicsContainer.removeAllViews();
            topicsContainer.addView(topicsText);
            return;
        }

        topicsContainer.removeAllViews();
        for (String topic : topics) {
            if (TextUtils.isEmpty(topic)) {
                continue;
            }

            // Chips share topicClickListener, so they get a null listener if this runs before
            // bindListeners has assigned it.
            TextView textView = CommonUtils.createPaddedTextView(topic, topicClickListener,3,0,3,0);
            topicsContainer.addView(textView);

            // Reading the params after addView means the container has already given the chip
            // LinearLayout params, which makes the cast hold. The 5dp right margin separates
            // neighbouring chips.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtils.dpToPx(Framework.getApp(), 5), 0);
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The count shown is 20 minus the title length. For example, "hello" (5 characters) shows 15,
     * and a title longer than 20 characters gives a negative number.
     */
    private void updateRemainCount() {
        int maxCount = 20;
        CharSequence value = titleEdit.getText();
        int currentCount = maxCount;
        if (!TextUtils.isEmpty(value)) {
            currentCount = maxCount - value.length();
        }
        remainCountText.setText(String.format(ResUtils.getString(R.string.Common_Input_Remain), currentCount));
    }

    private View.OnClickListener topicClickListener;

    /**
     * Holds the window mode in effect when initViews ran. onStart overwrites the window setting,
     * and onStop restores this value.
     */
    private int savedSoftInputMode;

    private void restoreSoftInputMode(int softInputMode) {
        Window window = getActivity().getWindow();
        // The window is only written to when the mode actually differs.
        if (window.getAttributes().softInputMode != softInputMode) {
            window.setSoftInputMode(softInputMode);
        }
    }

    @Override
    public void showStartTime(String startTime) {
        timeText.setText(startTime);
        // White text marks a time that has been chosen; showPreNotice does the same for a saved
        // time.
        timeText.setTextColor(Color.WHITE);
    }

    @Override
    public void setLocationEnabled(boolean enabled) {
        // The selected state follows the enabled flag. Disabling also replaces the text with a
        // fixed string, which removes any location shown before.
        locationText.setSelected(enabled);
        if (!enabled) { locationText.setText(2131821441); }
    }

    @Override
    public void showMessage(int resid) {
        submitButton.setText(resid);
    }

    @Override
    public void showDatePicker() {
        // Returns early when a ChannelSelectFragment is already on the stack, so repeated taps do
        // not stack copies of it.
        if (findFragment(ChannelSelectFragment.class) != null) return;

        hideSoftInput();

        ChannelCategory category = mPresenter.getChannelCategory();
        ChannelSelectFragment channelSelectFragment = ChannelSelectFragment.newInstance(category, 1);

        // The result comes back under REQUEST_CODE_CHANNEL_SELECT, and the category from the
        // presenter is passed in as the starting choice.
        start(channelSelectFragment, REQUEST_CODE_CHANNEL_SELECT);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {

        topicClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.openDatePicker();
            }
        };

        typeOneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a selected toggle clears it, leaving none selected; submit then sends
                // -1.
                typeOneButton.setSelected(!typeOneButton.isSelected());
                typeZeroButton.setSelected(false);
                typeTwoButton.setSelected(false);
            }
        });

        typeZeroButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                typeZeroButton.setSelected(!typeZeroButton.isSelected());
                typeOneButton.setSelected(false);
                typeTwoButton.setSelected(false);
            }
        });

        typeTwoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                typeTwoButton.setSelected(!typeTwoButton.isSelected());
                typeOneButton.setSelected(false);
                typeZeroButton.setSelected(false);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPresenter.showExitDialog();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A failed check on the title and time text stops the submit before anything is
                // handed to the presenter.
                if (!mPresenter.validateInput(titleEdit.getText().toString(), timeText.getText().toString())) return;

                // updateDetails runs before sharePreNotice, so the current title, location and
                // detail text are handed over first.
                mPresenter.updateDetails(titleEdit.getText().toString(), locationText.getText().toString(), detailEdit.getText().toString());
                // Checks run in the order 2, 1, 0, and -1 means none is selected. The toggle
                // listeners keep at most one selected.
                int platform = -1;
                if (typeTwoButton.isSelected()) {
                    platform = 2;
                } else if (typeOneButton.isSelected()) {
                    platform = 1;
                } else if (typeZeroButton.isSelected()) {
                    platform = 0;
                }
                mPresenter.sharePreNotice(platform);
            }
        });

        topicsText.setOnClickListener(this.topicClickListener);

        timeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput();
                ClockInDatePickerFragment fragment = ClockInDatePickerFragment.newInstance();
                PreNoticeEditFragment.this.start(fragment, 1);
            }
        });

        locationText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener does not change the selected state itself. It shows interim text
                // only when switching on, then passes the desired state to the presenter.
                boolean bChangeTo = !locationText.isSelected();
                if(bChangeTo) {
                    locationText.setText(ResUtils.getString(2131821452));
                }
                mPresenter.onLocationPermissionResult(bChangeTo);
            }
        });

        titleEdit.addTextChangedListener(titleWatcher);
        // Both edit fields share onFocusChange, which tells them apart by view id.
        titleEdit.setOnFocusChangeListener(this);
        detailEdit.setOnFocusChangeListener(this);

        coverView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mPresenter.pickImage();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        typeOneButton = (ImageButton) findViewById(R.id.imgbtn_type_1);
        typeZeroButton = (ImageButton) findViewById(R.id.imgbtn_type_0);
        typeTwoButton = (ImageButton) findViewById(R.id.imgbtn_type_2);
        clearButton = (ImageButton) findViewById(R.id.imgbtn_clear);
        submitButton = (Button) findViewById(R.id.btn_commit);
        titleEdit = (EditText) findViewById(R.id.edt_title);
        detailEdit = (EditText) findViewById(R.id.edt_detail);
        locationText = (TextView) findViewById(R.id.tv_location);
        remainCountText = (TextView) findViewById(R.id.remain_pre_notice);
        topicsText = (TextView) findViewById(R.id.tv_topic);
        timeText = (TextView) findViewById(R.id.tv_time);
        coverView = (SimpleDraweeView) findViewById(R.id.img_cover);
        topicsContainer = (LinearLayout) findViewById(R.id.linear_container_topics);
        hintView = findViewById(R.id.hint);
        backgroundImage = (ImageView) findViewById(R.id.background);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        topicsText.setText(ResUtils.getString(2131822034));
        updateRemainCount();
        // The cast requires the background's current drawable to be a GradientDrawable. It gets a
        // transparent fill and a 1-pixel stroke, and is then set back as the background.
        GradientDrawable drawable = (GradientDrawable) topicsText.getBackground().getCurrent();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(1, ResUtils.getColor(R.color.a04));
        topicsText.setBackground(drawable);

        savedSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;

        GlideHelper.with(this).load(R.drawable.live_result_bg).into(backgroundImage);
    }

    @Override
    public boolean onBackPressedSupport() {
        // The back press is always consumed, and the presenter's exit dialog is shown instead of
        // leaving the screen.
        mPresenter.showExitDialog();
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_title:
                // Focus hides the placeholder hint and the separate hint view and shows the
                // cursor. Losing focus restores both and hides the cursor.
                if (hasFocus) {
                    titleEdit.setHint("");
                    hintView.setVisibility(View.INVISIBLE);
                    titleEdit.setCursorVisible(true);
                } else {
                    titleEdit.setHint(2131822039);
                    hintView.setVisibility(View.VISIBLE);
                    titleEdit.setCursorVisible(false);
                }
                break;
            case R.id.edt_detail:
                // The detail field follows the same pattern, without a separate hint view.
                if (hasFocus) {
                    detailEdit.setHint("");
                    detailEdit.setCursorVisible(true);
                } else {
                    detailEdit.setHint(2131820634);
                    detailEdit.setCursorVisible(false);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        // Adjust-resize lets the layout shrink above the keyboard while the fragment is started.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden before the window mode is restored.
        hideSoftInput();
        restoreSoftInputMode(savedSoftInputMode);
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493134;
    }

    @Override
    protected PreNoticePresenter createPresenter(Bundle savedInstanceState) {
        return new PreNoticePresenter();
    }

    /**
     * Stores the id and the cover image info under their own keys. The other factory stores a
     * whole PreNoticeItem instead.
     */
    public static PreNoticeEditFragment newInstance(long preNoticeId, ImageInfo avatarImageInfo) {
        PreNoticeEditFragment fragment = new PreNoticeEditFragment();
        Bundle args = new Bundle();
        args.putLong("prenotice_id", preNoticeId);
        args.putParcelable("prenotice_avatar_url", avatarImageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public static PreNoticeEditFragment newInstance(PreNoticeItem item) {
        // A null item returns a null fragment rather than an empty one, so callers must check for
        // it.
        if (item == null) return null;

        PreNoticeEditFragment fragment = new PreNoticeEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("prenotice_item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the picked start time on to the presenter.
     */
    public void onTimeSelected(Date date) {
        mPresenter.setStartTime(date);
    }

    @Override
    public void showPreNotice(PreNoticeItem preNotice) {
        // A null item changes nothing. Each field below overwrites its view only when it is set,
        // so unset fields keep what the user entered.
        if (preNotice == null) {
            return;
        }

        if (ImageInfo.isValid(preNotice.mCoverUrl)) {
            // The cover only loads when ImageInfo.isValid accepts it, and the load is bounded to
            // 1440 by 1440.
            ImageManager.loadImageToView(preNotice.mCoverUrl, coverView, 1440, 1440);
        }
        if (preNotice.mPreNoticeDescription != null) {
            titleEdit.setText(preNotice.mPreNoticeDescription);
        }

        if (preNotice.mPreNoticeDetail != null) {
            detailEdit.setText(preNotice.mPreNoticeDetail);
        }

        if (preNotice.mStartTime != 0) {
            // mStartTime is in seconds. Multiplying by 1000L gives milliseconds in long
            // arithmetic, so 60 becomes 60000. A value of 0 leaves the time text unchanged.
            timeText.setText(new SimpleDateFormat(ResUtils.getString(2131822070)).format(new Date(preNotice.mStartTime * 1000L)));
            timeText.setTextColor(Color.WHITE);
        }

        if (preNotice.mLocation != null) {
            locationText.setText(preNotice.mLocation);
        }

        // Topics are always passed on, so a null list puts the placeholder back.
        showTopics(preNotice.topics);
    }

    @Override
    public void showCover(String coverPath) {
        try {
            Uri uri = Uri.fromFile(new File(coverPath));
            // The cached image for this file is cleared first, so a new picture saved at the same
            // path is loaded instead of the old one.
            FrescoUtils.clearCacheByUri(uri);
            ImageManager.loadImageToView(uri, coverView, 1440, 1440);
        } catch (Exception e) { e.printStackTrace();}

    }

    @Override
    public void showSharePlatform(int sharePlatform) {
        // All three toggles are cleared first. A number other than 0, 1 or 2 leaves none selected.
        typeZeroButton.setSelected(false);
        typeOneButton.setSelected(false);
        typeTwoButton.setSelected(false);
        switch (sharePlatform) {
            case 2:
                typeTwoButton.setSelected(true);
                break;
            case 1:
                typeOneButton.setSelected(true);
                break;
            case 0:
                typeZeroButton.setSelected(true);
                break;
        }
    }

    @Override
    public void showLocation(String location) {
        // A location only appears while the toggle is selected; otherwise it is dropped.
        if(locationText.isSelected()) {
            locationText.setText(location);
        }
    }

    public void onCategorySelected(ChannelCategory category) {
        // A null category leaves the topics and the presenter unchanged.
        if (category == null) {
            return;
        }

        // The presenter gets the topics and the name before the chips are redrawn, and then the
        // remaining count is refreshed.
        mPresenter.setTopics(category.topics, category.name);
        showTopics(category.topics);
        updateRemainCount();
    }
}
