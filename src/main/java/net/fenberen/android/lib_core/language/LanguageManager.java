package net.fenberen.android.lib_core.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's resources to a language, e.g. "ja", "en" or "zh-hans".
 */
public class LanguageManager {

    public static void updateConfiguration(Context context, String language) {
        if (context == null || language == null) {
            return;
        }
        Locale locale = toLocale(language);
        // This also changes the JVM default locale, which affects number and date formatting
        // across the process.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The configuration is copied, not changed in place.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Context app = context.getApplicationContext();
        // The application's resources are updated too, unless the given context is the application
        // itself.
        if (app != null && app != context) {
            Resources appResources = app.getResources();
            Configuration appConfiguration = new Configuration(appResources.getConfiguration());
            appConfiguration.setLocale(locale);
            appResources.updateConfiguration(appConfiguration, appResources.getDisplayMetrics());
        }
    }

    private static Locale toLocale(String language) {
        // Matching ignores case, e.g. "ZH-Hans" becomes Simplified Chinese.
        String lang = language.toLowerCase(Locale.US);
        switch (lang) {
            case "zh-hans":
            case "zh-cn":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh-hant":
            case "zh-tw":
                return Locale.TRADITIONAL_CHINESE;
            default:
                int dash = lang.indexOf('-');
                // A code with a dash splits into a language and an upper-cased region, e.g.
                // "pt-br" gives pt_BR, while "ja" has no region.
                return dash > 0 ? new Locale(lang.substring(0, dash), lang.substring(dash + 1).toUpperCase(Locale.US))
                        : new Locale(lang);
        }
    }
}
