/*
 * Loads the three tag groups from DokiApi, builds a VideoTagAdapter for each, and hands them to
 * the view. The user group gets a trailing placeholder entry for the edit tag and is the only
 * deletable group. One TagListener shared by all adapters turns selection changes, deletions and
 * new tags into updates of the VideoTagSelector singleton and the local lists, then refreshes the
 * adapters and the count title. Deleting and adding a tag also call DokiApi with only
 * allowResponse overridden, and the local lists change before the reply.
 */
package net.fenberen.android.dokidoki.video.videotag.tagselection;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.widget.wheel.TagButton;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class TagSelectionPresenter extends AppPresenter<TagSelectionView> {

    private TagAdapter<String> activityAdapter;
    private TagAdapter<String> hostTagAdapter;
    private VideoTagAdapter myTagAdapter;

    /**
     * activityTags and hostTags are the adapters' own lists. myTags never holds the placeholder
     * and is copied into the user adapter's list by syncMyTags.
     */
    private List<String> activityTags = new ArrayList<>();
    private List<String> myTags = new ArrayList<>();
    private List<String> hostTags = new ArrayList<>();

    /**
     * Used to build the adapters and to read the title color; the fragment passes its activity.
     */
    Context context;

    public TagSelectionPresenter(Context context) {
        this.context = context;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared selector when the presenter is destroyed.
        VideoTagSelector.getInstance().reset();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The title is drawn at once from the current selection count; the tags arrive later in
        // the callback.
        loadTags();

        updateTitle();
    }

    private void loadTags() {
        DokiApi.getVideoTagList(new ApiCallback<VideoTagList>() {
            @Override
            public void onSuccess(VideoTagList tagList) {
                if (tagList == null) {
                    return;
                }

                // A group the server sent empty keeps its earlier list and adapter, and that
                // adapter stays null on a first load.
                if (tagList.activityTagList != null && tagList.activityTagList.size() > 0) {
                    activityTags.clear();
                    activityTags.addAll(tagList.activityTagList);
                    activityAdapter = new VideoTagAdapter(context, activityTags, tagListener);
                }

                // The user adapter gets a copy plus the placeholder. It is rebuilt on every load,
                // so with no user tags it holds just the edit entry.
                List<String> myTags2 = new ArrayList<>();
                if (tagList.myTagList != null && tagList.myTagList.size() > 0) {
                    myTags.clear();
                    myTags.addAll(tagList.myTagList);

                    myTags2.addAll(tagList.myTagList);
                }
                myTags2.add("_###edit_tag_id###_");
                myTagAdapter = new VideoTagAdapter(context, myTags2, tagListener);
                myTagAdapter.setDeletable(true);

                if (tagList.hostTagList != null && tagList.hostTagList.size() > 0) {
                    hostTags.clear();
                    hostTags.addAll(tagList.hostTagList);
                    hostTagAdapter = new VideoTagAdapter(context, hostTags, tagListener);
                }

                mView.setTagAdapters(activityAdapter, myTagAdapter, hostTagAdapter);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }


    /**
     * Rebuilds the user list and redraws the other two groups, so each button's selected look
     * follows the selector.
     */
    private void refreshAdapters() {
        syncMyTags();

        if (activityAdapter != null) {
            activityAdapter.notifyDataChanged();
        }

        if (hostTagAdapter != null) {
            hostTagAdapter.notifyDataChanged();
        }
    }

    /**
     * 用户自定义的标签需要手动更新 myTagAdapter
     */
    private void syncMyTags() {
        // Edits the adapter's own list in place. For example, myTags [a, b] becomes [a, b,
        // placeholder]. This needs myTagAdapter, which is set only by a successful load.
        List<String> tags = myTagAdapter.getTags();
        tags.clear();
        tags.addAll(myTags);
        tags.add("_###edit_tag_id###_"); // 这里手动加上 placeholder，确保追加的标签在它的前面
        myTagAdapter.notifyDataChanged();
    }

    private void updateTitle() {
        String title = ResUtils.getString(2131822035);
        // The count is shown against a fixed limit of 3; with 2 picks the text ends in " (2/3)".
        title += String.format(" (%d/%d)", VideoTagSelector.getInstance().getTagCount(), 3);

        // indexOf takes the first '(' and '/', so the span covers only the count digits, "2" in "
        // (2/3)", as long as the resource text contains neither character.
        int start = title.indexOf('(') + 1;
        int end = title.indexOf('/');

        Spannable spannableTitle = new SpannableStringBuilder(title);
        spannableTitle.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.video_common_bg_color)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mView.setTitle(spannableTitle);

        // Confirm state is refreshed together with the title because both follow the selection
        // count.
        mView.updateConfirmState();
    }


    /**
     * One instance is shared by every adapter. Plain click and long-click do nothing, and the
     * TagButton callbacks do the work.
     */
    TagListener tagListener = new TagListener() {
        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override
        public void onTextViewClicked(TextView textView) {
            if (AccountManager.getInstance().loginIfNeeded("video")) {
                return;
            }

            String tag = (String) textView.getText();
            if (TextUtils.isEmpty(tag)) {
                return;
            }

            // Removes the tag from both the selection and the user list before the server call, so
            // the screen updates whatever the reply.
            VideoTagSelector.getInstance().removeTag(tag);
            myTags.remove(tag);
            syncMyTags();

            DokiApi.deleteVideoTag2(tag, new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }
            });

            mView.refreshHostTags();
            updateTitle();
        }

        @Override
        public void onEditTagSubmitted(String tag) {
            if (TextUtils.isEmpty(tag)) {
                return;
            }

            // User tags are capped at 20; a 21st submission only shows a toast.
            if (myTags.size() >= 20) {
                ToastUtils.showToast(ResUtils.getString(2131822042));
                return;
            }

            // Duplicates are refused by exact string match.
            if (myTags.contains(tag)) {
                ToastUtils.showToast(ResUtils.getString(2131822045));
                return;
            }

            myTags.add(tag);
            // A new tag is selected at once with true passed to addTag, unlike the false used for
            // plain selection in onTagSelectionChanged.
            VideoTagSelector.getInstance().addTag(tag, true);
            syncMyTags();
            updateTitle();

            DokiApi.addVideoTag2(tag, new ApiCallback<Object>() {
                @Override
                public boolean allowResponse() {
                    return mView != null;
                }
            });
        }

        @Override
        public void onTagSelectionChanged(TagButton tagButton, String tagName, boolean selected) {
            // The selector is updated first, so refreshAdapters redraws every group from its new
            // state.
            if (selected) {
                VideoTagSelector.getInstance().addTag(tagName, false);
            } else {
                VideoTagSelector.getInstance().removeTag(tagName);
            }

            updateTitle();
            refreshAdapters();
        }

        @Override
        public void onEditTextClicked(EditText v) {
            // Clicking the edit field leaves edit mode, so a new tag is typed in normal mode.
            mView.exitEditMode();
        }

        @Override
        public void onEditFocusChanged(boolean hasFocus) {
        }
    };
}
