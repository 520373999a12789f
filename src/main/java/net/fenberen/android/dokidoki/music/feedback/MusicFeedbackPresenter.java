package net.fenberen.android.dokidoki.music.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.DokiBasePresenter;
import net.fenberen.android.dokidoki.bean.MusicFeedbackOption;
import net.fenberen.android.dokidoki.bean.MusicFeedbackOptionList;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Loads the feedback options for the entry type, tracks the chosen tag and submits the form.
 */
public class MusicFeedbackPresenter extends DokiBasePresenter<MusicFeedbackView> {

    private MusicFeedbackOption[] options;
    private TagAdapter<String> tagAdapter;
    private MusicFeedbackOption selectedOption;
    /**
     * 0: 搜索
     * 1: 点歌界面
     */
    private int fromType = 0;

    public MusicFeedbackPresenter() {
    }

    /**
     * Options load only after the enter animation. The song request entry enables submit before
     * filling the fields, and the text watchers then recompute the state.
     */
    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();

        loadOptions();

        // 从点歌界面进入时，点亮提交按钮并填充缓存的歌曲信息
        if (fromType == 1) {
            mView.setSendEnabled(true);
            mView.fillSavedInfo();
        }
    }

    /**
     * Missing extras keep the default type 0; a missing "to" key also yields 0.
     */
    @Override
    protected void onExtras(Bundle extras) {
        if (extras == null) {
            return;
        }
        fromType = extras.getInt("to");
    }

    /**
     * Returns silently when name or contact is empty. With no tag chosen, option id 0 is sent, and
     * a null remark becomes "".
     */
    private void submitFeedback(CharSequence name, CharSequence contact, CharSequence remark) {
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(contact)) {
            return;
        }
        int id = selectedOption == null ? 0 : selectedOption.id;
        String remarkStr = remark == null ? "" : remark.toString();
        DokiApi.repostMusicFeedback2(id, name.toString(), contact.toString(), remarkStr, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                // Responses that arrive after the view is detached are dropped, so mView is
                // non-null in the handlers.
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(ResUtils.getString(R.string.Feedback_Send_Failed));
            }

            @Override
            public void onSuccess(Object object) {
                ToastHelper.show(ResUtils.getString(R.string.Common_Done));
                mView.finish();
            }
        });
    }

    private void loadOptions() {
        DokiApi.getMusicFeedbackOptions(new ApiCallback<MusicFeedbackOptionList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(MusicFeedbackOptionList optionList) {
                if (!MusicFeedbackOptionList.isValid(optionList)) {
                    return;
                }

                // Any type other than 0 or 1 leaves options null, and no tags are built.
                switch (fromType) {
                    case 0:
                        options = optionList.searchOptions;
                        break;
                    case 1:
                        options = optionList.songOptions;
                        break;
                    default:
                        options = null;
                        break;
                }

                buildTagAdapter();
                mView.setFlowAdapter(tagAdapter);
            }
        });
    }

    /**
     * The titles keep the same order as options, so a tag's position is its option index.
     */
    private void buildTagAdapter() {
        if (options == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < options.length; ++i) {
            titles.add(options[i].title);
        }
        TagFlowLayout tagLayout = mView.getFlowLayout();
        tagAdapter = new TagAdapter<String>(titles) {
            @Override
            public View getView(FlowLayout parent, int position, String feedBackOption) {
                TextView tv = new TextView(mContext);
                tv.setText(feedBackOption);
                // Each tag's text color and background are selectors, so the drawn state follows
                // the tag's selection.
                tv.setTextColor(mContext.getResources().getColorStateList(R.color.selector_music_feedback_tag_text_color));
                tv.setTextSize(14);
                tv.setPadding(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(5),
                        DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(5));
                tv.setBackgroundResource(R.drawable.selector_music_feedback);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, ScreenUtils.dip2px(mContext, 6), ScreenUtils.dip2px(mContext, 6), 0);
                tv.setLayoutParams(layoutParams);
                return tv;
            }
        };

        tagLayout.setOnTagClickListener((view, position, parent) -> {
            if (position >= 0 && position <= options.length) {
                selectedOption = options[position];
            }
            // Returning false leaves the click for the layout to handle as normal.
            return false;
        });
    }

    /************************************* 事件接口  ************************************/

    public void sendFeedback(CharSequence name, CharSequence contact, CharSequence remark) {
        // When login is needed, it is started and this submit is dropped; the user has to press
        // submit again.
        if (AccountManager.getInstance().loginIfNeeded("live_login_page")) {
            return;
        }
        submitFeedback(name, contact, remark);
    }

}
