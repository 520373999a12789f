package net.fenberen.android.dokidoki.page.child.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Profile editing, one text field: the key picks the limit shown to the user, the remaining count
 * follows the input, and an empty name is never sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProfileItemEditPresenterTest {

    /** Records what the presenter tells the page. */
    static class RecordingView implements ProfileItemEditView {
        /**
         * Title, mode, loading, hide and finish calls in order. The other fields keep only the
         * last value given.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * -1 means never set, so a missing setMaxLength or showRemainCount fails the equality
         * checks.
         */
        int maxLength = -1;
        int remain = -1;
        String input;

        @Override public void setTitle(int titleRes) { calls.add("title:" + titleRes); }
        @Override public void setInputText(String inputString) { input = inputString; }
        @Override public void applyEditMode(int key) { calls.add("mode:" + key); }
        @Override public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
        @Override public void showRemainCount(int remainCount) { remain = remainCount; }
        @Override public void showLoading() { calls.add("loading"); }
        @Override public void hideLoading() { calls.add("hide"); }
        @Override public boolean isPageActive() { return true; }
        @Override public boolean isPageValid() { return true; }
        @Override public void finish() { calls.add("finish"); }
        @Override public void setFragmentResult(int resultCode, Bundle bundle) { }
    }

    private ProfileItemEditPresenter<RecordingView> presenter;
    private RecordingView view;

    @Before
    public void setUp() {
        // The framework gets the application before any presenter is made.
        Framework.initContext((BaseApplication) RuntimeEnvironment.getApplication());
        view = new RecordingView();
        presenter = new ProfileItemEditPresenter<>();
        presenter.attach(view, RuntimeEnvironment.getApplication());
    }

    /**
     * The key is a string resource id under "profile_edit_key". onExtras runs before
     * onViewCreated, which applies it.
     */
    private void open(int key) {
        Bundle args = new Bundle();
        args.putInt("profile_edit_key", key);
        presenter.onExtras(args);
        // A null saved state stands for a first creation.
        presenter.onViewCreated(null);
    }

    @Test
    public void introductionAllowsHundredCharactersAndCountsDown() {
        open(R.string.Profile_Introduction);

        assertTrue(view.calls.contains("title:" + R.string.Profile_Introduction));
        assertTrue(view.calls.contains("mode:" + R.string.Profile_Introduction));
        assertEquals(100, view.maxLength);

        // Remaining is the limit minus the length: 100 − 30 = 70.
        presenter.onInputLengthChanged(30);
        assertEquals(70, view.remain);

        presenter.onCleanClick();
        // Clean sets the empty string, not null.
        assertEquals("", view.input);
    }

    @Test
    public void nameIsLimitedToSixteenAndNotSentEmpty() {
        open(R.string.Profile_Name);
        assertEquals(16, view.maxLength);

        // A name of only spaces: no loading shown means no request was started.
        presenter.onSaveClick(new SpannableStringBuilder("   "));
        assertFalse(view.calls.contains("loading"));

        // Cancel finishes the page without saving.
        presenter.onCancelClick();
        assertTrue(view.calls.contains("finish"));
    }
}
