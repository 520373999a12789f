/*
 * Drives the channel selection screen. After the enter animation it loads channel categories from
 * DokiApi, falls back to five built-in categories on failure or an invalid response, and
 * preselects the category whose name matches the one passed in. Selecting a channel refills
 * selectedTopics, the list backing the TagAdapter. Each getView call creates a TagButton, records
 * it in tagButtons and may auto-select it; selectedTags holds the chosen topics, at most three,
 * and drives the count text. Adding and deleting the user's own topics go through the API, and
 * confirmSelection copies the category with the chosen topics and passes it to the view together
 * with startFrom.
 */
package net.fenberen.android.dokidoki.channel.select;

import timber.log.Timber;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.bean.ChannelCategoryList;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.dokidoki.widget.wheel.TagButton;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class ChannelSelectPresenter extends AppPresenter<ChannelSelectView> {

    /**
     * Views
     */
    private BaseRecyclerAdapter channelAdapter;
    /**
     * Wraps the same selectedTopics list instance, so changing that list and calling
     * notifyDataChanged redraws the tags.
     */
    private TagAdapter<String> tagAdapter;
    /**
     * Buttons created since the last clear. It is cleared before every notifyDataChanged so it
     * mirrors the buttons on screen, which updateTagsEnabled walks.
     */
    private List<TagButton> tagButtons; // tag views

    /**
     * Chosen topics in the order they were picked. Every path that adds to it first checks that
     * fewer than three are held.
     */
    private List<String> selectedTags = new LinkedList<>(); // selected topics
    private ArrayList<ChannelCategory> channelCategories;  // channel category data
    /**
     * Every tag shown for the selected category: its topics followed by its selfTopics.
     */
    private List<String> selectedTopics; // recommend topics and my topics
    /**
     * Topics from the initial category. Each is auto-selected once, when its tag view is built,
     * and then removed so later rebuilds do not select it again.
     */
    private List<String> presetTopics;

    private int themeColor; // current theme color
    /**
     * Set after a topic is added successfully; getView clears it once it selects the tag in the
     * last position.
     */
    private boolean pendingAutoSelect; // auto select the new added topic
    /**
     * Passed back unchanged to the view's onChannelSelected.
     */
    private int startFrom;
    private ChannelCategory initialCategory;

    private ChannelCategory selectedCategory; // currently selected category

    private TagButton.TagButtonListener tagButtonListener;
    private View.OnLongClickListener tagLongClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelCategories = new ArrayList<>();
        selectedTopics = new ArrayList<>();
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        loadChannels();
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        // A missing key reads as 0, which the fragment treats as the live-prepare caller.
        startFrom = extras.getInt("start_from");
        initialCategory = (ChannelCategory) extras.getParcelable("channel_category");
        if (initialCategory != null && initialCategory.topics != null) {
            // Copied into a new list so removals in getView do not change initialCategory's own
            // topics.
            presetTopics = new LinkedList<>(initialCategory.topics);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The adapter starts from the still-empty category list; loadChannels and
        // loadDefaultChannels fill it later through refreshList.
        channelAdapter = mView.setupChannelList(ItemListFactory.toChannelItems(channelCategories));
        mView.showLoadingView();
        // Builds the tag adapter and hands it to the view, so it needs mView to be attached.
        initTagCallbacks();
    }


    private void selectInitialChannel() {
        if (channelCategories == null || initialCategory == null) {
            return;
        }
        // Matches by name, because fetched categories are new objects; the first match is selected
        // and the loop stops.
        for (int i = 0; i < channelCategories.size(); i++) {
            ChannelCategory category = channelCategories.get(i);
            if (category.name != null && category.name.equals(initialCategory.name)) {
                selectChannel(i);
                break;
            }
        }
    }

    private void initTagCallbacks() {
        tagButtons = new ArrayList<>();
        tagLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mView.toggleEditMode();
                return true;
            }
        };
        tagButtonListener = new TagButton.TagButtonListener() {
            @Override
            public void onTextViewClicked(TextView textView) {
                // Tapping a tag's text removes the tag: it leaves the shown topics and the
                // selection, and the tags are rebuilt before the server call. If the server fails,
                // only a toast is shown and the tag stays removed from the screen.
                String tag = textView.getText().toString();
                selectedTopics.remove(tag);
                if (selectedTags.contains(tag)) {
                    selectedTags.remove(tag);
                }
                tagButtons.clear();
                tagAdapter.notifyDataChanged();
                updateCountText();
                // delete topic
                deleteTopic(selectedCategory, tag);
            }

            @Override
            public void onEditTextClicked(EditText editText) {
            }

            @Override
            public void onEditTagSubmitted(String tag) {

            }

            @Override
            public void onTagSelectionChanged(TagButton tagButton, String tag, boolean selected) {
                if (!selected) {
                    selectedTags.remove(tag);
                } else {
                    // With three already selected, a fourth selection is reverted on the button
                    // and a toast is shown; selectedTags stays at three.
                    if (selectedTags.size() >= 3) {
                        tagButton.setSelected(!selected);
                        ToastUtils.showToast(ResUtils.getString(2131822041));
                        return;
                    }
                    selectedTags.add(tag);
                }
                updateCountText();
            }

            @Override
            public void onEditFocusChanged(boolean hasFocus) {

            }
        };
        tagAdapter = new TagAdapter<String>(selectedTopics) {
            @Override
            public View getView(FlowLayout parent, int position, String tag) {
                TagButton button = new TagButton(Framework.getApp());
                button.setText(tag);
                button.setColor(themeColor);
                button.setSelected(selectedTags.contains(tag));
                button.setTagButtonListener(tagButtonListener);
                button.setOnLongClickListener(tagLongClickListener);

                // Only topics in the category's selfTopics are marked deletable.
                if (selectedCategory != null && selectedCategory.selfTopics != null && selectedCategory.selfTopics.contains(tag)) {
                    button.setDeletable(true);
                }
                tagButtons.add(button);

                // if current edit mode, set the delete button visible for deletable tags
                // if current edit mode, set the low brightness for nondeletable tags
                if (mView != null && mView.isEditMode()) {
                    button.setDeleteButtonVisible(button.isDeletable());
                    button.setAlpha(button.isDeletable() ? 1.0f : 0.5f);
                }

                // if input content success, then auto select the new tag
                if (pendingAutoSelect && position == selectedTopics.size() - 1
                        && selectedTags.size() < 3) {
                    pendingAutoSelect = false;
                    button.setSelected(true);
                    selectedTags.add(tag);
                }

                // auto select the preset topic
                if (presetTopics != null && presetTopics.contains(tag)
                        && selectedTags.size() < 3) {
                    button.setSelected(true);
                    presetTopics.remove(tag);
                    selectedTags.add(tag);
                }

                return button;
            }
        };
        mView.setTagAdapter(tagAdapter);
    }

    private void deleteTopic(final ChannelCategory category, final String tag) {
        DokiApi.deleteTopic2(tag, category.name, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                // Responses are dropped once the view is detached.
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                ToastHelper.show(ResUtils.getString(2131820755));
            }

            @Override
            public void onSuccess(Object response) {
                // On success the tag also leaves selfTopics, and leaves selectedTags if it is
                // still there, which refreshes the count.
                if (category.selfTopics != null && category.selfTopics.contains(tag)) {
                    category.selfTopics.remove(tag);
                    if (selectedTags.contains(tag)) {
                        selectedTags.remove(tag);
                        updateCountText();
                    }
                }
            }
        });
    }

    private void loadChannels() {
        mView.showLoadingView();
        DokiApi.getChannelCategories(new ApiCallback<ChannelCategoryList>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(ChannelCategoryList response) {
                // An invalid response gets the same built-in categories as a failure, but shows
                // the empty view instead of the fail view.
                if (!ChannelCategoryList.isValid(response)) {
                    // get response data but not valid, then load items from local
                    loadDefaultChannels();
                    selectInitialChannel();
                    mView.showEmptyView();
                    return;
                }
                channelCategories.clear();
                channelCategories.addAll(response.categories);
                channelAdapter.refreshList(ItemListFactory.toChannelItems(channelCategories));
                selectInitialChannel();
                mView.showLoadSuccessView();
            }

            @Override
            public void onFail(Throwable error) {
                // get data from network connection failed, then load items from local
                loadDefaultChannels();
                selectInitialChannel();
                mView.showLoadFailView();
            }
        });

    }

    private void loadDefaultChannels() {
        // Five fixed categories in this order: music, dance, talk, cosplay, other. Each has a
        // display string, an ARGB colour string and two further resource ids.
        ChannelCategory music = new ChannelCategory("music", ResUtils.getString(2131821302),
                "#ffff6084", 2131231068, 2131231069);
        ChannelCategory game = new ChannelCategory("dance", ResUtils.getString(2131821298),
                "#ffe662f6", 2131231066, 2131231067);
        ChannelCategory chat = new ChannelCategory("talk", ResUtils.getString(2131821306),
                "#ff51cbff", 2131231073, 2131231074);
        ChannelCategory homework = new ChannelCategory("cosplay", ResUtils.getString(2131821297),
                "#ff11ddb9", 2131231064, 2131231065);
        ChannelCategory other = new ChannelCategory("other", ResUtils.getString(2131821304),
                "#ffd7a27b", 2131231070, 2131231071);
        channelCategories.clear();
        channelCategories.add(music);
        channelCategories.add(game);
        channelCategories.add(chat);
        channelCategories.add(homework);
        channelCategories.add(other);
        channelAdapter.refreshList(ItemListFactory.toChannelItems(channelCategories));
    }

    private void updateCountText() {
        String countPrefix = ResUtils.getString(2131822035);
        // For example, prefix + "(2/3)": start points just past '(' and end points at '/', so only
        // "2" is drawn in the theme colour. indexOf finds the first '(' and '/', so those
        // characters are expected only in the appended part.
        String content = countPrefix + String.format("(%d/%d)", selectedTags.size(), 3);
        int start = content.indexOf('(') + 1;
        int end = content.indexOf('/');
        Spannable sp = new SpannableStringBuilder(content);
        sp.setSpan(new ForegroundColorSpan(themeColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mView.showCountText(sp);
    }

    public void selectChannel(int position) {
        // Positions past the end are logged and ignored.
        if (position >= channelCategories.size()) {
            Timber.e("cannot find channel item. Position %s, size %s", position, channelCategories.size());
            return;
        }
        // if current select item not changed, then nothing to do
        if (selectedCategory != null && selectedCategory.equals(channelCategories.get(position))) {
            return;
        }
        mView.setConfirmEnabled(true);
        mView.setInputVisible(true);
        channelAdapter.toggleSelection(position);
        selectedCategory = channelCategories.get(position);
        showCategoryTags(selectedCategory);
    }

    private void showCategoryTags(ChannelCategory category) {
        // 1. add tags
        selectedTopics.clear();

        if (category.topics != null) {
            selectedTopics.addAll(category.topics);
        }
        if (category.selfTopics != null) {
            selectedTopics.addAll(category.selfTopics);
        }
        // 2. set color
        themeColor = Color.parseColor(category.color);

        // update page style
        selectedTags.clear();
        tagButtons.clear();
        tagAdapter.notifyDataChanged();
        updateCountText();
        mView.setBottomBarColor(themeColor);

    }

    public void confirmSelection() {
        // The copy gets the selected tags as its topics. If none are selected, its displayName
        // becomes the only topic. The view is then notified and closed.
        if (selectedTags.size() != 0 || selectedCategory != null) {
            ChannelCategory category = new ChannelCategory(selectedCategory);
            category.topics = selectedTags == null ? null : new ArrayList<>(selectedTags);
            // 如果用户没有选择子topic，则把父类增加进去
            if (category.topics.isEmpty()) {
                category.topics.add(category.displayName);
            }
            mView.onChannelSelected(category, startFrom);
            mView.finish();
        }
    }

    public void onRetryEmpty() {
        loadChannels();
    }

    public void onRetryLoadFail() {
        loadChannels();
    }

    public void addTag(String content) {
        // Adding is refused when no category is selected or its customizable value equals 1.
        if (selectedCategory == null || selectedCategory.customizable == 1) {
            Timber.d("Could not add tag");
            return;
        }

        // limit on the category's own topics
        if (selectedCategory.selfTopics != null && selectedCategory.selfTopics.size() >= 20) {
            ToastHelper.show(ResUtils.getString(2131822042));
            return;
        }
        content = content.trim();
        // The duplicate check uses the trimmed text against every shown topic, preset topics
        // included.
        if (selectedTopics.contains(content)) {
            ToastHelper.show(ResUtils.getString(2131822045));
            return;
        }
        addTopic(selectedCategory, content);
    }

    private void addTopic(final ChannelCategory category, final String tag) {
        DokiApi.addTopic2(tag, category.name, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                Timber.e("Add topic failed, %s", error.getMessage());
                ToastHelper.show(error.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                // selfTopics is created on first use. pendingAutoSelect is set before the rebuild
                // so the appended tag, at the last position, gets selected.
                if (category.selfTopics == null) {
                    category.selfTopics = new ArrayList<>();
                }
                pendingAutoSelect = true;
                category.selfTopics.add(tag);
                selectedTopics.add(tag);
                tagButtons.clear();
                tagAdapter.notifyDataChanged();
                updateCountText();

            }
        });
    }


    public void updateTagsEnabled(boolean enabled) {
        // Affects only buttons built so far. Deletable tags show or hide their delete button; the
        // others are dimmed to 0.5 in edit mode and restored to 1.0 outside it.
        if (tagButtons == null || tagButtons.isEmpty()) {
            return;
        }
        for (TagButton tagButton : tagButtons) {
            if (tagButton.isDeletable()) {
                tagButton.setDeleteButtonVisible(enabled);
            } else {
                tagButton.setAlpha(enabled ? 0.5f : 1.0f);
            }
        }
    }

}
