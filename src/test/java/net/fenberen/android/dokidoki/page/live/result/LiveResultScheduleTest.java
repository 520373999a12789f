package net.fenberen.android.dokidoki.page.live.result;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;


import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.clockin.datepicker.ClockInDatePickerFragment;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeDialog;
import net.fenberen.android.dokidoki.prenotice.presenter.PreNoticeEditFragment;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The live result's schedule button opens the schedule page over the result card, where a show
 * is scheduled and kept by the server. (Its own class: the media SDK's peer outlives a test, and
 * a second go-live in the same JVM trips over its network monitor.)
 */
@RunWith(StandInTestRunner.class)
public class LiveResultScheduleTest {

    /**
     * A signed-in user, not the guest, goes live, ends the show, and schedules the next one from
     * the result screen.
     */
    @Test
    public void theScheduleButtonOpensTheSchedulePageOverTheResult() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // The main screen has to exist before going live, because preparePage starts from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerState.User me = AppDriver.signIn(StandInTestRunner.SERVER, "Alice");
        // The later steps run on the signed-in user's session, so wait until the socket server
        // reports that uid online.
        await("websocket signed in", () -> StandInTestRunner.SERVER.socket().isOnline(me.uid));
        // Go live as GoLiveTest: the centre button's prepare page, a title, start, the first frames.
        AnchorLiveActivity anchor = RoomVisit.preparePage(main);
        ((EditText) RoomVisit.prepareView(anchor).findViewById(R.id.input_title)).setText("Last show");
        AppDriver.tap(RoomVisit.prepareView(anchor).findViewById(R.id.btn_start));
        anchor.mPresenter.streamer.onStreamingEvent(2000);
        // The server's room is looked up by the prestart room id the app holds.
        ServerState.Room room = state.rooms.get(LiveManager.getInstance().getPrestart().roomId);
        await("live", () -> room.live);
        LiveResultActivity screen = LiveResultTest.endShow(anchor, room);

        // The button says what it opens; the first time, the scheduling guide comes first, and its
        // confirm button opens the page.
        assertEquals("Schedule a show", AppDriver.shownText(screen.findViewById(R.id.btn_home)).trim());
        AppDriver.tap(screen.findViewById(R.id.btn_home));
        // Both checks are needed: the latest dialog has to be the guide and has to be showing
        // before its confirm button is tapped.
        AppDriver.await("guide", () -> ShadowDialog.getLatestDialog() instanceof PreNoticeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        AppDriver.await("schedule page", () -> schedulePage(screen) != null);
        View page = schedulePage(screen);
        ((EditText) page.findViewById(R.id.edt_title)).setText("Next week's show");
        AppDriver.tap(page.findViewById(R.id.tv_time));
        // The picker counts as ready only once it is added, not hidden and has a view. Before
        // that, getView() below would be null.
        AppDriver.await("date picker", () -> {
            ClockInDatePickerFragment picker = AppDriver.find(screen.getSupportFragmentManager(), ClockInDatePickerFragment.class);
            return picker != null && !picker.isHidden() && picker.getView() != null;
        });
        AppDriver.tap(AppDriver.find(screen.getSupportFragmentManager(), ClockInDatePickerFragment.class)
                .getView().findViewById(R.id.confirm));
        // The time field being shown is taken as the sign that a date was confirmed.
        AppDriver.await("time picked", () -> page.findViewById(R.id.tv_time).isShown());
        AppDriver.tap(page.findViewById(R.id.btn_commit));
        // The server stores the schedule asynchronously, so poll until one exists.
        AppDriver.await("kept by the server", () -> !state.schedules.isEmpty());
        // This takes the first stored schedule. The uid and name checks catch it if that is not
        // the one just made.
        ServerState.Schedule schedule = state.schedules.values().iterator().next();
        assertEquals(me.uid, schedule.uid);
        assertEquals("Next week's show", schedule.name);
    }

    /**
     * Returns null until the edit fragment is added and its view created, so callers poll it.
     */
    private static View schedulePage(LiveResultActivity screen) {
        PreNoticeEditFragment edit = AppDriver.find(screen.getSupportFragmentManager(), PreNoticeEditFragment.class);
        return edit == null ? null : edit.getView();
    }
}
