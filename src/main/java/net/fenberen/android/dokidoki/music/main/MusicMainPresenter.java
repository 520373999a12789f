package net.fenberen.android.dokidoki.music.main;

import net.fenberen.android.dokidoki.app.DokiBasePresenter;

/**
 * The main page's tabs and buttons open their own pages; nothing is loaded here.
 */
public class MusicMainPresenter extends DokiBasePresenter<MusicMainView> {
}
