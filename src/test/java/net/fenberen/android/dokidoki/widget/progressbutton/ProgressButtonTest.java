package net.fenberen.android.dokidoki.widget.progressbutton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The record button's hold: a press held half a second starts a long press, and the gesture's end ends it. */
@RunWith(StandInTestRunner.class)
public class ProgressButtonTest {

    @Test
    public void aLongPressWhoseGestureIsCancelledEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressButton button = new ProgressButton(activity);
        activity.addContentView(button, new ViewGroup.LayoutParams(200, 200));
        List<String> got = new ArrayList<>();
        button.setOnLongPressedLisenter(new ProgressButton.OnLongPressListener() {
            @Override
            public void onLongPressEnd() {
                got.add("end");
            }

            @Override
            public void onLongPressStart() {
                got.add("start");
            }
        });

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // a parent takes the gesture over (a swipe), so the button gets a cancel and no release
        button.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_CANCEL, 100, 100, 0));

        assertEquals("[start, end]", got.toString());
    }
}
