/*
 * Declares the room API's value types and callback contracts; its only logic is the defaults that
 * Config.builder sets. Config and LayoutConfig are AutoValue value classes built through nested
 * builders. RoomUserCallback holds the events common to both roles, and CreatorCallback and
 * ParticipantCallback extend it with the peer and room-lifetime events of each role.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import androidx.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import com.google.auto.value.AutoValue;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;

import java.util.List;

public class PSiRoom {

	@AutoValue
	public abstract static class Config {
		/**
		 * Each of the push, link and enc streams has a base URL plus a main and a sub URL
		 * parameter, so they are configured in matching triplets.
		 */
		public abstract String pushBaseUrl();
		public abstract String linkBaseUrl();
		public abstract String encBaseUrl();
		/*param in MainUrl*/
		public abstract String pushMainUrlParam();
		public abstract String linkMainUrlParam();
		public abstract String encMainUrlParam();
		/*param in SubUrl*/
		public abstract String pushSubUrlParam();
		public abstract String linkSubUrlParam();
		public abstract String encSubUrlParam();

		public abstract boolean pushVideo();

		public abstract int singlePushDelay();
		public abstract int multiPushDelay();
		public abstract int joinResponseTimeout();
		public abstract int joinConfirmTimeout();
		public abstract int pushDelayThreshold();
		public abstract int pushWarningTimeout();
		public abstract int pushFailTimeout();
		public abstract int receiveFailTimeout();
		public abstract boolean stopPlayOnPause();

		public abstract boolean disableAudioManager();

		/**
		 * Pre-fills every property except the three base URLs, which are left to the caller.
		 * Example: setting only those three yields pushVideo true, all six URL params empty, push
		 * delays of 2000 and 500, join timeouts of 30, a delay threshold of 1000, push warning and
		 * fail timeouts of 15, a receive fail timeout of 30, stopPlayOnPause true and
		 * disableAudioManager false.
		 */
		public static Builder builder() {
			return new RoomConfigImpl.Builder()
					.pushVideo(true)
					.pushMainUrlParam("")
					.pushSubUrlParam("")
					.linkMainUrlParam("")
					.linkSubUrlParam("")
					.encMainUrlParam("")
					.encSubUrlParam("")
					.singlePushDelay(2000)
					.multiPushDelay(500)
					.joinResponseTimeout(30)
					.joinConfirmTimeout(30)
					.pushDelayThreshold(1000)
					.pushWarningTimeout(15)
					.pushFailTimeout(15)
					.receiveFailTimeout(30)
					.stopPlayOnPause(true)
					.disableAudioManager(false);
		}

		@AutoValue.Builder
		public abstract static class Builder {
			public abstract Builder pushBaseUrl(String value);
			public abstract Builder linkBaseUrl(String value);
			public abstract Builder encBaseUrl(String value);
			public abstract Builder pushMainUrlParam(String value);
			public abstract Builder linkMainUrlParam(String value);
			public abstract Builder encMainUrlParam(String value);
			public abstract Builder pushSubUrlParam(String value);
			public abstract Builder linkSubUrlParam(String value);
			public abstract Builder encSubUrlParam(String value);
			public abstract Builder pushVideo(boolean val);
			public abstract Builder singlePushDelay(int value);
			public abstract Builder multiPushDelay(int value);
			public abstract Builder joinResponseTimeout(int value);
			public abstract Builder joinConfirmTimeout(int value);
			public abstract Builder pushDelayThreshold(int value);
			public abstract Builder pushWarningTimeout(int value);
			public abstract Builder pushFailTimeout(int value);
			public abstract Builder receiveFailTimeout(int value);
			public abstract Builder stopPlayOnPause(boolean val);
			public abstract Builder disableAudioManager(boolean val);
			/**
			 * Setters may be called in any order and override the defaults set in builder().
			 */
			public abstract Config build();
		}
	}

	/**
	 * Events delivered to both room roles; the creator and participant callbacks add their
	 * role-specific events on top.
	 */
	public interface RoomUserCallback {

		void onError(int code, String msg);

		void onUserWindowClicked(View v, String userID);

		void onAecStatusChanged(boolean openSL);

		void onMessageOutput(String userId, String message);

		void onReceivePeerSuccess(String peerId);
	}

	@UiThread
	public interface CreatorCallback extends RoomUserCallback {

		void onPeerLeft(String id);

		void onPeersUpdate(String id, String name, String url, String userState);

		void oniRoomDestroyed(boolean byPush);
	}

	@UiThread
	public interface ParticipantCallback extends RoomUserCallback {

		/**
		 * Interface fields are implicitly public static final; the four values are distinct,
		 * running from 1 to 4.
		 */
		int KICKOUT_BY_CREATOR = 2;
		int IROOM_DESTROYED_BY_CREATOR = 3;
		int LEFT_IROOM_MANUALLY = 1;
		int LEFT_IROOM_BY_FAILURE = 4;

		void onLeftiRoom(int cause);

		void onPeerLeft(String id);
	}

	@AutoValue
	public abstract static class LayoutConfig {

        public abstract List<UserWindow> initWindows();

        public abstract Activity activity();

        public abstract ViewGroup rootLayout();

        public abstract UserWindowUpdateListener userWindowUpdateListener();

        /**
         * Unlike Config, no defaults are set here, so all four properties come from the caller.
         */
        public static Builder builder() {
            return new BasicLayoutConfig.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder initWindows(List<UserWindow> windows);

            public abstract Builder activity(Activity activity);

            public abstract Builder userWindowUpdateListener(UserWindowUpdateListener listener);

            public abstract Builder rootLayout(ViewGroup rootLayout);

            public abstract LayoutConfig build();
        }
	}
}
