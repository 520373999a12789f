/*
 * Peer hook that returns false for every peer join and leave event; the session argument is
 * unused.
 */
package net.fenberen.android.dokidoki.live;

import com.ixnefen.pi_iroom.utils.PeerHook;

class SilentPeerHook extends PeerHook {
	SilentPeerHook(PIRoomSession session) {
	}

	@Override
	public boolean onPeerJoined(long roomId, String userId) {
		return false;
	}

	@Override
	public boolean onPeerLeft(long roomId, String userId) {
		return false;
	}
}
