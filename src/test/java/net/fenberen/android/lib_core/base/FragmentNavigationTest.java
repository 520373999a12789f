package net.fenberen.android.lib_core.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.fenberen.android.standin.StandInTestRunner;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The single-activity navigation the app is built on: load a root page, start a page on top,
 * go back.
 */
@RunWith(StandInTestRunner.class)
public class FragmentNavigationTest {

    /**
     * Id given to the host's container view in onCreate. loadRootFragment and start place pages in
     * the view with this id, so the two must match.
     */
    private static final int CONTAINER = 0x7f0f0001;

    public static class HostActivity extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // An AppCompat theme has to be in place before super.onCreate. Without it, AppCompat
            // throws when the content view is set up.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    public static class Page extends SupportFragment {
        int newBundles;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onNewBundle(Bundle args) {
            newBundles++;
        }
    }

    /**
     * OtherPage is a distinct class, so starting it over a Page adds a new page. A plain Page on
     * top of a Page is reused under SINGLETOP instead.
     */
    public static class OtherPage extends Page {
    }

    @Test
    public void startHidesThePreviousPageAndBackShowsItAgain() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Page root = new Page();
        activity.loadRootFragment(CONTAINER, root);
        // Fragment transactions run later on the main looper. Idling it runs them before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.isSupportVisible());

        OtherPage next = new OtherPage();
        root.start(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(next, activity.getTopFragment());
        assertSame(root, next.getPreFragment());
        assertTrue(root.isHidden());
        assertFalse(root.isSupportVisible());
        assertTrue(next.isSupportVisible());

        // Back pops next, so root becomes the top page and visible again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(root, activity.getTopFragment());
        assertTrue(root.isSupportVisible());
    }

    @Test
    public void singleTopReusesTheTopPage() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        Page root = new Page();
        activity.loadRootFragment(CONTAINER, root);
        shadowOf(Looper.getMainLooper()).idle();

        // root is a Page and is on top, so SINGLETOP reuses it. The new Page is never added, and
        // root gets exactly one onNewBundle call.
        root.start(new Page(), SupportFragment.SINGLETOP);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(root, activity.getTopFragment());
        assertTrue(root.newBundles == 1);
    }
}
