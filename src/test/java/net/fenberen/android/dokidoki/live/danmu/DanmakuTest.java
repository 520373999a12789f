package net.fenberen.android.dokidoki.live.danmu;

import static net.fenberen.android.dokidoki.page.live.audience.RoomVisit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.appcompat.widget.SwitchCompat;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.RoomVisit;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.ServerState;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Danmaku: with the room's danmaku switch on, a sent comment goes as a paid bullet comment
 * (MNY MSG); the server charges the sender, keeps it and pushes it back to the room, and the
 * room's danmaku band runs it.
 */
@RunWith(StandInTestRunner.class)
public class DanmakuTest {

    @Test
    public void aDanmakuIsChargedKeptAndRunsAcrossTheRoom() throws Exception {
        ServerState state = StandInTestRunner.SERVER.state();
        ServerState.Room room = state.startLive(state.addUser("Aki", 0), "Evening show");
        AudienceLiveActivity screen = RoomVisit.enter(room).get();
        ServerState.User me = state.user(AccountManager.getInstance().getCurrentUser().uid);
        // The balance is read before sending, so the charge can be checked. For example, 100 coins
        // and a price of 10 should leave 90.
        long coins = me.coins;
        // The listener adds lines while the awaits read the list. A copy-on-write list lets both
        // go on without a ConcurrentModificationException.
        List<String> lines = new CopyOnWriteArrayList<>();
        ((DanmuContainerView) screen.findViewById(2131299226)).setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // Lines are recorded as they enter the band, because each leaves once it
                        // has crossed. Looking at the band's children later could miss it.
                        collectText(child, lines);
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {
                    }
                });

        // The switch must be on before the comment goes. The checks below expect a kept danmaku
        // with its price charged.
        AppDriver.tap(screen.findViewById(2131296524));
        ((SwitchCompat) screen.findViewById(2131298444)).setChecked(true);
        ((EditText) screen.findViewById(2131296968)).setText("what a song");
        AppDriver.tap(screen.findViewById(2131296525));

        // The wait holds only for exactly one kept message.
        await("kept by the server", () -> room.messages.size() == 1);
        assertTrue(room.messages.get(0).danmaku);
        assertEquals("what a song", room.messages.get(0).text);
        assertEquals(coins - state.danmakuPrice, me.coins);
        await("run across the danmaku band", () -> lines.contains("what a song"));
    }

    /** The texts of the lines launched into a band (each leaves it once it has crossed). */
    private static void collectText(View view, List<String> out) {
        // Text views are collected, groups are searched, and any other view is ignored.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
