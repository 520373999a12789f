/*
 * Builds a new TagButton for each tag string in a flow layout. Each button is selected when
 * VideoTagSelector holds its string, is wired to one shared TagListener, and shows delete controls
 * only after setDeletable(true). The adapter keeps the list it was given, so the presenter can
 * edit that list in place and call notifyDataChanged.
 */
package net.fenberen.android.dokidoki.video.videotag.tagselection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.widget.wheel.TagButton;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class VideoTagAdapter extends TagAdapter<String> {
    
    /**
     * A one-dp margin on every side of each tag, computed once when the class loads.
     */
    private static final int tagPadding = DisplayUtils.dpToPx(1.0f);

    private List<String> tags = new ArrayList<>();
    private TagListener listener;
    private boolean deletable = false;

    public VideoTagAdapter(Context context, List<String> datas, TagListener listener) {
        super(datas);
        this.tags = datas;
        context.getResources().getColor(R.color.video_common_bg_color);
        this.listener = listener;
    }

    public ViewGroup.MarginLayoutParams createLayoutParams() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(tagPadding, tagPadding, tagPadding, tagPadding);
        return layoutParams;
    }

    @Override
    public View getView(FlowLayout parent, int position, String t) {
        // A new button is built on every call with the application context, and its R.id.tag id
        // lets the fragment find it when restyling.
        TagButton tag = new TagButton(Framework.getApp());
        tag.setColor(parent.getResources().getColor(R.color.video_common_bg_color));
        tag.setSelected(VideoTagSelector.getInstance().isSelected(t));
        tag.setTagButtonListener(listener);
        tag.setOnClickListener(listener);
        tag.setOnLongClickListener(listener);
        // The flag is read at build time, so setDeletable affects only buttons built after it.
        tag.setDeletable(deletable);
        tag.setId(R.id.tag);
        tag.setText(t);
        tag.setLayoutParams(createLayoutParams());
        return tag;
    }

    /**
     * Returns the same list the layout draws from; callers that edit it must call
     * notifyDataChanged.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}
