// Part of the stand-in for the app's server: what job tests do to drive the running app against
// StandInServer: run the main looper as a device does (frame by frame, the clock moving) while
// waiting for replies, tap and drag views with a finger's touch events, open the app's
// CommonActivity (the activity that pages are started on), and sign a device in with the app's
// own quick (history) login.
package net.fenberen.android.standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.dokidoki.page.guide.GuideCoverView;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.dokidoki.widget.MusicGuideAnchorView;
import net.fenberen.android.lib_core.config.server.ServerConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

public final class AppDriver {

    /** The activity the last openCommonActivity opened, described when a wait times out. */
    private static CommonActivity lastActivity;
    /** A frame of a device's display (60 a second): the clock moves on by it between the main looper's turns. */
    private static final long FRAME_MS = 16L;
    /** How long past a wait's end the clock may run on while the main looper still has tasks due. */
    private static final long SETTLE_MS = 10_000L;
    /** How many tasks the main looper runs at most in one frame. */
    private static final int TASKS_A_FRAME = 200;

    private AppDriver() {
    }

    /** The fragments of an activity (tree) and the texts its window shows. */
    private static String describe(CommonActivity activity) {
        if (activity == null) {
            return "";
        }
        StringBuilder out = new StringBuilder("\nfragments:");
        describeFragments(activity.getSupportFragmentManager(), "\n  ", out);
        out.append("\nshown:\n").append(shownText(activity.getWindow().getDecorView()));
        out.append("views:\n");
        tree(activity.getWindow().getDecorView(), "", out);
        java.util.List<String> log = new java.util.ArrayList<>(StandInTestRunner.SERVER.requestLog);
        out.append("requests:\n");
        for (String line : log.subList(Math.max(0, log.size() - 12), log.size())) {
            out.append(line).append('\n');
        }
        return out.toString();
    }

    private static void describeFragments(FragmentManager manager, String indent, StringBuilder out) {
        for (Fragment fragment : manager.getFragments()) {
            out.append(indent).append(fragment.getClass().getSimpleName())
                    .append(fragment.isHidden() ? " (hidden)" : "").append(fragment.getView() == null ? " (no view)" : "");
            if (fragment.isAdded()) {
                describeFragments(fragment.getChildFragmentManager(), indent + "  ", out);
            }
        }
    }

    /** Runs the main looper (where API callbacks land) until the condition holds, at most 15 s. */
    public static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + describe(lastActivity));
            }
            // Advancing the clock lets the frame callbacks (layout of lists) and delayed posts run.
            runFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        runFor(Duration.ZERO);
    }

    /**
     * Runs the main looper for a span of the clock as a device does, frame by frame: what is due runs, the windows
     * are drawn, and the clock moves on to the next frame, to the end of the span; past it while a task other than
     * the display's frames is still due. A task that posts itself again for now until a Scroller finishes (pull to
     * refresh's PtrFrameLayout$ScrollChecker) so goes on once a frame and ends; Robolectric's idle() runs what is due
     * without moving the clock, so it would run such a task for ever.
     */
    public static void runFor(Duration span) {
        long end = SystemClock.uptimeMillis() + span.toMillis();
        while (true) {
            long frame = SystemClock.uptimeMillis();
            long next = frame < end ? Math.min(frame + FRAME_MS, end) : frame + FRAME_MS;
            runDue(next);
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                computeScroll(window, ScreenDump.shownBox(window));
            }
            long now = SystemClock.uptimeMillis();
            if (now >= end && onlyFramesDue()) {
                return;
            }
            if (now >= end + SETTLE_MS) {
                throw new AssertionError("the main looper still has tasks due " + SETTLE_MS + " ms after the wait"
                        + describe(lastActivity));
            }
            if (now < next) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(next - now));
            }
        }
    }

    /**
     * Runs the main looper's tasks that are due, and those they post for now, until the next frame: the display's
     * frames (Robolectric moves the clock on for each one asked for) may bring the clock there; a task that posts
     * itself again for now is run at most a frame's worth of times.
     */
    private static void runDue(long nextFrame) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < TASKS_A_FRAME && !looper.isIdle() && SystemClock.uptimeMillis() < nextFrame; i++) {
            looper.runOneTask();
        }
    }

    /**
     * Whether no task is due but the display's frames (Choreographer's, of animations and layout, which move the
     * clock on by themselves): a task posted for now that is still due has not ended.
     */
    private static boolean onlyFramesDue() {
        if (shadowOf(Looper.getMainLooper()).isIdle()) {
            return true;
        }
        MessageQueue queue = Looper.getMainLooper().getQueue();
        long now = SystemClock.uptimeMillis();
        synchronized (queue) {
            boolean barrier = false;
            for (Message message = ReflectionHelpers.getField(queue, "mMessages");
                 message != null && message.getWhen() <= now; message = ReflectionHelpers.getField(message, "next")) {
                if (message.getTarget() == null) {
                    // A barrier holds back the plain tasks behind it until the next frame's layout.
                    barrier = true;
                } else if ((!barrier || message.isAsynchronous())
                        && !message.getTarget().getClass().getName().startsWith(Choreographer.class.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * What drawing a frame asks of each view a window shows (Robolectric draws none): computeScroll, by which a pager,
     * a scroll view or a drawer moves its Scroller on. A view its parent clips away is not drawn.
     */
    private static void computeScroll(View view, Rect clip) {
        Rect shown = ScreenDump.box(view);
        if (view.getVisibility() != View.VISIBLE || !shown.intersect(clip)) {
            return;
        }
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i), group.getClipChildren() ? shown : clip);
            }
        }
    }

    /** The app's CommonActivity without a target page, as pages are started on it. */
    public static CommonActivity openCommonActivity() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        lastActivity = activity;
        runFor(Duration.ZERO);
        return activity;
    }

    /**
     * Opens a page as the app starts on a new device: the guest session and the device id (which
     * the splash asks for) are in before it returns.
     */
    public static CommonActivity openAsGuestDevice() {
        CommonActivity activity = openCommonActivity();
        AccountManager accounts = AccountManager.getInstance();
        ServerConfig.requestUDID();
        await("guest login and device id", () -> accounts.isLoginUseAnonymous()
                && !TextUtils.isEmpty(ServerConfig.unique_device_id));
        return activity;
    }

    /**
     * Signs the device in as a named user: a guest session first (as the app's start makes), then
     * the server gets a named account last used on this device, and the app's quick login
     * (login history, then history login) signs it in. Needs an activity on top.
     */
    public static ServerState.User signIn(StandInServer server, String screenName) {
        return signIn(server, screenName, 0);
    }

    /** As signIn, for a user who has coins on the server. */
    public static ServerState.User signIn(StandInServer server, String screenName, long coins) {
        return signIn(server, screenName, coins, 1);
    }

    /** As signIn, for a user of a level on the server (the sign-in's record carries it to the app). */
    public static ServerState.User signIn(StandInServer server, String screenName, long coins, int level) {
        AccountManager accounts = AccountManager.getInstance();
        if (!accounts.isLoggedInOrAnonymous()) {
            accounts.loginAnonymous();
        }
        await("guest login", accounts::isLoginUseAnonymous);
        ServerState.User guest = server.state().user(accounts.getCurrentUser().uid);
        ServerState.User user = server.state().addUser(screenName, coins);
        user.level = level;
        user.deviceKey = guest.deviceKey;
        accounts.requestDeviceLogin("test");
        await("login of " + screenName, () -> accounts.isLogin()
                && user.uid.equals(accounts.getCurrentUser().uid));
        return user;
    }

    /** The first added fragment of a type, searched through all child fragment managers. */
    public static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Taps a view as a user does: a scrolling parent brings the view into the window, then it must be shown with a
     * size inside the window (else the screen is printed in the failure), and then a finger touches the middle of its
     * shown part: a down and an up through the window's touch dispatch, which runs the view's touch listener and its
     * click. A first-run guide over the view takes the touch and is put away, as the user's first tap does; anything
     * else that takes it covers the view (printed in the failure).
     */
    public static void tap(View view) {
        finger(view, 0, 0);
    }

    /**
     * Drags a view as a user does: a finger put on the middle of its shown part (as for tap) moves by dx, dy over a
     * dozen frames and is lifted.
     */
    public static void drag(View view, int dx, int dy) {
        finger(view, dx, dy);
    }

    private static void finger(View view, int dx, int dy) {
        // A frame first lays out a page that was just added.
        runFor(Duration.ofMillis(20));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        runFor(Duration.ofMillis(20));
        for (View guide = press(view, dx, dy), last = null; guide != null; last = guide, guide = press(view, dx, dy)) {
            if (guide == last) {
                throw new AssertionError("the tap did not put the guide away: " + guide + "\n"
                        + ScreenDump.describe(view.getRootView()));
            }
            if (guide instanceof MusicGuideAnchorView) {
                press(guide.findViewById(R.id.anchor_guide_close_icon), 0, 0);
            }
            runFor(Duration.ofMillis(400));
        }
    }

    /**
     * A finger's touch events on the shown middle of a view, through its window's dispatch: down, moves, up. Where
     * another view over it takes the touch, the finger goes on the middle of the largest part of the view beside that
     * one. Returns null, or the first-run guide that took the touch instead (tapped: GuideCoverView and
     * NewGuideHintView go away on a tap; the karaoke guide, MusicGuideAnchorView, by its close icon).
     */
    private static View press(View view, int dx, int dy) {
        assertInWindow(view);
        Rect shown = ScreenDump.shownBox(view);
        View window = view.getRootView();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, x, y);
        View taker = touched(window);
        Rect beside = shown;
        if (!within(taker, view) && !within(view, taker) && guideOver(taker) == null) {
            touch(window, down, MotionEvent.ACTION_CANCEL, x, y);
            beside = beside(shown, ScreenDump.shownBox(taker));
            x = beside.exactCenterX();
            y = beside.exactCenterY();
            touch(window, down, MotionEvent.ACTION_DOWN, x, y);
            taker = touched(window);
        }
        // Where nothing of the view is left beside what covers it, the finger does not reach it.
        boolean reached = !beside.isEmpty() && (within(taker, view) || within(view, taker));
        View guide = reached ? null : guideOver(taker);
        if (!reached && (guide == null || guide instanceof MusicGuideAnchorView)) {
            touch(window, down, MotionEvent.ACTION_CANCEL, x, y);
            if (guide == null) {
                throw new AssertionError("the finger on " + view + " at " + (int) x + "," + (int) y + " lands on "
                        + taker + ", which covers it\n" + ScreenDump.describe(window));
            }
            return guide;
        }
        // A guide that took the touch is tapped, not dragged.
        int moves = guide == null && (dx != 0 || dy != 0) ? 12 : 0;
        for (int i = 1; i <= moves; i++) {
            runFor(Duration.ofMillis(FRAME_MS));
            touch(window, down, MotionEvent.ACTION_MOVE, x + dx * i / (float) moves, y + dy * i / (float) moves);
        }
        touch(window, down, MotionEvent.ACTION_UP, moves == 0 ? x : x + dx, moves == 0 ? y : y + dy);
        // A view posts its click on the finger's lift.
        runFor(Duration.ZERO);
        return guide;
    }

    /** The first-run guide a view is in, or null. */
    private static View guideOver(View view) {
        for (Object up = view; up instanceof View; up = ((View) up).getParent()) {
            if (up instanceof GuideCoverView || up instanceof NewGuideHintView || up instanceof MusicGuideAnchorView) {
                return (View) up;
            }
        }
        return null;
    }

    /** The largest part of a box beside (above, below, left or right of) a box over it. */
    private static Rect beside(Rect box, Rect over) {
        Rect best = new Rect();
        Rect[] parts = {
            new Rect(box.left, box.top, box.right, over.top), new Rect(box.left, over.bottom, box.right, box.bottom),
            new Rect(box.left, box.top, over.left, box.bottom), new Rect(over.right, box.top, box.right, box.bottom)};
        for (Rect part : parts) {
            if (part.intersect(box) && part.width() * part.height() > best.width() * best.height()) {
                best = part;
            }
        }
        return best;
    }

    private static void touch(View window, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The view that took the touch going on in a window: the end of the chain of its ViewGroups' touch targets. */
    private static View touched(View window) {
        View view = window;
        Object target;
        while (view instanceof ViewGroup && (target = ReflectionHelpers.getField(view, "mFirstTouchTarget")) != null) {
            view = ReflectionHelpers.getField(target, "child");
        }
        return view;
    }

    /** Whether a view is the other or inside it. */
    private static boolean within(View view, View other) {
        for (Object up = view; up instanceof View; up = ((View) up).getParent()) {
            if (up == other) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each view is shown with a size inside its window, as a user reads or taps it, and is not cut away by an
     * ancestor that clips it (a ViewGroup clips its children); else the screen is printed.
     */
    public static void assertInWindow(View... views) {
        for (View view : views) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            View window = view.getRootView();
            if (ScreenDump.shownBox(view).isEmpty() || at[0] < 0 || at[1] < 0
                    || at[0] + view.getWidth() > window.getWidth() || at[1] + view.getHeight() > window.getHeight()) {
                throw new AssertionError("not in the window: " + view + " at " + at[0] + "," + at[1] + " "
                        + view.getWidth() + "x" + view.getHeight() + " shown "
                        + ScreenDump.shownBox(view).toShortString()
                        + "\n" + ScreenDump.describe(window));
            }
        }
    }

    /** The texts of the shown TextViews under a view, one a line. */
    public static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        collectText(view, out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void tree(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        out.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE")
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            out.append(" items=").append(list.getAdapter() == null ? -1 : list.getAdapter().getItemCount())
                    .append(" lm=").append(list.getLayoutManager() == null ? "none" : list.getLayoutManager().getClass().getSimpleName());
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup && indent.length() < 60) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + " ", out);
            }
        }
    }
}
