package net.fenberen.android.dokidoki.live;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;

import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.dialog.user.AudienceUserPopLayout;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A viewer's card in a room: another viewer comments (the server pushes it to the room), a tap on
 * that viewer's name in the chat opens the viewer's card with the name, and its follow button
 * follows the viewer on the server.
 */
@RunWith(StandInTestRunner.class)
public class RoomUserCardTest {

    @Test
    public void aNameInTheChatOpensThatViewersCardWhichFollowsThem() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        CommonActivity page = AppDriver.openCommonActivity();
        ServerState.User mei = AppDriver.signIn(StandInTestRunner.SERVER, "Mei");
        AudienceLiveActivity screen = RoomVisit.enterSignedIn(page, room).get();
        ServerState.User ren = state.addUser("Ren", 0);
        // The chat row must be on screen before the tap, so this waits for the comment to show
        // rather than only sending it.
        RecyclerView chat = commentFrom(screen, ren, room, "hi from Ren");

        // The tap lands on the word "Ren" inside the row's text, so the link over the name gets
        // it, not the row as a whole.
        tapText(chat.findViewById(R.id.chat_item_text_view), "Ren");
        // find skips views that are not shown, and the text check keeps a card for some other user
        // from passing.
        await("Ren's card", () -> find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class) != null
                && AppDriver.shownText(find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class)).contains("Ren"));
        AudienceUserPopLayout card = find(screen.getWindow().getDecorView(), AudienceUserPopLayout.class);
        // The card's views are only checked against the window once its animation has stopped.
        AppDriver.await("the card in place", () -> !card.animating);
        AppDriver.assertInWindow(card.findViewById(R.id.tv_screen_name), card.findViewById(R.id.tv_following),
                card.findViewById(R.id.tv_follow_count), card.findViewById(R.id.tv_follow), card.findViewById(R.id.message_layout));

        AppDriver.tap(card.findViewById(R.id.follow_layout));
        // The follow is checked on the server's record of Mei, not on the card.
        AppDriver.await("Mei follows Ren on the server", () -> mei.following.contains(ren.uid));
    }

    /** Another viewer joins the room and comments (the server pushes it to the room): the chat once it shows the line. */
    static RecyclerView commentFrom(AudienceLiveActivity screen, ServerState.User viewer, ServerState.Room room, String msg)
            throws InterruptedException {
        StandInTestRunner.SERVER.state().join(viewer, room.roomId);
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("room_id", room.roomId);
        comment.put("msg", msg);
        StandInTestRunner.SERVER.socket().sendAs(viewer, "MSG", "MSG", comment);
        RecyclerView chat = screen.findViewById(R.id.chat_list_view);
        await(viewer.screenName + "'s comment", () -> ScreenDump.describe(chat).contains(msg));
        return chat;
    }

    /** A finger's tap (down, up) on the first place the text shows the word: the link there gets it. */
    static void tapText(TextView view, String word) {
        AppDriver.assertInWindow(view);
        Layout layout = view.getLayout();
        // The word must be in the text. Only its first occurrence is tapped.
        int at = view.getText().toString().indexOf(word);
        int line = layout.getLineForOffset(at);
        // x is the middle of the word, shifted by the padding. For example, a word drawn from 40
        // to 70 px with 8 px of padding gives 8 + 55 = 63.
        float x = view.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(at) + layout.getPrimaryHorizontal(at + word.length())) / 2;
        // y is the middle of the word's line, shifted by the top padding.
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up fall at the same point 50 ms apart, so they count as a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth first: returns the first shown view of the type, or null. A hidden match is passed
     * over, but its children are still searched.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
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
}
