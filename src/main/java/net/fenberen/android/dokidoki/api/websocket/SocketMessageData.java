/*
 * Carries one decoded socket message as a flat set of public fields. Jackson fills the fields from
 * snake_case JSON keys, and isValid checks an instance before it is used. writeToParcel, the
 * Parcel constructor and CREATOR move a subset of the fields through an Android Parcel. That
 * Parcel format is positional, so the write order and the read order must match field for field. A
 * copy constructor clones a different subset by reference, and MessageCodeConverter is a
 * standalone static mapping of numeric codes.
 */
package net.fenberen.android.dokidoki.api.websocket;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.api.websocket.type.MvpAvatar;
import net.fenberen.android.dokidoki.bean.CurrentLuckyInfo;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.GiftSticker;
import net.fenberen.android.dokidoki.bean.HourRankLuckyInfo;
import net.fenberen.android.dokidoki.bean.LevelReward;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.live.luckybag.SpecialLuckyBagPosition;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.util.JsonUtils;
import net.fenberen.android.lib_core.image.ImageInfo;

public class SocketMessageData implements Parcelable {
	/**
	 * trackId and type are the only two fields isValid requires to be non-empty.
	 */
	@JsonProperty("track_id")
	public String trackId;
	@JsonProperty("type")
	public String type;
	@JsonProperty("err_code")
	public int errCode;
	@JsonProperty("err_msg")
	public String errMsg;
	@JsonProperty("is_banned")
	public boolean isBanned;
	@JsonProperty("room_id")
	public String roomId;
	@JsonProperty("show_id")
	public String showId;
	@JsonProperty("conn_url")
	public String connUrl;
	@JsonProperty("gift_id")
	public String giftId;
	/**
	 * Defaults to 1 when the JSON has no count key, because Jackson only assigns fields whose keys
	 * are present. Both the Parcel constructor and the copy constructor overwrite it with the
	 * source value.
	 */
	@JsonProperty("count")
	public int count = 1;
	@JsonProperty("like_type1")
	public int likeType;
	@JsonProperty("msg")
	public String msg;
	@JsonProperty("anchor_msg")
	public String anchorMsg;
	@JsonProperty("uid")
	public String uid;
	@JsonProperty("t_uid")
	public String tUid;
	@JsonProperty("auth_key")
	public String authKey;
	@JsonProperty("is_reconnect")
	public boolean isReconnect;
	@JsonProperty("msg_type")
	public int msgType;
	@JsonProperty("combo_count")
	public int comboCount;
	@JsonProperty("start_count")
	public int startCount;
	@JsonProperty("item_id")
	public String itemId; // 道具ID
	@JsonProperty("family_type")
	public int familyType;
	@JsonProperty("mny_msg_type")
	public int danmakuUiType;
	@JsonProperty("alert_type")
	public String alertType;
	@JsonProperty("delay")
	public int delay;
	/**
	 * NON_NULL makes Jackson drop the key when serialising a null gift. The same holds for every
	 * other field marked this way; unmarked fields are written even when null.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("gift")
	public Gift gift;
	@JsonProperty("uploaded")
	public String uploaded;
	@JsonProperty("upload_track_id")
	public String uploadTrackId;
	@JsonProperty("resp_tip")
	public String respTip;
	@JsonProperty("save_track_id")
	public int saveTrackId;
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("user")
	public User user;
	@JsonProperty("target_user")
	public User targetUser;
	@JsonProperty("sender")
	public User sender;
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("at_users")
	public List<User> atUsers;
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("at_uids")
	public List<String> atUids; // 两个提示灯同时出现的时候，提醒的uid
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("levels")
	public List<LevelReward> mLevelRewardList;// 用户获得的等级奖励

	/**
	 * Returns null instead of throwing when no user object was bound.
	 */
	public ImageInfo getAvatarUrl(){
		return user != null ? user.avatarUrl : null;
	}

    @JsonProperty("show_info")
	public Show show_info;
	/**
	 * 提示消息头部的标题显示
	 */
	@JsonProperty("title")
	public String title;
	/**
	 * 提示消息显示
	 */
	@JsonProperty("message")
	public String message;
	/**
	 * 提示消息按钮信息显示
	 */
	@JsonProperty("button_text")
	public String buttonText;
	/**
	 * 提示消息按钮点击打开的跳转链接
	 */
	@JsonProperty("button_open_url")
	public String buttonOpenUrl;
	/**
	 * 背景板样式
	 */
	@JsonProperty("bg_type")
	public int bgType;
	/**
	 * 用于上麦连接卡拉OK使用与不使用，用于控制是否连接唱歌模式配置
	 */
	@JsonProperty("kara_opt")
	public int karaOpt;
	@JsonProperty("room_state")
	public String room_state;
	@JsonProperty("update_info")
	public RoomUpdateInfo update_info;
	@JsonInclude(JsonInclude.Include.NON_NULL)
	@JsonProperty("song")
	public Song song;
	@JsonProperty("open_url")
	public String openUrl;
	@JsonProperty("extra")
	public SocketExtra extra;

	@JsonProperty("priority")
	public long priority; // 用于队列中的优先级

	public long start_time;

	public long end_time;

	@JsonProperty("lucky_info_dict")
	public CurrentLuckyInfo lucky_info_dict;

	@JsonProperty("lucky_bag_id")
	public long luckyBagId;

	@JsonProperty("red_user_info")
	public User redUserInfo;

	@JsonProperty("red_show_id")
	public long redShowId;

	/**
	 * position is also absent from writeToParcel and from the copy constructor, so it is null
	 * after a Parcel round trip.
	 */
	public SpecialLuckyBagPosition position;

	@JsonProperty("has_cancel")
	public boolean has_cancel;

	@JsonProperty("range_type")
	public String rangType;

	@JsonProperty("token")
	public String token;

	@JsonProperty("effect_type")
	public int effectType;

	@JsonProperty("owner")
	public BattleCandidate owner;

	@JsonProperty("opponent")
	public BattleCandidate opponent;

	@JsonProperty("state")
	public int battleState;

	@JsonProperty("win_score")
	public int battleWinScore;

	@JsonProperty("countdown")
	public int countdown;

	@JsonProperty("hurry_len")
	public int hurryLength;

	@JsonProperty("mvp")
	public MvpAvatar battleMvp;

	@JsonProperty("battle_setting")
	public String battleSetting;

	@JsonProperty("result")
	public int result;

	/**
	 * waiting_time, like guest_uid below, is neither parcelled nor copied.
	 */
	public int waiting_time;

	@JsonProperty("freeze_seconds")
	public int freezeSec;

	@JsonProperty("family_user_level")
	public int familyUserLevel;

	@JsonProperty("need_display")
	public int needDisplay;

	@JsonProperty("family_level")
	public int familyLevel;

	@JsonProperty("anchor_level")
	public int anchorLevel;

	@JsonProperty("inviter")
	public User inviter;

	public String guest_uid;

	/**
	 * button is not written by writeToParcel, even though Button is itself Parcelable, so it is
	 * null on the receiving side of a Parcel.
	 */
	@JsonProperty("button")
	public Button button;
	@JsonProperty("delay_time")
	public int delay_time;

	@JsonProperty("display_time")
	public int display_time;

	/**
	 * Two strings parcelled in the order title, then open_url. The Parcel constructor reads them
	 * back in that same order, so both methods must change together.
	 */
	public static class Button implements Parcelable {
		@JsonProperty("title")
		public String title;
		@JsonProperty("open_url")
		public String open_url;

		public Button() {

		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeString(this.open_url);
		}

		protected Button(Parcel in) {
			this.title = in.readString();
			this.open_url = in.readString();
		}

		/**
		 * Android finds this static field by name to rebuild a Button. newArray only allocates an
		 * empty array of the requested size.
		 */
		public static final Creator<Button> CREATOR = new Creator<Button>() {
			@Override
			public Button createFromParcel(Parcel source) {
				return new Button(source);
			}

			@Override
			public Button[] newArray(int size) {
				return new Button[size];
			}
		};
	}

	@JsonProperty("mid")
	public String mid;

	// 消息类型
	@JsonProperty("mode")
	public String mode;


	@JsonProperty("pt")
	public long pt;

	@JsonProperty("max_pt")
	public long maxPt;

	@JsonProperty("user_max_pt")
	public long userMaxPt;

	@JsonProperty("level")
	public int level;

	@JsonProperty("rich_anchor_pt")
	public long richAnchorPt;

	@JsonProperty("rich_anchor_rank")
	public int richAnchorRank;

	@JsonProperty("is_enabled")
	public int isEnabled;

	@JsonProperty("command_type")
	public String commandType;

	@JsonProperty("sid")
	public String sid;

	@JsonProperty("signal")
	public String signal;

	@JsonProperty("round")
	public int round;

	@JsonProperty("resurrect_cnt")
	public int resurrect_cnt;

	@JsonProperty("origin_cmd_param")
	public String originCmdParam; // 传递redirectTo中的原始数据

	@JsonProperty("game_id")
	public String gameId;

	@JsonProperty("match_id")
	public String matchId;

	@JsonProperty("game_track_id")
	public String game_track_id;


	@JsonProperty("sticker")
	public GiftSticker giftSticker;

	@JsonProperty("knights_count")
	public int knights_count;

	@JsonProperty("status")
	public int status;

	@JsonProperty("now_knight_info")
	public User now_knight_info;

	@JsonProperty("anchors_queue")
	public List<User> anchors_queue;

	@JsonProperty("danmu_key")
	public String danmuKey;

	@JsonProperty("need_persist")
	public int needPersist;
	@JsonProperty("special_lucky_bag_type")
    public int special_lucky_bag_type;
	@JsonProperty("multi_api_domain_config_file")
	public String multiApiDomainConfigFile;
	// 上下麦事件连麦相关
	@JsonProperty("link_id")
	public String linkId;
	@JsonProperty("link_track_id")
	public String linkTrackId;
	@JsonProperty("oppo_uid")
	public String oppoUid;
	@JsonProperty("oppo_show_id")
	public long oppoShowid;
	@JsonProperty("oppo_link_track_id")
	public String oppoLinkTrackId;
	@JsonProperty("hour_rank_lucky_info")
	public HourRankLuckyInfo hour_rank_lucky_info;

	@JsonProperty("color")
	public int color;

	@JsonProperty("show_lucky_number")
	public long show_lucky_number;

	@JsonProperty("category")
	public int category;
	@JsonProperty("official_name")
	public String officialName;
	@JsonProperty("oppo_user")
	public User oppo_user;
	@JsonProperty("action_type")
	public int action_type;

	@JsonProperty("comment")
	public String comment;

	@JsonProperty("data_type")
	public String dataType;

	/**
	 * image_url is neither parcelled nor copied by the copy constructor.
	 */
	public ImageInfo image_url;

	public SocketMessageData() {

	}

	/**
	 * Accepts a message only when the reference is non-null and both trackId and type are
	 * non-empty. TextUtils.isEmpty treats null and "" alike, so a message missing either key is
	 * rejected. No other field is checked, errCode included.
	 */
	public static boolean isValid(SocketMessageData data) {
		return data != null && !TextUtils.isEmpty(data.trackId) && !TextUtils.isEmpty(data.type);
	}

	/**
	 * Maps incoming codes onto a compact id range. Codes 0-3 and 10001 pass through unchanged,
	 * 10-21 shift down to 4-15, and every other value yields -1. That includes 4-9, 22 and any
	 * negative code.
	 */
	public static class MessageCodeConverter {
		public static int convertCode(int code) {
			int id = -1;
			switch (code) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 10001:
					id = code;
					break;
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
					// 10-21 的消息code整体减少6
					id = code - 6;
					break;
				default:
					break;
			}
			// id keeps its initial -1 when the switch falls to default, so -1 signals an unmapped
			// code.
			return id;
		}
	}

	@Override
	public String toString() {
		// Delegates to JsonUtils.toJson rather than returning Object's default identity string.
		return JsonUtils.toJson(this);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags to report.
		return 0;
	}

	/**
	 * Writes a fixed positional sequence that the Parcel constructor reads back with the same
	 * types in exactly the same order. Inserting, removing or reordering one write without the
	 * matching read shifts every later value. Only the fields listed here travel. sender,
	 * show_info, priority, token, button, gameId, matchId, oppo_user, comment, dataType and other
	 * unlisted fields come back at their defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.trackId);
		dest.writeString(this.type);
		dest.writeInt(this.errCode);
		dest.writeString(this.errMsg);
		// A boolean goes out as a single byte, 1 or 0, and is read back as byte != 0.
		dest.writeByte(this.isBanned ? (byte) 1 : (byte) 0);
		dest.writeString(this.roomId);
		dest.writeString(this.showId);
		dest.writeString(this.connUrl);
		dest.writeString(this.giftId);
		dest.writeInt(this.count);
		dest.writeInt(this.likeType);
		dest.writeString(this.msg);
		dest.writeString(this.anchorMsg);
		dest.writeString(this.uid);
		dest.writeString(this.tUid);
		dest.writeString(this.authKey);
		dest.writeByte(this.isReconnect ? (byte) 1 : (byte) 0);
		dest.writeInt(this.msgType);
		dest.writeInt(this.comboCount);
		dest.writeInt(this.startCount);
		dest.writeString(this.itemId);
		dest.writeInt(this.familyType);
		dest.writeInt(this.danmakuUiType);
		dest.writeString(this.alertType);
		dest.writeInt(this.delay);
		// writeParcelable stores the object's class name before its contents and writes a null
		// marker for null, so a null gift reads back as null.
		dest.writeParcelable(this.gift, flags);
		dest.writeString(this.uploaded);
		dest.writeString(this.uploadTrackId);
		dest.writeString(this.respTip);
		dest.writeInt(this.saveTrackId);
		dest.writeParcelable(this.user, flags);
		dest.writeParcelable(this.targetUser, flags);
		// Typed lists and string lists are written with their length first, and -1 for a null
		// list, so a null list reads back as null rather than empty.
		dest.writeTypedList(this.atUsers);
		dest.writeStringList(this.atUids);
		dest.writeTypedList(this.mLevelRewardList);
		dest.writeString(this.title);
		dest.writeString(this.message);
		dest.writeString(this.buttonText);
		dest.writeString(this.buttonOpenUrl);
		dest.writeInt(this.bgType);
		dest.writeInt(this.karaOpt);
		dest.writeParcelable(this.song, flags);
		dest.writeString(this.openUrl);
		dest.writeParcelable(this.extra, flags);
		dest.writeLong(this.luckyBagId);
		dest.writeString(this.rangType);
		dest.writeInt(this.effectType);
		dest.writeParcelable(this.owner, flags);
		dest.writeParcelable(this.opponent, flags);
		dest.writeInt(this.battleState);
		dest.writeInt(this.battleWinScore);
		dest.writeInt(this.countdown);
		dest.writeInt(this.hurryLength);
		dest.writeParcelable(this.battleMvp, flags);
		dest.writeString(this.battleSetting);
		dest.writeInt(this.freezeSec);
		dest.writeInt(this.familyUserLevel);
		dest.writeInt(this.needDisplay);
		dest.writeInt(this.familyLevel);
		dest.writeString(this.mid);
		dest.writeString(this.mode);
		dest.writeLong(this.pt);
		dest.writeLong(this.maxPt);
		dest.writeLong(this.userMaxPt);
		dest.writeInt(this.level);
		dest.writeLong(this.richAnchorPt);
		dest.writeInt(this.richAnchorRank);
		dest.writeInt(this.isEnabled);
		dest.writeString(this.commandType);
		dest.writeString(this.sid);
		dest.writeString(this.signal);
		dest.writeInt(this.round);
		dest.writeInt(this.resurrect_cnt);
		dest.writeString(this.originCmdParam);
		dest.writeParcelable(this.giftSticker, flags);
		// status comes before knights_count here, which reverses their declaration order. The
		// reader follows this write order, not the declaration order.
		dest.writeInt(this.status);
		dest.writeInt(this.knights_count);
		dest.writeParcelable(this.now_knight_info, flags);
		dest.writeTypedList(this.anchors_queue);
		dest.writeString(this.danmuKey);
		dest.writeInt(this.needPersist);
		dest.writeString(this.multiApiDomainConfigFile);
		dest.writeString(this.linkId);
		dest.writeString(this.linkTrackId);
		dest.writeString(this.oppoUid);
		dest.writeLong(this.oppoShowid);
		dest.writeString(this.oppoLinkTrackId);
		dest.writeInt(this.color);
		dest.writeLong(this.show_lucky_number);
		dest.writeInt(this.category);
		dest.writeString(this.officialName);
		dest.writeInt(this.action_type);
	}

	/**
	 * Copies a subset of fields by plain assignment, so objects and lists such as gift, user,
	 * mLevelRewardList and anchors_queue are shared with the source, not duplicated. Fields not
	 * assigned here stay at their defaults: startCount, danmakuUiType, respTip, targetUser,
	 * atUsers, song, extra, the battle fields, officialName and others. count starts at 1 before
	 * it is overwritten. A null data argument throws NullPointerException on the first read.
	 */
	public SocketMessageData(SocketMessageData data) {
		this.trackId = data.trackId;
		this.type = data.type;
		this.errCode = data.errCode;
		this.errMsg = data.errMsg;
		this.isBanned = data.isBanned;
		this.roomId = data.roomId;
		this.showId = data.showId;
		this.connUrl = data.connUrl;
		this.giftId = data.giftId;
		this.count = data.count;
		this.likeType = data.likeType;
		this.msg = data.msg;
		this.anchorMsg = data.anchorMsg;
		this.uid = data.uid;
		this.tUid = data.tUid;
		this.authKey = data.authKey;
		this.isReconnect = data.isReconnect;
		this.msgType = data.msgType;
		this.comboCount = data.comboCount;
		this.itemId = data.itemId;
		this.alertType = data.alertType;
		this.delay = data.delay;
		this.gift = data.gift;
		this.uploaded = data.uploaded;
		this.uploadTrackId = data.uploadTrackId;
		this.user = data.user;
		this.title = data.title;
		this.message = data.message;
		this.buttonText = data.buttonText;
		this.buttonOpenUrl = data.buttonOpenUrl;
		this.bgType = data.bgType;
		this.mLevelRewardList = data.mLevelRewardList;
		this.familyType = data.familyType;
		this.familyUserLevel = data.familyUserLevel;
		this.originCmdParam = data.originCmdParam;
		this.anchors_queue = data.anchors_queue;
		this.now_knight_info = data.now_knight_info;
		this.status = data.status;
		this.knights_count = data.knights_count;
		this.danmuKey = data.danmuKey;
		this.linkId = data.linkId;
		this.linkTrackId = data.linkTrackId;
		this.oppoUid = data.oppoUid;
		this.oppoShowid = data.oppoShowid;
		this.oppoLinkTrackId = data.oppoLinkTrackId;
        this.color = data.color;
        this.show_lucky_number = data.show_lucky_number;
		this.category = data.category;
		this.action_type = data.action_type;
	}

	/**
	 * Mirrors writeToParcel step for step. Each read must use the type written at that position,
	 * such as readByte for the boolean bytes and readLong for long fields, or every following
	 * value is misaligned.
	 */
	protected SocketMessageData(Parcel in) {
		this.trackId = in.readString();
		this.type = in.readString();
		this.errCode = in.readInt();
		this.errMsg = in.readString();
		this.isBanned = in.readByte() != 0;
		this.roomId = in.readString();
		this.showId = in.readString();
		this.connUrl = in.readString();
		this.giftId = in.readString();
		this.count = in.readInt();
		this.likeType = in.readInt();
		this.msg = in.readString();
		this.anchorMsg = in.readString();
		this.uid = in.readString();
		this.tUid = in.readString();
		this.authKey = in.readString();
		this.isReconnect = in.readByte() != 0;
		this.msgType = in.readInt();
		this.comboCount = in.readInt();
		this.startCount = in.readInt();
		this.itemId = in.readString();
		this.familyType = in.readInt();
		this.danmakuUiType = in.readInt();
		this.alertType = in.readString();
		this.delay = in.readInt();
		// Each nested Parcelable is read with its own class's loader, so the class name stored by
		// writeParcelable can be resolved.
		this.gift = in.readParcelable(Gift.class.getClassLoader());
		this.uploaded = in.readString();
		this.uploadTrackId = in.readString();
		this.respTip = in.readString();
		this.saveTrackId = in.readInt();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.targetUser = in.readParcelable(User.class.getClassLoader());
		// createTypedArrayList rebuilds each element through User.CREATOR. It returns null when
		// the stored length is -1.
		this.atUsers = in.createTypedArrayList(User.CREATOR);
		this.atUids = in.createStringArrayList();
		this.mLevelRewardList = in.createTypedArrayList(LevelReward.CREATOR);
		this.title = in.readString();
		this.message = in.readString();
		this.buttonText = in.readString();
		this.buttonOpenUrl = in.readString();
		this.bgType = in.readInt();
		this.karaOpt = in.readInt();
		this.song = in.readParcelable(Song.class.getClassLoader());
		this.openUrl = in.readString();
		this.extra = in.readParcelable(SocketExtra.class.getClassLoader());
		this.luckyBagId = in.readLong();
		this.rangType = in.readString();
		this.effectType = in.readInt();
		this.owner = in.readParcelable(BattleCandidate.class.getClassLoader());
		this.opponent = in.readParcelable(BattleCandidate.class.getClassLoader());
		this.battleState = in.readInt();
		this.battleWinScore = in.readInt();
		this.countdown = in.readInt();
		this.hurryLength = in.readInt();
		this.battleMvp = in.readParcelable(MvpAvatar.class.getClassLoader());
		this.battleSetting = in.readString();
		this.freezeSec = in.readInt();
		this.familyUserLevel = in.readInt();
		this.needDisplay = in.readInt();
		this.familyLevel = in.readInt();
		this.mid = in.readString();
		this.mode = in.readString();
		this.pt = in.readLong();
		this.maxPt = in.readLong();
		this.userMaxPt = in.readLong();
		this.level = in.readInt();
		this.richAnchorPt = in.readLong();
		this.richAnchorRank = in.readInt();
		this.isEnabled = in.readInt();
		this.commandType = in.readString();
		this.sid = in.readString();
		this.signal = in.readString();
		this.round = in.readInt();
		this.resurrect_cnt = in.readInt();
		this.originCmdParam = in.readString();
		this.giftSticker = in.readParcelable(GiftSticker.class.getClassLoader());
		this.status = in.readInt();
		this.knights_count = in.readInt();
		this.now_knight_info = in.readParcelable(User.class.getClassLoader());
		this.anchors_queue = in.createTypedArrayList(User.CREATOR);
		this.danmuKey = in.readString();
		this.needPersist = in.readInt();
		this.multiApiDomainConfigFile = in.readString();
		this.linkId = in.readString();
		this.linkTrackId = in.readString();
		this.oppoUid = in.readString();
		this.oppoShowid = in.readLong();
		this.oppoLinkTrackId = in.readString();
		this.color = in.readInt();
        this.show_lucky_number = in.readLong();
		this.category = in.readInt();
		this.officialName = in.readString();
		this.action_type = in.readInt();
	}

	/**
	 * Android finds this static field by name to rebuild a message from a Parcel. newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Creator<SocketMessageData> CREATOR = new Creator<SocketMessageData>() {
		@Override
		public SocketMessageData createFromParcel(Parcel source) {
			return new SocketMessageData(source);
		}

		@Override
		public SocketMessageData[] newArray(int size) {
			return new SocketMessageData[size];
		}
	};
}
