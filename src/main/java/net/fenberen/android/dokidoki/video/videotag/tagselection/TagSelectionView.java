/*
 * Calls TagSelectionPresenter makes on the tag screen: refreshing the title and confirm state,
 * installing the three adapters, restyling host tags and leaving edit mode.
 */
package net.fenberen.android.dokidoki.video.videotag.tagselection;

import android.text.Spannable;

import com.zhy.view.flowlayout.TagAdapter;

import net.fenberen.android.dokidoki.app.AppView;

public interface TagSelectionView extends AppView {
    void setTitle(Spannable text);

    void updateConfirmState();

    void setTagAdapters(TagAdapter activityAdapter, TagAdapter hostAdapter, TagAdapter myTagAdapter);

    void refreshHostTags();

    void exitEditMode();
}
