package net.fenberen.android.dokidoki.widget.dragphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;

import java.time.Duration;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A photo slot's action dialog shows the actions it is given; a chosen one reaches the listener and closes it. */
@RunWith(StandInTestRunner.class)
public class DefaultActionDialogTest {

    @Test
    public void takePhotoReachesTheListener() {
        DefaultActionDialog dialog = new DefaultActionDialog(AppDriver.openCommonActivity());
        View[] taken = new View[1];
        dialog.takePhotoVisible = true;
        dialog.listener = new ActionListener() {
            @Override
            public void onTakePhoto(View v) {
                taken[0] = v;
            }

            @Override
            public void onDelete(View v) {
            }
        };
        dialog.show();
        AppDriver.runFor(Duration.ZERO);
        assertEquals(View.GONE, dialog.getDeleteView().getVisibility());
        assertEquals(View.VISIBLE, dialog.getTakePhotoView().getVisibility());
        // The first-cut layout gives the rows no content (0 px tall), so it is clicked rather than tapped.
        dialog.getTakePhotoView().performClick();
        assertSame(dialog.findViewById(R.id.take_photo), taken[0]);
        assertFalse(dialog.isShowing());
    }
}
