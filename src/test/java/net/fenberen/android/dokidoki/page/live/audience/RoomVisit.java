package net.fenberen.android.dokidoki.page.live.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.websocket.SocketChannel;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.BaseLiveActivity;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePrepareFragment;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.video.entrance.LiveVideoSelectLayout;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test support for the room jobs: enters a room live on the stand-in server as the app's guest or a signed-in user. */
public final class RoomVisit {

    private RoomVisit() {
    }

    /** Runs the main looper (where the API and socket callbacks land) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // A 15 s wall-clock limit. The condition is checked first, so a condition that already
        // holds returns without running the looper.
        long deadline = System.currentTimeMillis() + 15_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out: " + what);
            }
            // Each pass advances the main looper's clock by 50 ms. The short real sleep gives
            // network and socket threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20L);
        }
    }

    /**
     * From the main screen (which connects the websocket), opens the room the way the app's lists
     * do (BaseLiveActivity), waits for its info, lets the player (a device SDK here) report the
     * stream's first audio, and waits until the screen has joined the room on the server.
     */
    public static ActivityController<AudienceLiveActivity> enter(ServerState.Room room) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen signs in as a guest on its own, and the room is entered only after that.
        await("guest login", () -> AccountManager.getInstance().isLoginUseAnonymous());
        return enterFrom(main, room);
    }

    /**
     * As enter, for a user a test signed in on an open page (AppDriver.signIn): connects the
     * websocket as the main screen does on its first resume (MainPresenter), then opens the room.
     */
    public static ActivityController<AudienceLiveActivity> enterSignedIn(Activity from, ServerState.Room room) throws InterruptedException {
        // The websocket must be online as this user before entering; otherwise the server's join
        // is not seen.
        SocketChannel.connect2();
        String uid = AccountManager.getInstance().getCurrentUser().uid;
        await("websocket signed in", () -> StandInTestRunner.SERVER.socket().isOnline(uid));
        return enterFrom(from, room);
    }

    private static ActivityController<AudienceLiveActivity> enterFrom(Activity from, ServerState.Room room) throws InterruptedException {
        // Needs a current user. The uid is read before the room opens because the join check uses
        // it.
        String uid = AccountManager.getInstance().getCurrentUser().uid;
        BaseLiveActivity.start(from, room.showId, room.roomId, false, "test");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AudienceLiveActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AudienceLiveActivity> screen = Robolectric.buildActivity(AudienceLiveActivity.class, intent).setup();

        TextView anchorName = screen.get().findViewById(2131299055);
        String anchor = StandInTestRunner.SERVER.state().user(room.anchorUid).screenName;
        await("room info shown", () -> anchor.contentEquals(anchorName.getText()));
        // No real player renders here, so its first-audio callback is called directly, and the
        // join below comes after it.
        screen.get().mPresenter.onAudioRenderingStart();
        // Waits for both sides: the server's viewer list and the app's own join result.
        await("joined", () -> room.viewers.contains(uid) && LiveManager.getInstance().liveJoin != null);
        return screen;
    }

    /**
     * Opens the anchor's prepare page as a user does: the main screen's centre button, then its popup's go-live button
     * (the app fetches the prestart room and starts the anchor screen); returns the anchor screen once the page shows.
     */
    public static AnchorLiveActivity preparePage(MainActivity main) throws InterruptedException {
        AppDriver.tap(main.findViewById(R.id.button_photo));
        // Tapped only after the popup's entrance has ended, since centrePopup waits for that.
        AppDriver.tap(centrePopup(main).findViewById(R.id.create_live_button));
        Intent intent = nextStarted(main);
        assertEquals(AnchorLiveActivity.class.getName(), intent.getComponent().getClassName());
        AnchorLiveActivity activity = Robolectric.buildActivity(AnchorLiveActivity.class, intent).setup().get();
        await("prepare page", () -> prepareView(activity) != null);
        return activity;
    }

    /** The main screen's centre-button popup (LiveVideoSelectLayout), once it is shown and its entrance has ended. */
    public static LiveVideoSelectLayout centrePopup(MainActivity main) throws InterruptedException {
        LiveVideoSelectLayout[] popup = new LiveVideoSelectLayout[1];
        // The assignment inside the condition keeps the popup it found. It counts only when shown
        // and no longer animating.
        await("centre button's popup", () -> (popup[0] = find(main.getWindow().getDecorView(), LiveVideoSelectLayout.class)) != null
                && popup[0].isShown() && !popup[0].animating);
        return popup[0];
    }

    /** The next activity the screen starts. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Takes the intent off the queue, so a later call sees only later starts.
        await("an activity started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Depth-first search that returns the first view of the type in child order, or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Goes live as the app's user for the room tests: the prestart (which GoLiveTest reaches
     * through the centre button), the anchor screen's prepare page with a title, start, and the
     * streamer's first frames; returns the anchor screen once the server has the room live.
     */
    public static AnchorLiveActivity goLive(String title) throws InterruptedException {
        LiveManager.getInstance().fetchPrestartLive();
        await("prestart", () -> LiveManager.getInstance().getPrestart() != null);
        LivePrestart prestart = LiveManager.getInstance().getPrestart();
        Application app = RuntimeEnvironment.getApplication();
        BaseLiveActivity.start(app, prestart.roomId, prestart.showId, false);
        AnchorLiveActivity activity = Robolectric.buildActivity(AnchorLiveActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await("prepare page", () -> prepareView(activity) != null);
        ((EditText) prepareView(activity).findViewById(R.id.input_title)).setText(title);
        AppDriver.tap(prepareView(activity).findViewById(R.id.btn_start));
        // As in the karaoke test, this streamer event stands for the streamer's first frames after
        // start.
        activity.mPresenter.streamer.onStreamingEvent(2000);
        ServerState.Room room = StandInTestRunner.SERVER.state().rooms.get(prestart.roomId);
        // Only the server's live flag is awaited, so the anchor screen's own show may still be
        // loading on return.
        await("live", () -> room.live);
        return activity;
    }

    /** The prepare page's view, or null while it is not there. */
    public static View prepareView(AnchorLiveActivity activity) {
        LivePrepareFragment prepare = AppDriver.find(activity.getSupportFragmentManager(), LivePrepareFragment.class);
        return prepare == null ? null : prepare.getView();
    }
}
