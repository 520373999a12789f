// Stand-in for the media controller interface of the ijkvideoview library (not served):
// only the members this app's controller implements.
package www.powersmarttv.com.ijkvideoview;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);

    void setOwnSeekBar();
}
