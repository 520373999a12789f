/*
 * Contract for the local video picker: the load-state calls plus receiving the grid's adapter.
 */
package net.fenberen.android.dokidoki.video.upload;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.video.upload.local.LocalVideoAdapter;

public interface VideoLocalSelectView extends LoadStateView {
  void setAdapter(LocalVideoAdapter adapter);
}
