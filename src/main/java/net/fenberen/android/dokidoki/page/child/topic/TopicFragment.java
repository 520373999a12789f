package net.fenberen.android.dokidoki.page.child.topic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.channel.select.ChannelSelectFragment;
import net.fenberen.android.dokidoki.page.live.prepare.root.LivePrepareRootFragment;
import net.fenberen.android.dokidoki.prenotice.create.PreNoticeCreateFragment;

/**
 * The channel/topic picker opened from the live preparation page (from 0) and from the pre-notice
 * creation page (from 1); the chosen category goes back to the page that opened it.
 */
public class TopicFragment extends ChannelSelectFragment {

    /**
     * from picks the page that gets the result: 0 is the live preparation page, 1 is the
     * pre-notice page. Any other value delivers nothing.
     */
    public static TopicFragment newInstance(ChannelCategory selected, int from) {
        TopicFragment fragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("channel_category", selected);
        bundle.putInt("start_from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onChannelSelected(ChannelCategory category, int from) {
        Fragment liveFragment = findFragment(LivePrepareRootFragment.class);
        // Both pages can be on the stack together, so the from value, not the presence of a page,
        // decides the receiver.
        if (liveFragment != null && from == 0) {
            ((LivePrepareRootFragment) liveFragment).bindChannelCategory(category);
        }
        Fragment preNoticeFragment = findFragment(PreNoticeCreateFragment.class);
        if (preNoticeFragment != null && from == 1) {
            ((PreNoticeCreateFragment) preNoticeFragment).onChannelSelected(category);
        }
    }
}
