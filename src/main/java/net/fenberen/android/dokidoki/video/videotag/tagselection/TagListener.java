/*
 * Merges click, long-click and TagButton callbacks so that one object can fill all three listener
 * slots.
 */
package net.fenberen.android.dokidoki.video.videotag.tagselection;

import android.view.View;

import net.fenberen.android.dokidoki.widget.wheel.TagButton;

public interface TagListener extends View.OnClickListener, View.OnLongClickListener, TagButton.TagButtonListener {
}
