package net.fenberen.android.dokidoki.userprofile.optimize.event;

import java.util.List;

import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.lib_core.event.base.BaseEvent;

/**
 * The first contributors (top fans) of the profile being shown, for the header.
 */
public class TopFanEvent extends BaseEvent {

    public List<Contribution.ContributionUser> topFans;

    public TopFanEvent(List<Contribution.ContributionUser> topFans) {
        this.topFans = topFans;
    }

    @Override
    public boolean isValid() {
        // A null list is rejected, but an empty list still counts as valid.
        return topFans != null;
    }
}
