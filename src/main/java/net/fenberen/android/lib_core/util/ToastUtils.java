/*
 * Shows text toasts through ToastCompat on the application object, choosing the path by platform
 * level and by whether notifications are enabled for the app. From Android Q on, or with
 * notifications enabled, the toast is shown directly; otherwise showSystemToast swaps Toast's
 * static service for a proxy before showing.
 */
package net.fenberen.android.lib_core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.widget.toast.ToastCompat;

public class ToastUtils {

    private static boolean isNotificationEnabled(Context context){
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void showSystemToast(Toast mToast) {
        try {
            Method method = Toast.class.getDeclaredMethod("getService");
            method.setAccessible(true);
            // The real service comes from Toast's hidden static getService, and the proxy forwards
            // every call to it, with the first argument of enqueueToast replaced by the string
            // "android". Setting sService replaces the service for all later toasts in the
            // process, not only this one; any reflection failure prints the stack trace, and the
            // toast is not shown.
            final Object obj = method.invoke(null);
            Class iNotificationManagerCls = Class.forName("android.app.INotificationManager");
            Object mINotificationManagerInstance = Proxy.newProxyInstance(
                mToast.getClass().getClassLoader(),
                new Class[]{iNotificationManagerCls}, (proxy, method1, args) -> {
                    if (Intrinsics.areEqual("enqueueToast", (Object) method1.getName())) {
                        // Hook
                        args[0] = "android";
                    }
                    // 注意回调回去
                    return method1.invoke(obj, Arrays.copyOf(args, args.length));
                });
            Field sService = Toast.class.getDeclaredField("sService");
            sService.setAccessible(true);
            sService.set(null, mINotificationManagerInstance);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(String msg) {
        showToast(msg, false);
    }

    public static void showToast(String msg, boolean longType) {
        // Null or empty messages are ignored, so no toast is made.
        if (!TextUtils.isEmpty(msg)) {
            Toast toast = ToastCompat.makeText(Framework.getApp(), msg, longType ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                toast.show();
            } else if(isNotificationEnabled(Framework.getApp())){
                toast.show();
            } else {
                showSystemToast(toast);
            }
        }
    }

    /**
     * Same as showToast(msg): a new short toast.
     */
    public static void showNewToast(String msg) {
        showToast(msg, false);
    }

    /**
     * Does nothing for any input.
     */
    public static void debugToast(String msg) {
    }

}
