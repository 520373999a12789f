/*
 * Event carrying a list of contribution users; it counts as valid only when that list is non-null
 * and holds at least one entry.
 */
package net.fenberen.android.dokidoki.userprofile.event;

import java.util.List;

import net.fenberen.android.dokidoki.bean.Contribution;
import net.fenberen.android.lib_core.event.base.BaseEvent;

public class ContributionListEvent extends BaseEvent {

    public List<Contribution.ContributionUser> contributors;

	public ContributionListEvent(List<Contribution.ContributionUser> contributors) {
		this.contributors = contributors;
	}
	@Override
	public boolean isValid() {
		return contributors != null && contributors.size() > 0;
	}
}
