package net.fenberen.android.dokidoki.widget.stickyheaderlayout;

// Marker interface without members.
public interface StickyHeaderMarker {
}
