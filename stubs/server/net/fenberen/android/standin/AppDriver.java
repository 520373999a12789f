// Part of the stand-in for the app's server: what job tests do to drive the running app against
// StandInServer: wait for replies on the main looper, open the app's CommonActivity (the activity
// that pages are started on), and sign a device in with the app's own quick (history) login.
package net.fenberen.android.standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public final class AppDriver {

    /** The activity the last openCommonActivity opened, described when a wait times out. */
    private static CommonActivity lastActivity;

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
        java.util.List<String> log = StandInTestRunner.SERVER.requestLog;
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's CommonActivity without a target page, as pages are started on it. */
    public static CommonActivity openCommonActivity() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        lastActivity = activity;
        shadowOf(Looper.getMainLooper()).idle();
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
        AccountManager accounts = AccountManager.getInstance();
        if (!accounts.isLoggedInOrAnonymous()) {
            accounts.loginAnonymous();
        }
        await("guest login", accounts::isLoginUseAnonymous);
        ServerState.User guest = server.state().user(accounts.getCurrentUser().uid);
        ServerState.User user = server.state().addUser(screenName, coins);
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
     * Taps a view as a user does: a first-run guide over the window is tapped away, a scrolling parent brings the view
     * into the window, then it must be shown with a size inside the window (else the screen is printed in the
     * failure), and then it is clicked.
     */
    public static void tap(View view) {
        // A frame first lays out a page that was just added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A first-run guide covers the window until it is put away: the user's first tap does that.
        for (View guide = guide(view.getRootView()); guide != null; guide = guide(view.getRootView())) {
            click(guide);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        click(view);
    }

    private static void click(View view) {
        assertInWindow(view);
        view.performClick();
    }

    /** Each view is shown with a size inside its window, as a user reads or taps it; else the screen is printed. */
    public static void assertInWindow(View... views) {
        for (View view : views) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            View window = view.getRootView();
            if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || at[0] < 0 || at[1] < 0
                    || at[0] + view.getWidth() > window.getWidth() || at[1] + view.getHeight() > window.getHeight()) {
                throw new AssertionError("not in the window: " + view + " at " + at[0] + "," + at[1] + " "
                        + view.getWidth() + "x" + view.getHeight() + "\n" + ScreenDump.describe(window));
            }
        }
    }

    /**
     * What puts away the first-run guide shown under a view, or null: a tap anywhere on NewGuideHintView and
     * GuideCoverView, the close icon of the anchor's karaoke guide (MusicGuideAnchorView).
     */
    private static View guide(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof GuideCoverView || view instanceof NewGuideHintView && ((NewGuideHintView) view).getShowing()) {
            return view;
        }
        if (view instanceof MusicGuideAnchorView) {
            return view.findViewById(R.id.anchor_guide_close_icon);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View guide = guide(((ViewGroup) view).getChildAt(i));
                if (guide != null) {
                    return guide;
                }
            }
        }
        return null;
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
