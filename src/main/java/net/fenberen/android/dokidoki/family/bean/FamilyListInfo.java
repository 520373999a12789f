/*
 * Wraps a member list together with family counters copied from a FamilyMemberList.
 */
package net.fenberen.android.dokidoki.family.bean;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.bean.User;

public class FamilyListInfo extends User{

    /**
     * These counters are static, so every instance shares them, and they hold the values from the
     * instance built last.
     */
    public static int sNormalFamilyTotal; // 普通家族目前長度
    public static int sAdminFamilyTotal; // 家族經營權目前長度
    public static int sNormalFamilyMax; // 普通家族上限
    public static int sAdminFamilyMax; // 家族經營權上限
    public ArrayList<FamilyMemberInfo> mFamilyMemberInfoList = new ArrayList<>();

    public FamilyListInfo(FamilyMemberList familyMemberList, ArrayList<FamilyMemberInfo> familyMemberInfoArrayList) {
        sNormalFamilyTotal = familyMemberList.normalFamilyTotal;
        sAdminFamilyTotal = familyMemberList.adminFamilyTotal;
        sNormalFamilyMax = familyMemberList.normalFamilyMax;
        sAdminFamilyMax = familyMemberList.adminFamilyMax;
        // Stores the given list reference in place of the empty list made at field initialization.
        mFamilyMemberInfoList = familyMemberInfoArrayList;
    }
}
