/*
 * Marker view contract for the personal page, adding nothing to AppView.
 */
package net.fenberen.android.dokidoki.userprofile.profile;

import net.fenberen.android.dokidoki.app.AppView;

public interface ProfilePersonalView extends AppView {
}
