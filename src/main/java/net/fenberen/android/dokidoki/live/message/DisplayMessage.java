/*
 * Fixed snapshot of one socket message prepared for display: it keeps the user, the text and the
 * show id, and adds a GreetType that decides which row view renders it.
 */
package net.fenberen.android.dokidoki.live.message;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.util.StringUtils;

public class DisplayMessage {
    private User user;
    private GreetType type;
    private String displayName;
    private String message;
    private String showId;

    /**
     * When data.user is null, displayName stays null and the row's TextView shows no name;
     * otherwise it is the screen name passed through setDirectionToLTR.
     */
    public DisplayMessage(SocketMessageData data, GreetType type) {
        this.type = type;
        this.user = data.user;
        this.message = data.msg;
        if (user != null) {
            this.displayName = StringUtils.setDirectionToLTR(user.getScreenName());
        }
        this.showId = data.showId;
    }

    public User getUser() {
        return user;
    }

    public GreetType getType() {
        return type;
    }

    public String getShowId() {
        return showId;
    }

    public String getMessage() {
        return message;
    }

    public String getDisplayName() {
        return displayName;
    }
}
