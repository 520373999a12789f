/*
 * Carries the full generic type, an ArrayList of AnchorDisplayReward, to Jackson, so
 * LotteryDialog's cached JSON is read back as reward objects rather than untyped maps.
 */
package net.fenberen.android.dokidoki.dialog.live;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;

import net.fenberen.android.dokidoki.bean.AnchorDisplayReward;

public final class RewardListTypeRef extends TypeReference<ArrayList<AnchorDisplayReward>> {
    RewardListTypeRef() {
    }
}
