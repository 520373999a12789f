package net.fenberen.android.dokidoki.music.feedback;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import net.fenberen.android.dokidoki.app.DokiView;

/**
 * The song feedback form: song and singer names, a reason and one chosen feedback option.
 */
public interface MusicFeedbackView extends DokiView {

    void setSendEnabled(boolean enabled);

    /**
     * Fills the song and singer fields with the names of the song fed back last.
     */
    void fillSavedInfo();

    TagFlowLayout getFlowLayout();

    void setFlowAdapter(TagAdapter adapter);
}
