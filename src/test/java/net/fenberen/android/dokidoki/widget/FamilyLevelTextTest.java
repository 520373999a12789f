package net.fenberen.android.dokidoki.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The family level badge is as wide as its level's digits. */
@RunWith(StandInTestRunner.class)
public class FamilyLevelTextTest {

    @Test
    public void shownBadgeWidensForALevelWithMoreDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FamilyLevelText badge = new FamilyLevelText(activity);
        badge.setLevel(9);
        activity.addContentView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        int before = badge.getWidth();

        badge.setLevel(10);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertTrue(before + " -> " + badge.getWidth(), badge.getWidth() > before);
    }
}
