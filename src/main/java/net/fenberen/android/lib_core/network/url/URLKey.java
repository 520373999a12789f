/*
 * Gathers the string keys used as request parameter names, together with those inherited from
 * AppKey. As interface fields they are all public static final and need no qualifier inside an
 * implementing type. Several constants share one value, so they name the same key when a request
 * is built.
 */
package net.fenberen.android.lib_core.network.url;

import net.fenberen.android.lib_core.config.AppKey;

/**
 * A constant declared here with the same name as one in AppKey hides the inherited one.
 */
public interface URLKey extends AppKey {
    String SOURCE = "source";
    String CHANNEL = "channel";
    String PLATFORM = "platform";
    String DK1503 = "dk1503";
    String TOKEN = "token";
    String MAX_ID = "max_id";
    String TUID = "tuid";
    String ID = "id";
    String ID_TOKEN = "id_token";
    String SERVER_AUTH_CODE = "server_auth_code";
    String IDS = "ids";
    String PAGE = "page";
    String SID = "sid";
    String SIGN = "sign";
    String REFER = "refer";
    String OS_API = "os_api";
    String COUNT = "count";
    String FEEDBACK_ID = "feedback_id";
    String IMAGE_DATA = "image_data";
    String DATA = "data";
    String AVATAR_URI = "avatar_uri";
    String LARGE_IMAGE_URI = "large_image_uri";
    String RESOLUTION = "resolution";
    String CMD = "cmd";
    /**
     * Sends the generic key "level", not a reward-specific name.
     */
    String REWARD_LEVEL = "level";
    String SHOW_ID = "show_id";
    String SHOW_IDS = "show_ids";
    String HEADER = "header";
    String TYPE = "type";
    String ACTIONS = "actions";
    String DETAIL = "detail";
    String VIDEO_ID = "video_id";
    String VIDEO_UID = "video_uid";
    String VIDEO_TAG = "tag";
    /**
     * Shares "tag" with VIDEO_TAG; the two are separate constants, so editing one does not change
     * the other.
     */
    String RANK_TYPE = "tag";
    String COMMENT_ID = "comment_id";
    String ANSWER_TIME = "answer_time";
    String REPLY_CID = "reply_cid";
    String REPLY = "reply";
    String REPLY_UID = "reply_uid";
    String VIDEO_DATA = "video_data";
    String RESULT_TYPE = "result_type";
    String QLOGIN_TOKEN = "qlogin_token";
    String LIVE_SEARCH = "search_term";
    /**
     * Same value as LIVE_SEARCH.
     */
    String SEARCH_TERM = "search_term";
    String FEEDBACK_TYPE = "feedback_type";
    String COLOR = "color";
    String IMAGE_URI = "image_uri";
    String UID = "uid";
    String CATEGORY_ID = "category_id";
    String MESSAGE = "message";
    String NAME = "name";
    String FOLLOW = "follow";
    String GENDER = "gender";
    String BIRTHDAY = "birthday";
    String LOCATION = "location";
    String INTRODUCTION = "introduction";
    String SCREEN_NAME = "screen_name";
    String SHOW_TYPE = "show_type";
    String PHASE = "phase";
    String DESCRIPTION = "description";
    String TIME_STAMP = "timestamp";
    /**
     * Shares "timestamp" with TIME_STAMP, while CALENDAR_START_TIME uses "start_time".
     */
    String START_TIME = "timestamp";
    String URL = "url";
    String PK = "pk";
    String WITH_PK = "with_pk";
    String USER = "user";
    String RELATIONSHIP = "relationship";
    String IMAGE_HEIGHT = "image_height";
    String IMAGE_WIDTH = "image_width";
    String MULTI_IMGS = "multi_imgs";
    /**
     * Same value as FAMILY_UID, so anchor and family requests use one key.
     */
    String ANCHOR_UID = "family_uid";
    String GIFT_VERSION = "gift_version";
    String LINK_ID = "link_id";
    String APPNAME = "appname";
    String SHARE_TYPE = "share_type";
    String SONG_ID = "song_id";
    String SONG_NAME = "song_name";
    String SONG_LIST_VERSION = "song_list_version";
    String CHANNEL_ID = "channel_id";
    /**
     * Equals CHANNEL, although the constant name differs.
     */
    String CHANNEL_NAME = "channel";
    String TIP_ID = "tip_id";
    String REFRESH_TOKEN = "refresh_token";
    String ACCEPT = "accept";
    String COLLECT = "collect";
    String CONTACT = "contact";
    String CHANNEL_LANG = "channel_lang";
    String SONG_DETAIL_VERSION = "song_detail_version";
    String CONTENT = "content";
    String FAMILY_UID = "family_uid";
    String SONG_LIST_ID = "song_list_id";
    String COVER_URL = "cover_url";
    String TOPIC = "topic";
    String BLUE_UID = "blue_uid";
    String TOPICS = "topics";
    String IS_ACCEPTED = "is_accepted";
    String CURSOR = "cursor";
    String NOTHING = "nothing";
    String SINGER_ID = "artist_id";
    String ANSWER = "answer";
    String QUERY = "query";
    String TARGET = "target";
    String LOT = "lot";
    String COVER_URI = "cover_uri";
    /**
     * SINGER_ID carries the same "artist_id" value.
     */
    String ARTIST_ID = "artist_id";
    String ARTIST = "artist";
    String SPECIAL_EFFECT = "special_effect";
    String IS_DANMAKU = "is_danmaku";
    String EVENT_NAME = "event_name";
    String PARAMETERS = "parameters";
    String APPLY_COUNT = "apply_count";
    String MODE_NAME = "mode_name";
    String QUERY_DIRECTION = "query_direction";
    String TRACK_ID = "track_id";
    String MID = "mid";
    String AUDIO_DATA = "audio_data";
    String CALENDAR_START_TIME = "start_time";
    String CALENDAR_ID = "calendar_id";
    /**
     * The plural "tags" is a different key from VIDEO_TAG's "tag".
     */
    String VIDEO_TAGS = "tags";
    String MAX_CURSOR = "max_cursor";
    String MIN_CURSOR = "min_cursor";
    String ROOM_ID = "room_id";

    String AUTH_KEY = "auth_key";
    String ISSUE_ID = "issue_id";
    String SUB_LOCATITY = "sub_locatity";
    String SUB_ADMIN_AREA = "sub_admin_area";
    String LOCALITY = "locality";
    String COUNTRY_CODE = "country_code";

    String RED_UID = "red_uid";
    String RED_SHOW_ID = "red_show_id";
    String DEFECT_TYPE = "defect_type";
    String INVITATION_CODE = "invitation_code";
    String ICON_IDS = "icon_ids";
    String ICON_ID = "icon_id";
    String DEVICE_BRAND = "device_brand";
    String MSG_TYPE = "msg_type";
    String MSG = "msg";
    String MSG_ID = "msg_id";
    String CHECK_LEVEL_PERMISSIONS = "check_level_permissions";
    String FAMILY_MEMBER_COUNT = "family_member_count";
    /**
     * The key text drops the "family" prefix that the constant name has.
     */
    String FAMILY_SORT_LIST = "sort_list";
    String VIDEO_LIKE = "like";
    String SCREENSHOT_URI = "screenshot_uri";
    String SCREENSHOT_SHARE_ID = "screenshot_share_id";
    String PROFESSION = "profession";
    String FAMILY_SUMMARY = "family_summary";
    String WELCOME_MSG = "welcome_msg";
    String PRIVATE_MSG = "private_msg";
    String DELETE_RECORD = "delete_record";
    String ENABLE_ANCHOR = "enable_anchor";
    String CHANNEL_TYPE = "channel_type";
    String IS_REFRESH = "is_refresh";
    /**
     * The key texts here and below do not follow from the constant names, so searching by key text
     * will not find these names.
     */
    String ANCHOR_AVATAR_STR = "has_avatar_borders_str";
    String CHAT_UI_INFO = "has_bg_type_str";
    String ENABLED = "enabled";
    String NEED_COUNT = "need_count";
    String GROUP_ID = "group_id";
    String GROUP_IDS = "group_ids";
    String OFFSET = "offset";
    String PREVIOUS_UID = "previous_uid";
    String CLIENT_SEND_VERSION = "client_send_version";
    String PUSH_NOTIFICATION = "push_notification";
    String PUSH_PARM = "push_parm";
    String SIGN_IN_DAYS = "sign_in_days";
    String ISSUED_TIME = "issued_time";
    String FAMILY_TYPE = "family_type";
    String FAMILY_EDIT_TYPE = "family_edit_type";
    String SONG_TITLE = "song_title";
    String CITY = "city";
    String DURATION = "duration";
    String PLAY_TIME = "play_time";
    String RECEIPT_DATA = "receipt_data";
    /**
     * "signature" is a different key from SIGN's "sign".
     */
    String PROFILE_SIGNATURE = "signature";
    String PROFILE_PERSONAL_WEBSITE = "personal_website";

    String VOICE_BG_ID = "voice_bg_id";
    String LUCKY_BAG_ID = "lucky_bag_id";
    String EXTRA_FIELDS = "extra_fields";
    /**
     * The order ID is sent under "transaction_identifier".
     */
    String ORDER_ID = "transaction_identifier";
    String FAMILY_ALL_MSG = "family_all_msg";
    String FAMILY_ANCHOR_MSG = "family_anchor_msg";
    String KARA_OPT = "kara_opt";
    String DANMU_KEY = "danmu_key";
    String BAN_RECORD_VIDEO = "ban_record_video";
    String PRODUCT_ID = "product_id";
    String OTHER = "other";
    String BAG_TYPE = "bag_type";
    String IS_BACKGROUND = "is_background";
    String LINK = "link";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String DPI = "dpi";
    String BUTTON_ID = "button_id";
    String DISABLE_ALL = "disable_all";
    String IS_RECONNECT = "is_reconnect";
    String SECRET = "secret";
    /**
     * Distinct from LATITUDE, which sends "latitude".
     */
    String LAT = "lat";
    String TEST = "test";
    String PAGE_INDEX = "page_index";
    String PAGE_COUNT = "page_count";
    /**
     * "t_uid" differs from TUID's "tuid"; the server sees them as two separate parameters.
     */
    String T_UID = "t_uid";
    String T_UIDS = "t_uids";
    /**
     * Separate from TRACK_ID's "track_id".
     */
    String LINK_TRACK_ID = "link_track_id";
    String ROUND = "round";
}
