package net.fenberen.android.dokidoki.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The ring's background: a colour set at run time fills the circle drawn under the ring. */
@RunWith(StandInTestRunner.class)
public class RingPercentViewTest {

    @Test
    public void aBackgroundColourSetAtRunTimeIsDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RingPercentView ring = new RingPercentView(activity);
        ring.setBgColor(Color.RED);

        List<Integer> circles = new ArrayList<>();
        ring.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(paint.getColor());
            }
        });

        assertEquals(Color.RED, (int) circles.get(0));
    }
}
