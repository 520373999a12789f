/*
 * Family roles that FamilyRoleUtils maps integer family-type codes onto.
 */
package net.fenberen.android.dokidoki.family;

public enum FamilyRole {
    NORMAL,
    MANAGER,
    FAMILY,
    OWNER
}
