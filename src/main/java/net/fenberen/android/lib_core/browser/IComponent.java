/*
 * Reports whether it is active and its view valid, and starts intents carrying a request code.
 */
package net.fenberen.android.lib_core.browser;

import android.content.Intent;

public interface IComponent {
    boolean isActive();
    boolean isViewValid();
    void startActivityForResult(Intent intent, int requestCode);
}
