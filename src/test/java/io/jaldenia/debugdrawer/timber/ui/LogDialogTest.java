package io.jaldenia.debugdrawer.timber.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.OpenableColumns;

import net.fenberen.android.dokidoki.app.CommonActivity;
import net.fenberen.android.standin.AppDriver;
import net.fenberen.android.standin.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Debug tools' log dialog: Share hands the saved log file to the app the user shares it with.
 */
@RunWith(StandInTestRunner.class)
public class LogDialogTest {

    @Test
    public void shareHandsTheLogToAnotherAppThroughAContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device has a mail app that takes shared text.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.ComposeActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        packages.addIntentFilterForActivity(mail, send);
        CommonActivity activity = AppDriver.openCommonActivity();

        LogDialog dialog = new LogDialog(activity);
        dialog.show();
        AppDriver.await("log dialog", dialog::isShowing);
        AppDriver.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        Intent[] sent = new Intent[1];
        AppDriver.await("mail app", () -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The checks Android makes on an intent that leaves an app targeting N or later.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            sent[0].migrateExtraStreamToClipData(app);
            sent[0].prepareToLeaveProcess(app);
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Uri log = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The receiving app finds the file through the URI.
        try (Cursor file = app.getContentResolver().query(log, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(file.moveToFirst() && file.getString(0).endsWith(".log"));
        }
        activity.finish();
    }
}
