package net.fenberen.android.dokidoki.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The bottom dialogs open over a page and put their content in once their window has the focus. */
@RunWith(StandInTestRunner.class)
public class BottomDialogTest {

    @Test
    public void listMenuDialogShowsItsMenu() {
        CommonActivity activity = AppDriver.openCommonActivity();
        BottomListMenuDialog dialog = new BottomListMenuDialog(activity);
        FrameLayout container = new FrameLayout(activity);
        dialog.setContentView(container);
        dialog.contentContainer = container;
        dialog.items = new ArrayList<>();
        dialog.items.add(new BottomListMenuView.MenuItem2("Report", 0));
        dialog.show();
        dialog.onWindowFocusChanged(true);
        assertTrue(dialog.isShowing());
        assertTrue(container.getChildAt(0) instanceof BottomListMenuView);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupLayoutDialogShowsItsPopup() {
        CommonActivity activity = AppDriver.openCommonActivity();
        BottomPopupLayoutDialog dialog = new BottomPopupLayoutDialog(activity);
        FrameLayout container = new FrameLayout(activity);
        dialog.setContentView(container);
        dialog.contentContainer = container;
        dialog.popupLayout = new BasePopupLayout(activity) {
            @Override
            public int getContentLayoutResId() {
                return R.layout.default_action_dialog;
            }

            @Override
            public void initContent() {
            }
        };
        dialog.show();
        dialog.onWindowFocusChanged(true);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.popupLayout.getParent() == container);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
