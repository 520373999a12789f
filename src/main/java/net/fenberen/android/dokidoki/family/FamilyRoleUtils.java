/*
 * Maps integer family-type codes to roles, and roles to badge drawables.
 */
package net.fenberen.android.dokidoki.family;

import net.fenberen.android.lib_core.R;

public class FamilyRoleUtils {
    /**
     * Goes through getRoleByType, so NORMAL and unmapped codes both return 0, meaning no drawable,
     * while codes 1 and 4 share one icon.
     */
    public static int getRoleIconRes(int type) {
        switch (getRoleByType(type)) {
            case NORMAL:
                return 0;
            case OWNER: {
                return R.drawable.common_family_icon_capin;
            }
            case MANAGER: {
                return R.drawable.common_family_icon_admin;
            }
            case FAMILY: {
                return R.drawable.common_family_icon_vip;
            }
            default:
                return 0;
        }
    }

    /**
     * Codes 1 and 4 both give FAMILY, 0 gives NORMAL, 2 MANAGER and 3 OWNER. Any other code, e.g.
     * 5 or -1, falls back to NORMAL.
     */
    public static FamilyRole getRoleByType(int type) {
        FamilyRole role;
        switch (type) {
            case 1: {
                role = FamilyRole.FAMILY;
                break;
            }
            case 0: {
                role = FamilyRole.NORMAL;
                break;
            }
            case 2: {
                role = FamilyRole.MANAGER;
                break;
            }
            case 3: {
                role = FamilyRole.OWNER;
                break;
            }
            case 4:
                role = FamilyRole.FAMILY;
                break;
            default: {
                role = FamilyRole.NORMAL;
            }
        }
        return role;
    }
}
