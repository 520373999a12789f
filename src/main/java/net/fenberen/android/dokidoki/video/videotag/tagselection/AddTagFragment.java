/*
 * Runs the tag-picking screen: three TagFlowLayout sections (activity, my and hot tags) receive
 * adapters and a title through the TagSelectionView callbacks. The back, ok and edit buttons and
 * the surrounding layout share one click listener. Edit mode is a static flag; toggling it
 * restyles every visible tag button in all three sections and passes the new value to
 * VideoTagSelector's dirty flag. The selection itself lives in the VideoTagSelector singleton: the
 * ok button posts its selected tags as a TagsChangedEvent and closes the screen, and onDestroy
 * clears the selection.
 */
package net.fenberen.android.dokidoki.video.videotag.tagselection;

import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.widget.wheel.TagButton;
import net.fenberen.android.lib_core.base.BasePresenter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.InputManagerUtils;

public class AddTagFragment extends DokiBaseFragment implements TagSelectionView {
    /**
     * Static, so every instance shares it and it keeps its value after a fragment is destroyed;
     * updateTagLayout reads it to choose each button's look.
     */
    public static boolean editMode = false;
    private View tagLayout;
    private View backButton;
    private View okButton;
    private View editButton;
    private TextView selectedCountView;
    private TagFlowLayout activityTagLayout;
    private TagFlowLayout myTagLayout;
    private TagFlowLayout hotTagLayout;

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // Delegates to buildPresenter, so a subclass can supply its own presenter by overriding
        // that one method.
        return buildPresenter(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // The back button, the ok button and system back all close through finish, so the soft
        // keyboard is hidden on every one of those paths.
        InputManagerUtils.hideSoftInput(getActivity(), backButton);
    }

    public static AddTagFragment newInstance() {
        Bundle args = new Bundle();
        AddTagFragment fragment = new AddTagFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected TagSelectionPresenter buildPresenter(Bundle savedInstanceState) {
        return new TagSelectionPresenter(getActivity());
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.add_tag_layout;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        tagLayout = findViewById(R.id.tag_layout);
        backButton = findViewById(R.id.btn_back);
        okButton = findViewById(R.id.btn_ok);
        editButton = findViewById(R.id.btn_edit);
        selectedCountView = (TextView) findViewById(R.id.selected_tag_count_tv);
        activityTagLayout = (TagFlowLayout) findViewById(R.id.activity_tag_layout);
        myTagLayout = (TagFlowLayout) findViewById(R.id.my_tag_layout);
        hotTagLayout = (TagFlowLayout) findViewById(R.id.hot_tag_layout);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Taps on the area around the tags leave edit mode; see the tag_layout case in the
        // listener.
        tagLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void setTagAdapters(TagAdapter activity, TagAdapter mine, TagAdapter hot) {
        // A null argument keeps that layout's current adapter, so a caller can replace one section
        // without rebuilding the others.
        if (activity != null) activityTagLayout.setAdapter(activity);
        if (mine != null) myTagLayout.setAdapter(mine);
        if (hot != null) hotTagLayout.setAdapter(hot);
    }

    @Override
    public void setTitle(Spannable message) {
        selectedCountView.setText(message);
    }

    @Override
    public void exitEditMode() {
        // Only ever switches edit mode off, so calling it while already out of edit mode does
        // nothing.
        if (editMode) toggleEditMode();
    }

    public void toggleEditMode() {
        editMode = !editMode;
        updateTagLayout(activityTagLayout);
        updateTagLayout(myTagLayout);
        updateTagLayout(hotTagLayout);
        // Runs after the restyling with the new value, so the selector is marked dirty exactly
        // while edit mode is on.
        VideoTagSelector.getInstance().setDirty(editMode);
    }

    @Override
    public void refreshHostTags() {
        // Only the my-tags section is restyled, so its children match the current edit mode.
        updateTagLayout(myTagLayout);
    }

    /**
     * Restyles only the children currently attached to the layout, and skips any child without a
     * TagButton under R.id.tag_button. In edit mode a deletable tag shows its delete button, an
     * unselected non-deletable tag is faded to half alpha and disabled, and a selected
     * non-deletable tag is disabled at full alpha; both disabled kinds lose edit-text focus.
     * Leaving edit mode restores alpha 1, hides the delete button and re-enables every button.
     */
    private void updateTagLayout(TagFlowLayout layout) {
        if (layout == null) return;
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View root = layout.getChildAt(i);
            if (root == null) continue;
            if (root.findViewById(R.id.tag_button) instanceof TagButton) {
                TagButton tagButton = (TagButton) root.findViewById(R.id.tag_button);
                if (editMode) {
                    if (tagButton.isDeletable()) {
                        tagButton.setDeleteButtonVisible(true);
                    } else if (!tagButton.isSelected()) {
                        tagButton.setAlpha(0.5f);
                        tagButton.setEnabled(false);
                        tagButton.editText.clearFocus();
                    } else {
                        tagButton.setEnabled(false);
                        tagButton.editText.clearFocus();
                    }
                } else {
                    tagButton.setAlpha(1f);
                    tagButton.setDeleteButtonVisible(false);
                    tagButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void updateConfirmState() {
        // Ok is enabled at full alpha only while at least one tag is selected; with zero it is
        // disabled and faded to 0.5.
        if (VideoTagSelector.getInstance().getTagCount() > 0) {
            okButton.setEnabled(true);
            okButton.setAlpha(1f);
        } else {
            okButton.setEnabled(false);
            okButton.setAlpha(0.5f);
        }
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tag_layout:
                    if (editMode) exitEditMode();
                    break;
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_ok:
                    // Checks again at click time: with no tags selected, the click is ignored and
                    // the screen stays open.
                    if (VideoTagSelector.getInstance().getTagCount() == 0) return;
                    // Posted before finish, so the selected tags are read while the selector still
                    // holds them; onDestroy clears them later.
                    EventManager.postDefaultEvent(new TagsChangedEvent(VideoTagSelector.getInstance().getSelectedTags()));
                    finish();
                    break;
                case R.id.btn_edit:
                    toggleEditMode();
                    break;
            }
        }
    };

    @Override
    public boolean onBackPressedSupport() {
        // Always consumes back and routes it through finish, the same close path the back button
        // takes.
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selection lives in a singleton that outlives this fragment, so without this call it
        // would still hold these tags after the screen closes.
        VideoTagSelector.getInstance().clearSelection();  // clear state
    }
}
