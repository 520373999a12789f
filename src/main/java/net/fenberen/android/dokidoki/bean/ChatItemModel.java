package net.fenberen.android.dokidoki.bean;

import net.fenberen.android.dokidoki.family.FamilyRole;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.widget.ChatItemView2;

/**
 * What one row of the live chat shows: the text and its kind, the sender's levels and family role,
 * the badge and bubble decoration codes (kept as the view's enums), and the user or song the row
 * refers to.
 */
public class ChatItemModel {

    private String text;
    /**
     * The message type is fixed at construction; a row of another type needs a new model.
     */
    private final ChatItemView2.MessageType chatType;
    /** The sender's name shown before the text. */
    private String subText;
    private User user;
    private Song song;

    /**
     * These defaults let a row with no badge or decoration be shown without calling either setter.
     */
    private ChatItemView2.ActionType badgeType = ChatItemView2.ActionType.NONE;
    private ChatItemView2.BgType decorType = ChatItemView2.BgType.NORMAL;
    private FamilyRole familyRole;

    /** Family fan level. */
    private int level;
    /** Anchor level. */
    private int giftCount;
    /** Rich (wealth) level. */
    private int seatIndex;
    /** World cup correct guesses. */
    private int rank;
    /** 1 when the sender shows the new-user icon. */
    private int duration;

    public ChatItemModel(String text, ChatItemView2.MessageType chatType) {
        this.text = text;
        this.chatType = chatType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ChatItemView2.MessageType getChatType() {
        return chatType;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The song a song request row is about. */
    public void onSong(Song song) {
        this.song = song;
    }

    public ChatItemView2.ActionType getBadgeType() {
        return badgeType;
    }

    /** The server's action type code: 0 none, 1 gift like, 2 new user welcome; others count as none. */
    public void setBadgeType(int actionType) {
        ChatItemView2.ActionType[] types = ChatItemView2.ActionType.values();
        // The code maps by ordinal, so reordering ActionType changes what each code means. For
        // example, 2 picks values()[2], while -1 or any code past the end gives NONE.
        badgeType = actionType >= 0 && actionType < types.length ? types[actionType] : ChatItemView2.ActionType.NONE;
    }

    public ChatItemView2.BgType getDecorType() {
        return decorType;
    }

    /** The bubble background code, in BgType order; unknown codes give the normal bubble. */
    public void setDecorType(int bgType) {
        ChatItemView2.BgType[] types = ChatItemView2.BgType.values();
        // The code maps by ordinal, so reordering BgType changes the bubbles. For example, -1 or
        // any code past the end gives NORMAL.
        decorType = bgType >= 0 && bgType < types.length ? types[bgType] : ChatItemView2.BgType.NORMAL;
    }

    public FamilyRole getFamilyRole() {
        return familyRole;
    }

    public void setFamilyRole(FamilyRole familyRole) {
        this.familyRole = familyRole;
    }

    /** Takes the user's level when it is a real one (the server sends -1 when it is unknown). */
    public void ensureLevel(int level) {
        // A negative level leaves the current value untouched, while 0 is accepted; setLevel takes
        // any value without this check.
        if (level >= 0) {
            this.level = level;
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
