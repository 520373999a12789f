/*
 * Copies text to the system clipboard and toggles whether a TextView's text can be selected,
 * through an implementation picked once by SDK level when the class loads. API 11 and above store
 * a labelled ClipData as the primary clip. Lower levels use the legacy text-only clipboard and
 * leave selectability unchanged. The public static methods ignore null arguments and swallow every
 * Throwable, so callers never learn whether a call failed.
 */
package net.fenberen.android.lib_core.compat;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.TextView;

public class ClipboardCompat {
    interface ClipboardImpl {

        void setText(Context context, CharSequence tag, CharSequence text);

        void setTextIsSelectable(TextView textView, boolean selectable);
    }

    static class BaseClipboardImpl implements ClipboardImpl {
        public void setText(Context context, CharSequence tag, CharSequence text) {
            // The legacy clipboard stores plain text only, so the tag is dropped on this path.
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }

        /**
         * Deliberately empty: below API 11 the call has no effect.
         */
        public void setTextIsSelectable(TextView textView, boolean selectable) {

        }
    }

    @TargetApi(11)
    static class HoneycombClipboardImpl implements ClipboardImpl {
        public void setText(Context context, CharSequence tag, CharSequence text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The tag becomes the clip's user-visible label.
            ClipData clip = ClipData.newPlainText(tag, text);
            clipboard.setPrimaryClip(clip);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void setTextIsSelectable(TextView textView, boolean selectable) {
            textView.setTextIsSelectable(selectable);
        }
    }

    /**
     * Shared by all callers; it is package-private and not final, so code in this package could
     * replace it after the static block runs.
     */
    static ClipboardImpl IMPL;

    static {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 11) {
            IMPL = new HoneycombClipboardImpl();
        } else {
            IMPL = new BaseClipboardImpl();
        }

    }

    public static void setText(Context context, CharSequence tag, CharSequence text) {
        // A null tag also cancels the copy, even on the legacy path that never uses the tag.
        if (context == null || tag == null || text == null) {
            return;
        }

        try {
            IMPL.setText(context, tag, text);
        } catch (Throwable e) {
        }
    }

    public static void setTextIsSelectable(TextView textView, boolean selectable) {
        if (textView == null) {
            return;
        }
        try {
            IMPL.setTextIsSelectable(textView, selectable);
        } catch (Throwable throwable) {
        }
    }
}
