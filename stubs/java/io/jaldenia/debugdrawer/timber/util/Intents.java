// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.timber.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public final class Intents {
    private Intents() {
    }

    /**
     * Starts the activity when one can handle the intent, otherwise tells the user.
     */
    public static boolean maybeStartActivity(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "No app can open this", Toast.LENGTH_SHORT).show();
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
