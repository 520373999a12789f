package net.fenberen.android.dokidoki.video.detail;

import static org.junit.Assert.assertTrue;

import android.widget.Button;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The video container (the prompt dialog's video area): a control inside it takes a finger's tap.
 */
@RunWith(StandInTestRunner.class)
public class VideoContainerLayoutTest {

    @Test
    public void aControlInsideTheContainerIsTapped() {
        CommonActivity activity = AppDriver.openCommonActivity();
        VideoContainerLayout container = new VideoContainerLayout(activity);
        Button control = new Button(activity);
        AtomicBoolean clicked = new AtomicBoolean();
        control.setOnClickListener(v -> clicked.set(true));
        container.addView(control);
        activity.setContentView(container);
        AppDriver.tap(control);
        assertTrue(clicked.get());
    }
}
