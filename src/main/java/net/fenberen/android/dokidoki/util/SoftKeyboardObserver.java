/*
 * Detects the soft keyboard opening and closing on an activity or dialog window. It watches the
 * height of the window's visible display frame on every global layout of its decor view. A
 * Companion helper builds an observer and sets its listener. The constructor registers the layout
 * listener on the decor view's ViewTreeObserver, and that registration is what keeps the observer
 * alive. Each layout compares the new visible height with the last recorded one and reports a show
 * or a hide with the difference.
 */
package net.fenberen.android.dokidoki.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import net.fenberen.android.lib_core.util.DisplayUtils;

public final class SoftKeyboardObserver {
    public static final Companion Companion = new Companion();
    private OnSoftKeyBoardChangeListener listener;
    /**
     * Despite its name, this holds the last recorded visible display height in pixels, not a
     * keyboard height. A value of 0 means no layout has been seen yet, so the first layout only
     * records a baseline.
     */
    private int keyboardHeight;
    private View decorView;

    public SoftKeyboardObserver(Activity activity) {
        Window window = activity.getWindow();
        // With no window the decor view stays null, so registerLayoutListener registers nothing
        // and no callbacks ever fire.
        this.decorView = window != null ? window.getDecorView() : null;
        registerLayoutListener();
    }

    public SoftKeyboardObserver(androidx.appcompat.app.AppCompatDialog dialog) {
        Window window = dialog.getWindow();
        this.decorView = window != null ? window.getDecorView() : null;
        registerLayoutListener();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The observer is not returned. The layout listener registered in its constructor holds
         * the only reference to it, and nothing in this class removes that listener.
         */
        public static void attachToActivity(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
            SoftKeyboardObserver observer = new SoftKeyboardObserver(activity);
            observer.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
        }

        public static void attachToDialog(androidx.appcompat.app.AppCompatDialog dialog, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
            SoftKeyboardObserver observer = new SoftKeyboardObserver(dialog);
            observer.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
        }
    }

    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.listener = onSoftKeyBoardChangeListener;
    }

    private void registerLayoutListener() {
        View decor = this.decorView;
        if (decor != null) {
            ViewTreeObserver vto = decor.getViewTreeObserver();
            if (vto != null) {

                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        Rect r = new Rect();
                        View view = decorView;
                        if (view != null) {
                            view.getWindowVisibleDisplayFrame(r);
                            int visibleDisplayHeight = r.height();
                            if (keyboardHeight == 0) {
                                keyboardHeight = visibleDisplayHeight;
                                return;
                            }

                            if (keyboardHeight == visibleDisplayHeight) {
                                return;
                            }

                            // A drop of more than 80dp counts as the keyboard opening. If dpToPx
                            // gives 240px and the height goes from 1800 to 1000, onKeyboardShow
                            // gets 800 and 1000 becomes the new baseline. Closing back to 1800
                            // then passes the check below and reports onKeyboardHide(800). A
                            // change of 80dp or less matches neither branch and leaves the
                            // baseline as it was.
                            if (keyboardHeight - visibleDisplayHeight > DisplayUtils.dpToPx(80.0F)) {
                                OnSoftKeyBoardChangeListener listener = SoftKeyboardObserver.this.listener;
                                if (listener != null) {
                                    listener.onKeyboardShow(keyboardHeight - visibleDisplayHeight);
                                }
                                keyboardHeight = visibleDisplayHeight;
                                return;
                            }

                            if (visibleDisplayHeight - keyboardHeight > DisplayUtils.dpToPx(80.0F)) {
                                OnSoftKeyBoardChangeListener listener = SoftKeyboardObserver.this.listener;
                                if (listener != null) {
                                    listener.onKeyboardHide(visibleDisplayHeight - keyboardHeight);
                                }
                                keyboardHeight = visibleDisplayHeight;
                                return;
                            }
                        } else {
                            throw new NullPointerException();
                        }
                    }
                });

            }
        }
    }

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardHide(int height);

        void onKeyboardShow(int height);
    }
}
