/*
 * Sets up the PIiRoom streaming library and warms up a show's stream ahead of playback. init picks
 * an environment by build type and sets the library's debug and console logging from the debug
 * flag; AudienceVideoPlayer calls it on each view creation. preloadPlayUrl hands a show's uids,
 * room id and play URL to PIRoomSession.preloadRoom off the calling thread.
 */
package net.fenberen.android.dokidoki.live;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.transcoder.PSLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;

public class PIRoomHelper {
    public static void init() {
        int env;
        if (Framework.isDebug()) {
            // Debug builds read the environment from client config and show it in a toast below;
            // release builds use a fixed value.
            env = ClientConfigManager.getInstance().getConfig().sjdd_push_env;
        } else {
            env = 38;
        }

        // The last argument is true only in release builds, while library debug output and console
        // logging follow the debug flag.
        PIiRoom.initialize(Framework.getApp(), "dokidoki", env, 80, 81, "powzamedia.com", 5000, "", !Framework.isDebug());
        PIiRoomShared.toggleDebug(Framework.isDebug());
        PSLog.setLogToConsole(Framework.isDebug());

        if (Framework.isDebug()) {
            ToastHelper.show("ndselect " + env);
        }
    }

    public static void preloadPlayUrl(final Show show) {
        if (show == null) {
            return;
        }
        // Preloading runs on an io thread; errors thrown there, such as a non-numeric showId, are
        // consumed and ignored.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> ioEmitter) throws Exception {
                // An empty local uid is sent when logged out, and an empty peer uid when the show
                // has no user.
                String myUid = "";
                if (AccountManager.getInstance().isLogin()) {
                    myUid = AccountManager.getInstance().getCurrentUser().uid;
                }
                PIRoomSession.preloadRoom(myUid, show.user != null ? show.user.uid : "", Long.parseLong(show.showId), show.getPlayUrl());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }
}
