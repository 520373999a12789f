/*
 * Declares an empty marker interface with nothing to implement.
 */
package net.fenberen.android.dokidoki.userprofile;

public interface UserProfileMarker {

}
