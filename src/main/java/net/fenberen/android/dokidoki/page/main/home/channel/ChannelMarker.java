package net.fenberen.android.dokidoki.page.main.home.channel;

/**
 * Marker interface implemented by channel list fragments.
 */
public interface ChannelMarker {

}
