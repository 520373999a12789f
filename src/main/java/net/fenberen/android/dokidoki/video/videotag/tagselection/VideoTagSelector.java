/*
 * Process-wide holder of the user's chosen video tags, capped at three, plus a dirty flag that
 * callers set and clear themselves. The selection changes through setSelectedTags, addTag and
 * removeTag, and is read through copies or counts. toVideoTags turns plain names into VideoTag
 * objects, and randomColor picks one of four fixed colors.
 */
package net.fenberen.android.dokidoki.video.videotag.tagselection;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.video.model.VideoTag;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class VideoTagSelector {

    /**
     * Four display colors; randomColor indexes 0 to 3 here, so the array must keep at least four
     * entries.
     */
    public static int[] colors = new int[]{
            Color.parseColor("#f87462"),
            Color.parseColor("#3fc9f7"),
            Color.parseColor("#f85790"),
            Color.parseColor("#8e70fb")
    };

    /**
     * Lazy singleton: the JVM initializes InstanceHolder once, on the first call here.
     */
    public static VideoTagSelector getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isSelected(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        return selectedTags.contains(tag);
    }

    public int randomColor() {
        // Math.random() lies in [0, 1), so the index is 0 to 3; for example 0.8 * 4.0 = 3.2
        // truncates to 3.
        int index = (int) (Math.random() * 4.0);
        if (index >= 3) {
            index = 3;
        }
        return colors[index];
    }


    private static final class InstanceHolder {
        private static final VideoTagSelector instance = new VideoTagSelector();
    }
    private final List<String> selectedTags = new ArrayList<>();
    private boolean dirty = false;

    public List<String> getSelectedTags() {
        // Returns a copy, so callers cannot change the selection through the returned list.
        return new ArrayList<>(selectedTags);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void reset() {
        this.selectedTags.clear();
        this.dirty = false;
    }


    public int getTagCount() {
        return selectedTags.size();
    }

    private VideoTagSelector() {
    }

    public void setSelectedTags(List<String> tags) {
        // Null or empty input keeps the current selection rather than clearing it.
        if (tags == null || tags.size() == 0) {
            return;
        }
        selectedTags.clear();
        // Duplicates are removed before storing, so each name appears once.
        selectedTags.addAll(CommonUtils.removeDuplicates(tags));
    }

    public void removeTag(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.selectedTags.remove(name);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public static List<VideoTag> toVideoTags(List<String> names) {
        final List<VideoTag> tags = new ArrayList<>();
        if (names == null || names.size() == 0) {
            return tags;
        }
        for (String name : names) {
            tags.add(new VideoTag(name));
        }
        return tags;
    }

    public boolean addTag(String name, boolean needMsg) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Already selected names are rejected, so adding never creates a duplicate.
        if (selectedTags.contains(name)) {
            return false;
        }
        boolean canAddTag = canAddTag(!needMsg);
        if (!canAddTag) {
            return false;
        }
        selectedTags.add(name);
        return true;
    }

    public boolean canAddTag(boolean isNeedMsg) {
        // Three tags at most: with three selected this returns false.
        boolean canAddTag = selectedTags.size() < 3;
        if (!canAddTag && isNeedMsg) {
            ToastUtils.showToast(ResUtils.getString(R.string.Video_AddAtMost3Tag));
        }
        return canAddTag;
    }

    public void clearSelection() {
        dirty = false;
        selectedTags.clear();
    }
}
