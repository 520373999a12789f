package net.fenberen.android.dokidoki.widget.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.SimpleLiveEvent;
import net.fenberen.android.dokidoki.widget.LevelText;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Entry effects in a live room: entries that arrive before the room is ready wait in arrival order
 * (the same entry only once); once the room is ready they play one at a time, each banner leaving the
 * container when its slide-in/hold/slide-out (4 s) ends. An effect id with no stored effect shows
 * nothing and does not hold up the next entry.
 */
@RunWith(StandInTestRunner.class)
public class EnterEffectQueueTest {

    private static SocketMessageData entry(int effectType, String name) {
        SocketMessageData data = new SocketMessageData();
        data.type = "normal";
        data.effectType = effectType;
        data.user = new User("u-" + name);
        data.user.screenName = name;
        data.msg = "joined";
        return data;
    }

    private static String shown(RelativeLayout container) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.append(container.getChildAt(i).getClass().getSimpleName()).append(' ');
        }
        return names.toString().trim();
    }

    /** Idles until what is shown changes (at most 6 s), and returns what is shown then. */
    private static String next(RelativeLayout container) {
        String before = shown(container);
        for (int i = 0; i < 60 && shown(container).equals(before); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        return shown(container);
    }

    @Test
    public void entriesWaitForTheRoomThenPlayOneAtATimeInOrder() {
        // Animation frames follow the test's clock instead of running to the end at once.
        ShadowChoreographer.setPaused(true);
        EnterEffectManager manager = EnterEffectManager.getInstance();
        manager.reset();
        RelativeLayout container = new RelativeLayout(RuntimeEnvironment.getApplication());
        manager.setContainer(container);

        SocketMessageData family = entry(12, "Aki");
        manager.show(family);
        manager.show(entry(11, "Ben"));
        manager.show(family);
        assertEquals("", shown(container));

        LiveManager.getInstance().setActive(true);
        EventManager.postLiveEvent(new SimpleLiveEvent());
        assertEquals("FamilyEnterEffectView", shown(container));
        assertEquals("AnniversaryEnterEffectView", next(container));
        assertEquals("", next(container));
        // The repeated entry was not queued a second time: nothing more comes.
        assertEquals("", next(container));

        manager.show(entry(987654, "Cid"));
        assertEquals("", shown(container));
        manager.show(entry(13, "Dee"));
        assertEquals("ChristmasEnterEffect", shown(container));
        assertEquals("", next(container));
    }

    /** A tap on the end of a family owner's name (the name starts past the role icon and the badge). */
    @Test
    public void tapOnTheEndOfAFamilyOwnersNameClicksTheUser() {
        FamilyEnterEffectView view = new FamilyEnterEffectView(RuntimeEnvironment.getApplication());
        User[] clicked = new User[1];
        view.setOnClickUserListener((v, user) -> clicked[0] = user);
        User owner = entry(12, "Aki").user;
        owner.familyType = 3;
        view.setUser(owner);

        int badge = new LevelText(RuntimeEnvironment.getApplication()).getLevelBitmap(owner.richLevel, 10001).getWidth();
        Paint paint = new Paint();
        paint.setTextSize(DisplayUtils.dpToPx(14f));
        paint.setFakeBoldText(true);
        int nameEnd = DisplayUtils.dpToPx(5f) + DisplayUtils.dpToPx(15f) + DisplayUtils.dpToPx(4f) + badge
                + DisplayUtils.dpToPx(5f) + (int) paint.measureText("Aki") - 1;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, nameEnd, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, nameEnd, 5, 0));
        assertSame(owner, clicked[0]);
    }

    /** A shown banner given a longer entry text widens to hold it (legacy graphics: a character is 1 px). */
    @Test
    public void bannerShownWidensForALongerText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChristmasEnterEffect view = new ChristmasEnterEffect(activity);
        view.setUser(entry(13, "Dee").user);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        int before = view.getWidth();

        view.setText("joined the room, merry Christmas! ".repeat(5));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(before + " -> " + view.getWidth(), view.getWidth() > before);
    }
}
