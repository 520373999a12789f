/*
 * Base activity that tracks whether it is active or destroyed, relays lifecycle callbacks to
 * registered monitors and a global page hook, finishes itself on a local exit broadcast, and plays
 * slide transitions when opening and closing. onCreate runs the optional init hook, registers the
 * exit receiver and plays the open animation chosen by mAnimType. finish plays the matching close
 * animation. onResume, onPause and onStop update mStatusActive and notify monitors. onDestroy
 * unregisters the receiver, marks the activity destroyed and clears the monitors.
 */
package net.fenberen.android.lib_core.browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.fenberen.android.lib_core.R;

public abstract class AbsActivity extends AppCompatActivity implements IComponent {

    public static final int TYPE_ANIM_NORMAL = 0;
    public static final int TYPE_ANIM_NONE = 1;

    /**
     * Open and close animation resources used by TYPE_ANIM_NORMAL; the *_NONE values below are 0,
     * which overridePendingTransition treats as no animation.
     */
    public static int SLIDE_IN_LEFT_NORMAL = R.anim.slide_in_left;

    public static int SLIDE_OUT_RIGHT_NORMAL = R.anim.slide_out_right;

    public static int SLIDE_IN_RIGHT_NORAML = R.anim.slide_in_right;

    public static int SLIDE_OUT_LEFT_NORMAL = R.anim.slide_out_left;

    public static int SLIDE_IN_LEFT_NONE = 0;

    public static int SLIDE_OUT_RIGHT_NONE = 0;

    public static int SLIDE_IN_RIGHT_NONE = 0;

    public static int SLIDE_OUT_LEFT_NONE = 0;

    /**
     * Local broadcast action that makes every live AbsActivity finish, since each instance
     * registers its own receiver in onCreate.
     */
    public static final String ACTION_EXIT_APP = "net.fenberen.android.app.action.exit_app";


    /**
     * True from onResume until the next onPause or onStop; read through isActive.
     */
    protected boolean mStatusActive = false;
    /**
     * Set once in onDestroy and never reset; isViewValid returns its inverse.
     */
    protected boolean mStatusDestroyed = false;

    private BroadcastReceiver mExitAppReceiver;

    private WeakContainer<LifeCycleMonitor> mMonitors = new WeakContainer<>();

    /**
     * Read in onCreate for the open animation and in finish for the close animation, so subclasses
     * must set it before super.onCreate for it to affect opening.
     */
    protected int mAnimType = TYPE_ANIM_NORMAL;

    @Override
    public boolean isActive() {
        return mStatusActive;
    }

    @Override
    public boolean isViewValid() {
        return !mStatusDestroyed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHook.InitHook initHook = AppHook.getInitHook();
        // The global hook runs before the exit receiver is registered, and only when a subclass
        // has not turned it off through enableInitHook.
        if (initHook != null && enableInitHook()) {
            initHook.tryInit(this);
        }

        mExitAppReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skips a second finish when the activity is already finishing.
                if (!isFinishing()) {
                    finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(mExitAppReceiver,
                new IntentFilter(ACTION_EXIT_APP));

        // Called on the activity itself, so it sets this activity's own entering transition.
        startAnim(this, mAnimType);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so the receiver never outlives the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mExitAppReceiver);
        super.onDestroy();
        // Monitors get onDestroy after the superclass has run, then are dropped so they receive
        // nothing further.
        mStatusDestroyed = true;
        if (!mMonitors.isEmpty()) {
            for (LifeCycleMonitor monitor : mMonitors) {
                if (monitor != null) {
                    monitor.onDestroy();
                }
            }
            mMonitors.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStatusActive = false;
        PageHook.ActivityLifeCycleHook activityHook = PageHook.getActivityHook();
        if (activityHook != null) {
            activityHook.onActivityPaused(this);
        }
        if (!mMonitors.isEmpty()) {
            for (LifeCycleMonitor monitor : mMonitors) {
                if (monitor != null) {
                    monitor.onPause();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStatusActive = true;
        PageHook.ActivityLifeCycleHook activityHook = PageHook.getActivityHook();
        if (activityHook != null) {
            activityHook.onActivityResumed(this);
        }
        if (!mMonitors.isEmpty()) {
            for (LifeCycleMonitor monitor : mMonitors) {
                if (monitor != null) {
                    monitor.onResume();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // The flag is written only into a non-null bundle, and before the superclass saves its
            // own state.
            outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStatusActive = false;
        if (!mMonitors.isEmpty()) {
            for (LifeCycleMonitor monitor : mMonitors) {
                if (monitor != null) {
                    monitor.onStop();
                }
            }
        }
    }

    protected boolean enableMobClick() {
        return true;
    }

    protected boolean enableInitHook() {
        return true;
    }

    /**
     * Maps type to an enter/exit pair: TYPE_ANIM_NORMAL and any unknown value (for example 5)
     * slide in from the right and out to the left, while TYPE_ANIM_NONE passes 0, 0. A null
     * activity is ignored.
     */
    public static void startAnim(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        int in = 0;
        int out = 0;
        switch (type) {
            case TYPE_ANIM_NORMAL:
                in = SLIDE_IN_RIGHT_NORAML;
                out = SLIDE_OUT_LEFT_NORMAL;
                break;
            case TYPE_ANIM_NONE:
                in = SLIDE_IN_RIGHT_NONE;
                out = SLIDE_OUT_LEFT_NONE;
                break;
            default:
                in = SLIDE_IN_RIGHT_NORAML;
                out = SLIDE_OUT_LEFT_NORMAL;

        }
        // For an AbsActivity the superclass transition is called directly, bypassing any override
        // of overridePendingTransition in a subclass.
        if (activity instanceof AbsActivity) {
            ((AbsActivity)activity).superOverridePendingTransition(in, out);
        } else {
            activity.overridePendingTransition(in, out);
        }
    }

    /**
     * Closing counterpart of startAnim: the normal pair slides in from the left and out to the
     * right, with the same fallback for unknown types.
     */
    public static void finishAnim(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        int in = 0;
        int out = 0;
        switch (type) {
            case TYPE_ANIM_NORMAL:
                in = SLIDE_IN_LEFT_NORMAL;
                out = SLIDE_OUT_RIGHT_NORMAL;
                break;
            case TYPE_ANIM_NONE:
                in = SLIDE_IN_LEFT_NONE;
                out = SLIDE_OUT_RIGHT_NONE;
                break;
            default:
                in = SLIDE_IN_LEFT_NORMAL;
                out = SLIDE_OUT_RIGHT_NORMAL;
        }
        if (activity instanceof AbsActivity) {
            ((AbsActivity)activity).superOverridePendingTransition(in, out);
        } else {
            activity.overridePendingTransition(in, out);
        }
    }

    public void superOverridePendingTransition(int in, int out) {
        super.overridePendingTransition(in, out);
    }

    @Override
    public void finish() {
        // The close transition is set after super.finish so that it applies to this activity's
        // exit.
        super.finish();
        finishAnim(this, mAnimType);
    }


    /**
     * Monitors are notified in onResume, onPause, onStop and onDestroy; one registered after
     * onDestroy gets no callbacks from this activity.
     */
    public void registerLifeCycleMonitor(LifeCycleMonitor monitor) {
        mMonitors.add(monitor);
    }

    public boolean isDestroyed2() {
        return mStatusDestroyed;
    }

    public void unregisterLifeCycleMonitor(LifeCycleMonitor monitor) {
        mMonitors.remove(monitor);
    }

}
