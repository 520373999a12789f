/*
 * Marker view type for the container screen; it adds no methods.
 */
package net.fenberen.android.dokidoki.family.detail;

import net.fenberen.android.dokidoki.app.AppView;

public interface FamilyContainerView extends AppView {
}
