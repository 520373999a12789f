/*
 * Fetches a prompt description from a URL and shows it according to its style: style "1" as a
 * PromptDialog and "2" as a TwitterFollowDialog, both after prompt.delay seconds on the main
 * handler, and "0" as a native AlertDialog with up to three buttons. Alert buttons can open a URL
 * and run events, such as sending the user to this app's store page, and each tap stores the
 * prompt id in preferences so a non-repeating prompt is not shown again. The remaining public
 * methods forward dismiss, clear, channel-leave and show requests to RuntimePromptManager. A
 * lazily created singleton holds the alert currently built.
 */
package net.fenberen.android.dokidoki.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.dialog.TwitterFollowDialog;
import net.fenberen.android.dokidoki.dialog2.PromptDialog;
import net.fenberen.android.dokidoki.prompt.bean.Prompt;
import net.fenberen.android.dokidoki.prompt.bean.PromptButton;
import net.fenberen.android.dokidoki.prompt.bean.PromptButtonEvent;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.preference.Preference;

public class PromptManager {
    /**
     * Created on the first getInstance call.
     */
    private static PromptManager instance;
    /**
     * The last alert built by showAlert, kept so the next showAlert can dismiss it first.
     */
    private AlertDialog alertDialog;

    /**
     * Shows the prompt in the most recently created BaseActivity; with none, or one that is
     * finishing, the prompt is dropped rather than attached to a closing window.
     */
    private void showPrompt(Prompt prompt) {
        BaseActivity baseActivity = Framework.getApp().getLastCreatedBaseActivity();
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        PromptDialog.showPrompt(baseActivity, prompt);

    }


    /**
     * Requests the prompt and dispatches on its style; a null or empty URL makes no request, and
     * only onSuccess is handled here.
     */
    public void fetchPrompt(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DokiApi.requestPrompt2(url, new ApiCallback<Prompt>() {
            @Override
            public void onSuccess(final Prompt prompt) {
                // Invalid prompts are discarded before their style is looked at.
                if (!prompt.isValid()) {
                    return;
                }
                // Styles are compared as strings; any value other than "0", "1" or "2" falls to
                // default and shows nothing.
                switch (prompt.style) {
                    case "1": {
                        // delay is in seconds and postDelayed takes milliseconds, so delay 5 waits
                        // 5000 ms; the activity is looked up only when the delay ends.
                        Framework.getMainHandler().postDelayed(() -> {
                            Logger.onEvent("app_alert", "show");
                            showPrompt(prompt);
                        }, prompt.delay * 1000);
                        break;
                    }
                    case "0": {
                        // showAlert applies the delay itself, so no posting is done here.
                        showAlert(prompt);
                        break;
                    }
                    case "2": {
                        Framework.getMainHandler().postDelayed(() -> {
                            BaseActivity baseActivity = Framework.getApp().getLastCreatedBaseActivity();
                            if (baseActivity == null || baseActivity.isFinishing()) {
                                return;
                            }
                            new TwitterFollowDialog(baseActivity, prompt).show();
                        }, prompt.delay * 1000);
                        break;

                    }
                    default:
                        break;
                }
            }
        });


    }

    /**
     * Builds the alert after prompt.delay seconds: button 0 becomes the negative button, 1 the
     * neutral and 2 the positive, and any further buttons are ignored.
     */
    private void showAlert(Prompt prompt) {
        // The earlier alert is dismissed right away, before the delay, so it does not stay up
        // under the new one.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        Framework.getApp().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = Framework.getApp().getLastCreatedActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // Holds the id of the last prompt whose button was tapped, "-1" if none; a prompt
                // with that id shows again only when isRepeat is 1.
                String promptId = Preference.getString("PromptID", "-1");
                if (promptId.equals(prompt.id) && prompt.isRepeat != 1) {
                    return;
                }

                // The dialog is made non-cancelable below, so with a null or empty button list it
                // could not be closed; both cases return without showing.
                if (prompt.buttons != null) {
                    AlertDialog.Builder builder;
                    final int buttonSize = prompt.buttons.size();
                    if (buttonSize <= 0) {
                        return;
                    }

                    builder = new AlertDialog.Builder(activity);
                    builder.setTitle(prompt.title);
                    builder.setMessage(prompt.content);
                    builder.setCancelable(false);

                    // Put negative button
                    if (buttonSize > 0) {
                        PromptButton button = prompt.buttons.get(0);
                        if (button != null) {
                            // The first button is added whatever its type: only type 1 opens its
                            // URL and runs its events, but any tap stores the prompt id.
                            builder.setNegativeButton(button.name, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (button.type == 1) {
                                        openUrl(button.openUrl);
                                        handleEvents(button.events);
                                    }
                                    Preference.putString("PromptID", prompt.id);

                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    // Put neutral button
                    if (buttonSize > 1) {
                        PromptButton button = prompt.buttons.get(1);
                        if (button != null) {
                            // Unlike the first, the second and third buttons are added only when
                            // their type is 1; a type-0 second button leaves the dialog without a
                            // neutral button.
                            if (button.type == 1) {
                                builder.setNeutralButton(button.name, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (button.type == 1) {
                                            openUrl(button.openUrl);
                                            handleEvents(button.events);
                                        }
                                        Preference.putString("PromptID", prompt.id);

                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }

                    // Put positive button
                    if (buttonSize > 2) {
                        PromptButton button = prompt.buttons.get(2);
                        if (button != null) {
                            if (button.type == 1) {
                                builder.setPositiveButton(button.name, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (button.type == 1) {
                                            openUrl(button.openUrl);
                                            handleEvents(button.events);
                                        }
                                        Preference.putString("PromptID", prompt.id);

                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }

                    // Stored in the field so a later showAlert dismisses this dialog.
                    alertDialog = builder.create();
                    alertDialog.show();

                }

            }

            // Opens the URL with an ACTION_VIEW intent from the current activity; an empty URL or
            // a missing or finishing activity does nothing, and an exception from startActivity,
            // such as no app handling the URI, is caught and ignored.
            private void openUrl(String url) {

                Activity activity = Framework.getApp().getLastCreatedActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }


                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(it);
                } catch (Exception e) {
                }
            }

            // Runs each event in list order: type 2 opens this app's store page, while type 1 and
            // any other type do nothing.
            private void handleEvents(List<PromptButtonEvent> events) {
                if (events == null || events.size() <= 0) {
                    return;
                }

                for (PromptButtonEvent event : events) {
                    int type = event.type;
                    switch (type) {
                        case 1:
                            break;
                        case 2:
                            openInMarket(Framework.getApp(), AppConfig.package_name);
                            break;
                        default:
                            break;
                    }
                }
            }


        }, prompt.delay * 1000);
    }

    public static void openInMarket(Context context, String packageName) {
        try {

            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));

            List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(marketIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean foundGooglePlay = false;
            for (ResolveInfo otherApp : otherApps) {
                if (otherApp.activityInfo.packageName.equals("com.android.vending")) {
                    Intent gpIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                    // The component and data are set explicitly so the launch intent targets the
                    // resolved store activity and carries this package's details URI.
                    gpIntent.setComponent(new ComponentName(otherApp.activityInfo.packageName, otherApp.activityInfo.name));
                    gpIntent.setData(Uri.parse("market://details?id=" + packageName));
                    // NEW_TASK is needed because context may be the application rather than an
                    // activity, as it is when handleEvents calls this.
                    gpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(gpIntent);
                    foundGooglePlay = true;
                    break;
                }

            }
            if (!foundGooglePlay) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }


        } catch (Exception ex) {
            // Any failure, including no app able to handle either intent, is only logged.
            timber.log.Timber.e("Go to GP error : %s", ex.toString());
        }
    }

    /**
     * The runtime prompts (anchor suggestions, channel prompts) are RuntimePromptManager's: a
     * prompt dialog that is done, or a channel that is left, lets it schedule the next one.
     */
    public void onDialogDismissed() {
        RuntimePromptManager.getInstance().resetCurrentPrompt();
    }

    /**
     * Has the same effect as onDialogDismissed: onDialogDismissed, onPromptDismissed, clearPrompt
     * and markHandled all reset RuntimePromptManager's current prompt.
     */
    public void onPromptDismissed() {
        RuntimePromptManager.getInstance().resetCurrentPrompt();
    }

    public void clearPrompt() {
        RuntimePromptManager.getInstance().resetCurrentPrompt();
    }

    public void markHandled() {
        RuntimePromptManager.getInstance().resetCurrentPrompt();
    }

    /**
     * Passes the id of the channel being left so RuntimePromptManager can drop what it tied to
     * that channel.
     */
    public void onChannelLeave(String channelId) {
        RuntimePromptManager.getInstance().cancelChannelSituation(channelId);
    }

    /**
     * Unlike the private showPrompt(Prompt), this fetches nothing and leaves the choice for the
     * given situation and object to RuntimePromptManager.tryShowPromptDialog.
     */
    public void showPrompt(BaseActivity activity, int situation, Object object) {
        RuntimePromptManager.getInstance().tryShowPromptDialog(activity, situation, object);
    }

    /**
     * The unlocked check skips locking once the instance exists; the check inside the lock stops
     * two threads that both saw null from each creating an instance.
     */
    public static PromptManager getInstance() {
        if (instance == null) {
            synchronized (PromptManager.class) {
                if (instance == null) {
                    instance = new PromptManager();
                }
            }
        }
        return instance;
    }
}
