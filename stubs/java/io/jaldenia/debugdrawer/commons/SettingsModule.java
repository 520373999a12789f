// Replacement for the debug drawer library (io.jaldenia.debugdrawer, a renamed io.palaima.debugdrawer;
// not served under this package): the debug page modules this app shows.
package io.jaldenia.debugdrawer.commons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import io.jaldenia.debugdrawer.DebugModule;

/**
 * Settings: opens the system settings of the developer options and of this app.
 */
public class SettingsModule implements DebugModule {
    private final Context mContext;

    public SettingsModule(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        android.widget.LinearLayout layout = new android.widget.LinearLayout(parent.getContext());
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        Button developer = new Button(parent.getContext());
        developer.setText("Developer options");
        developer.setOnClickListener(v -> open(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)));
        Button app = new Button(parent.getContext());
        app.setText("App info");
        app.setOnClickListener(v -> open(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mContext.getPackageName(), null))));
        layout.addView(developer);
        layout.addView(app);
        return layout;
    }

    private void open(Intent intent) {
        io.jaldenia.debugdrawer.timber.util.Intents.maybeStartActivity(mContext, intent);
    }
}
