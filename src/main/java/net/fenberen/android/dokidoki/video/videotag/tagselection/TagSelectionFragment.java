/*
 * Hosts the tag-picking screen. Three flow layouts show activity, host and user tags from adapters
 * supplied by TagSelectionPresenter, while the VideoTagSelector singleton holds the picks. The
 * edit button toggles a static edit-mode flag, and each toggle walks every tag button to show
 * delete controls on deletable tags and dim and disable the rest. Confirm posts a TagsChangedEvent
 * with the selected tags and closes, but only when at least one tag is picked; destroying the
 * screen clears the selection.
 */
package net.fenberen.android.dokidoki.video.videotag.tagselection;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.widget.wheel.TagButton;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.InputManagerUtils;

public class TagSelectionFragment extends AppFragment<TagSelectionPresenter> implements TagSelectionView {

    /**
     * Static, so the flag is shared by every instance and is not reset when a new fragment is
     * created.
     */
    public static boolean isEditMode;

    private View editCancelView;
    private View backView;
    private View confirmView;
    private View editView;
    private TextView titleView;
    private TagFlowLayout activityTagLayout;
    private TagFlowLayout hostTagLayout;
    private TagFlowLayout myTagLayout;

    public static TagSelectionFragment newInstance() {
        Bundle args = new Bundle();
        TagSelectionFragment fragment = new TagSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int createContentView(Bundle savedState) {
        return 2131492910;
    }

    @Override
    protected void bindViews(Bundle savedState) {
        editCancelView = findViewById(R.id.edit_cancel);
        backView = findViewById(R.id.back);
        confirmView = findViewById(R.id.confirm);
        editView = findViewById(R.id.edit);
        titleView = (TextView) findViewById(R.id.title);
        activityTagLayout = (TagFlowLayout) findViewById(R.id.tf_activity_tags);
        hostTagLayout = (TagFlowLayout) findViewById(R.id.tf_host_activity_tags);
        myTagLayout = (TagFlowLayout) findViewById(R.id.tf_my_tags);
    }

    @Override
    protected void initViews(Bundle savedState) {
    }

    @Override
    protected TagSelectionPresenter createPresenter(Bundle savedState) {
        return new TagSelectionPresenter(getActivity());
    }

    @Override
    protected void bindListeners(Bundle savedState) {
        editCancelView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        editView.setOnClickListener(clickListener);
    }

    /**
     * Back always closes the screen, even while edit mode is on.
     */
    @Override
    public boolean onBackPressedSupport() {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared selection when the screen is destroyed; the presenter's onDestroy also
        // resets the selector.
        VideoTagSelector.getInstance().clearSelection();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit:
                    toggleEditMode();
                    break;
                case R.id.edit_cancel:
                    if (isEditMode) {
                        exitEditMode();
                    }
                    break;
                case R.id.back:
                    finish();
                    break;
                case R.id.confirm:
                    // Confirm with nothing selected is ignored, which matches the disabled look
                    // set by updateConfirmState.
                    if (VideoTagSelector.getInstance().getTagCount() == 0) {
                        return;
                    }

                    // The event is posted before finish, so the selection is read while the
                    // selector still holds it.
                    EventManager.postDefaultEvent(new TagsChangedEvent(VideoTagSelector.getInstance().getSelectedTags()));
                    finish();
                    break;
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        InputManagerUtils.hideSoftInput(getActivity(), backView);
    }

    @Override
    public void setTagAdapters(TagAdapter activityAdapter, TagAdapter hostAdapter, TagAdapter myTagAdapter) {
        // A layout keeps its previous adapter when null is passed for it.
        if (activityAdapter != null) {
            activityTagLayout.setAdapter(activityAdapter);
        }

        if (hostAdapter != null) {
            hostTagLayout.setAdapter(hostAdapter);
        }

        if (myTagAdapter != null) {
            myTagLayout.setAdapter(myTagAdapter);
        }
    }

    /**
     * Flips the shared flag, restyles the buttons in all three layouts for the new mode, and marks
     * the selector dirty while editing.
     */
    public void toggleEditMode() {
        isEditMode = !isEditMode;

        updateTagButtons(activityTagLayout);
        updateTagButtons(hostTagLayout);
        updateTagButtons(myTagLayout);

        VideoTagSelector.getInstance().setDirty(isEditMode);
    }

    /**
     * Restyles each child whose R.id.tag view is a TagButton. In edit mode, deletable buttons show
     * their delete control and the others are disabled, with every one but the edit tag dimmed to
     * half alpha. Leaving edit mode restores full alpha, hides delete controls and re-enables
     * every button.
     */
    private void updateTagButtons(TagFlowLayout tagView) {
        if (tagView == null) {
            return;
        }

        int count = tagView.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = tagView.getChildAt(i);
            if (child == null) {
                continue;
            }

            if (child.findViewById(R.id.tag) instanceof TagButton) {
                TagButton tagButton = ((TagButton) child.findViewById(R.id.tag));

                if (isEditMode) {
                    if (tagButton.isDeletable()) {
                        tagButton.setDeleteButtonVisible(true);
                    } else {
                        if (!tagButton.isEditTag()) {
                            tagButton.setAlpha(0.5f);
                        }

                        tagButton.setEnabled(false);
                        // Clears focus so a disabled edit tag does not keep text input.
                        tagButton.editText.clearFocus();
                    }
                } else {
                    tagButton.setAlpha(1.0f);
                    tagButton.setDeleteButtonVisible(false);
                    tagButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void setTitle(Spannable text) {
        titleView.setText(text);
    }

    @Override
    public void updateConfirmState() {
        // Confirm is enabled and fully opaque with one or more picks, and disabled and half
        // transparent with none.
        if (VideoTagSelector.getInstance().getTagCount() > 0) {
            confirmView.setEnabled(true);
            confirmView.setAlpha(1.0f);
        } else {
            confirmView.setEnabled(false);
            confirmView.setAlpha(0.5f);
        }
    }

    @Override
    public void refreshHostTags() {
        // Reapplies the current edit-mode look to the host layout only.
        updateTagButtons(hostTagLayout);
    }

    @Override
    public void exitEditMode() {
        // Does nothing outside edit mode, so the presenter can call it on any edit-field click.
        if (!isEditMode) {
            return;
        }

        toggleEditMode();
    }
}
