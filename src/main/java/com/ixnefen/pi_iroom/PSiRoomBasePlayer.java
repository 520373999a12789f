/*
 * Tracks playback events for one peer's stream and reports the first rendering start, whether
 * video or audio, through PlayerCallback. Buffering start and end toggle a buffering state, and
 * completion sets a volatile flag. callback and peerInfo are not assigned in this class, yet the
 * first rendering start dereferences callback.
 */
package com.ixnefen.pi_iroom;

import com.ixnefen.transcoder.PSLog;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class PSiRoomBasePlayer implements IjkVideoView.IjkVideoViewListener {

	protected PlayerCallback callback;
	protected PeerInfo peerInfo;
	protected volatile boolean useLinkUrl; //Whether stream is from linkUrl rather than encUrl
	/**
	 * Never cleared in this class, so onReceiveSuccess fires at most once per instance.
	 */
	private boolean renderingStarted;
	private int bufferingState;
	private int stallCounter;
	private volatile boolean completed;

	interface PlayerCallback {

		void onReceiveSuccess(PeerInfo peerInfo);
	}

	@Override
	public void onViewChangeEnd(Integer degree) {
	}

	@Override
	public void onRenderingStart() {

		bufferingState = 0;
		stallCounter = 0;
		if (!renderingStarted) {
			renderingStarted = true;
			callback.onReceiveSuccess(peerInfo);
		}
	}

	@Override
	public void onAudioRenderingStart() {

		// Audio start reuses the same path, so whichever of audio or video starts first triggers
		// the report.
		onRenderingStart();
	}

	@Override
	public void onBitRateChanged(String bitRate) {
	}

	@Override
	public void onIjkplayerCompleted() {

		PSLog.e("PSiRoomBasePlayer", "onIjkplayerCompleted " + selectUrl(useLinkUrl));
		completed = true;
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onIAEvent(String event) {
	}

	@Override
	public void onIJKNeedRetry(int retryCount) {
	}

	@Override
	public void onBufferingUpdate(int percent) {
	}

	@Override
	public void onVolumeChanged(int volume) {
	}

	@Override
	public void onBufferingStart() {
		bufferingState = 1;
	}

	@Override
	public void onBufferingEnd() {

		bufferingState = 0;
		stallCounter = 0;
	}

	private String selectUrl(boolean usePubUrl) {
		// Used only for the completion log line.
		return usePubUrl ? peerInfo.getLinkUrl() : peerInfo.getEncUrl();
	}
}
