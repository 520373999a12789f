package net.fenberen.android.dokidoki.page.live.audience;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.dialog.bottom.LiveBottomDialog;
import net.fenberen.android.dokidoki.dialog.share.ShareDialog2;
import net.fenberen.android.dokidoki.item.LiveUserItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * A room's viewers and sharing it: a signed-in viewer in a room with another viewer sees both in
 * the room's viewer bar with their count (polled from the server); the more button's share row
 * opens the share sheet, and its copy-link row shares the room.
 */
@RunWith(StandInTestRunner.class)
public class RoomViewersShareTest {

    @Test
    public void bothViewersAreShownAndTheRoomIsShared() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        ServerState.User ken = state.addUser("Ken", 0);
        // Ken joins on the server before Mei enters, so the first viewer poll already has both.
        state.join(ken, room.roomId);
        CommonActivity page = AppDriver.openCommonActivity();
        ServerState.User mei = AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(page, room).get();

        TextView count = screen.findViewById(2131296854);
        // The count text is matched by its " 2" ending, and it is polled because the count comes
        // from the server.
        await("count of 2", () -> count.getText().toString().endsWith(" 2"));
        BaseRecyclerAdapter<?> viewers = (BaseRecyclerAdapter<?>) ((RecyclerView) screen.findViewById(2131298293)).getAdapter();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < viewers.getItemCount(); i++) {
            shown.add(((LiveUserItem) viewers.getItem(i)).getUser().uid);
        }
        // Compared as sets, so the order and any repeated rows do not matter. The anchor is not
        // expected among the viewers.
        assertEquals(new HashSet<>(java.util.Arrays.asList(mei.uid, ken.uid)), shown);

        RecyclerView rows = openShareSheet(screen);
        // Scrolls first, because row 5, the copy-link row, has no view holder until it is laid
        // out.
        rows.scrollToPosition(5);
        await("copy link row", () -> rows.findViewHolderForAdapterPosition(5) != null);
        AppDriver.tap(rows.findViewHolderForAdapterPosition(5).itemView);

        // Shares are recorded as text that starts with the sharer's uid and a space and ends with
        // " live/" and the room id.
        await("shared", () -> state.shares.stream().anyMatch(s -> s.startsWith(mei.uid + " ") && s.endsWith(" live/" + room.roomId)));
    }

    /** The room's more button, then its share row: returns the share sheet's (ShareDialog2) rows. */
    static RecyclerView openShareSheet(AudienceLiveActivity screen) throws InterruptedException {
        AppDriver.tap(screen.findViewById(2131296570));
        await("more sheet", () -> ShadowDialog.getLatestDialog() instanceof LiveBottomDialog);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvLiveBottomShare));
        await("share sheet", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog2);
        // The first RecyclerView in the sheet's window, found depth-first.
        return findRecycler(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
