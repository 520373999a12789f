package net.fenberen.android.dokidoki.music.main;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * The karaoke song picker's main page.
 */
public interface MusicMainView extends DokiView {

    /**
     * Closes the pages stacked over the live content.
     */
    void popLiveContent();
}
