package net.fenberen.android.dokidoki.page.live.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.SnowStickerManager;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.dokidoki.page.main.MainActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ScreenDump;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Go live: the go-live button of the home screen's centre-button popup fetches the prestart room
 * (LiveManager), the anchor screen opens on it with the prepare page on top, where a title too
 * long is warned; "start" on the prepare page starts the push, and once the streaming SDK reports
 * the first valid data the show goes live on the server with the title typed in. A viewer's comment shows in the anchor's chat, and the anchor's own, typed
 * after the chat button, reaches the server. In the room's menu, Large text makes the next chat line larger and Auto hello
 * is stored by the server. Ending the live stops the show on the server.
 */
@RunWith(StandInTestRunner.class)
public class GoLiveTest {

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20L);
        }
    }

    /** The chat's text view that shows a line. */
    private static TextView chatLine(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = chatLine(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aBeautySdkThatFailedToStartIsNotTakenForStarted() {
        // No beauty library is packaged for this device's ABI: the home screen's start fails, and
        // so does the next try.
        SnowStickerManager.startSdk();
        SnowStickerManager.startSdk();
        assertFalse(SnowStickerManager.sdkStarted);
    }

    @Test
    public void prepareThenStartPutsTheShowLiveOnTheServer() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        // The home screen connects the room socket.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String uid = AppDriver.signIn(StandInTestRunner.SERVER, "Alice").uid;
        await("websocket signed in", () -> StandInTestRunner.SERVER.socket().isOnline(uid));

        AnchorLiveActivity activity = RoomVisit.preparePage(main);
        LivePrestart prestart = LiveManager.getInstance().getPrestart();
        ServerState.Room room = state.rooms.get(prestart.roomId);
        assertEquals(uid, room.anchorUid);
        assertFalse(room.live);
        View page = RoomVisit.prepareView(activity);
        EditText title = page.findViewById(R.id.input_title);
        TextView remain = page.findViewById(R.id.text_remain_count);
        AppDriver.assertInWindow(title, remain);
        // Typing: a title of 36 characters is warned; the remaining count follows what is typed.
        AppDriver.tap(title);
        title.setText("An evening of songs, talk and guests");
        assertEquals(activity.getString(R.string.Title_Text_OutRange), ShadowToast.getTextOfLatestToast());
        title.setText("Evening talk");
        assertEquals(activity.getString(R.string.Common_Input_Remain, 8), remain.getText().toString());
        AppDriver.tap(page.findViewById(R.id.btn_start));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isStreamShowing());

        // The streaming SDK reports its first valid data (event 2000): the app starts the show.
        activity.mPresenter.streamer.onStreamingEvent(2000);
        await("show live on the server", () -> room.live);
        assertEquals("Evening talk", room.name);
        // The room over the camera: the anchor's credits, chat, input and toolbar.
        View camera = activity.findViewById(R.id.content_frame);
        assertEquals(320 * 470, camera.getWidth() * camera.getHeight());
        AppDriver.assertInWindow(camera, activity.findViewById(R.id.user_credit_layout),
                activity.findViewById(R.id.message_layout), activity.findViewById(R.id.chat_edit_text),
                activity.findViewById(R.id.send_chat_button), activity.findViewById(R.id.bottom_button));

        // Chat: a viewer comments from their own app; the anchor answers.
        ServerState.User ren = state.addUser("Ren", 0);
        state.join(ren, room.roomId);
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("room_id", room.roomId);
        comment.put("msg", "hi from Ren");
        assertNull(StandInTestRunner.SERVER.socket().sendAs(ren, "MSG", "MSG", comment));
        RecyclerView chat = activity.findViewById(R.id.chat_list_view);
        await("shown in the anchor's chat", () -> ScreenDump.describe(chat).contains("hi from Ren"));

        // The room's menu (the menu button; AnchorMenuDialog for a video show): Large text marks
        // itself and the chat's next line is larger; Auto hello is stored by the server.
        float normal = chatLine(chat, "hi from Ren").getTextSize();
        AppDriver.tap(activity.findViewById(R.id.beauty_bt));
        Dialog menu = ShadowDialog.getLatestDialog();
        TextView largeText = menu.findViewById(R.id.tv_live_setting);
        TextView autoHello = menu.findViewById(R.id.tv_live_autosayhi);
        AppDriver.assertInWindow(largeText, autoHello);
        AppDriver.tap(largeText);
        assertTrue(largeText.isSelected());
        comment.put("msg", "again from Ren");
        assertNull(StandInTestRunner.SERVER.socket().sendAs(ren, "MSG", "MSG", comment));
        await("Ren's second line", () -> ScreenDump.describe(chat).contains("again from Ren"));
        assertTrue(chatLine(chat, "again from Ren").getTextSize() > normal);
        AppDriver.tap(autoHello);
        await("auto hello stored by the server", () -> state.user(uid).autoSayHi == 1);
        assertTrue(autoHello.isSelected());
        menu.dismiss();

        AppDriver.tap(activity.findViewById(R.id.chat_button));
        EditText input = activity.findViewById(R.id.chat_edit_text);
        View send = activity.findViewById(R.id.send_chat_button);
        AppDriver.assertInWindow(chat, input, send);
        input.setText("welcome Ren");
        AppDriver.tap(send);
        await("the anchor's comment stored by the server", () -> room.messages.size() == 3);
        assertEquals(uid, room.messages.get(2).fromUid);
        assertEquals("welcome Ren", room.messages.get(2).text);

        // Back asks to end the show; OK stops it on the server.
        activity.onBackPressedSupport();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        AppDriver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        await("show stopped on the server", () -> room.ended);
        assertFalse(room.live);
    }
}
