package net.fenberen.android.dokidoki.page.child.message;

import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.Message;

/**
 * What MessageFragment asks of its presenter; MessagePresenterImpl does the work.
 */
public abstract class MessagePresenter extends AppPresenter<DialogUtils> {

    public abstract void onBackClick();

    /**
     * Loads the messages before the first one shown.
     */
    public abstract void loadMore();

    /**
     * MessagePresenterImpl returns null for a position outside the list.
     */
    public abstract Message getMessage(int position);

    public abstract void onGameButtonClick();

    public abstract void onVoicePressed();

    public abstract void sendText(String text);

    /**
     * Sends a picked or recorded file (image, video or m4a voice).
     */
    public abstract void sendMedia(String path);

    public abstract void onAvatarClick(int position);

    /**
     * MessagePresenterImpl resends only a media message whose upload failed.
     */
    public abstract void onRetryClick(int position);

    /**
     * Opens the card's link, if there is one.
     */
    public abstract void onDatiCardClick(int position);

    /**
     * The button's own link is used first, then the card's.
     */
    public abstract void onDatiButtonClick(int position);

    public abstract void onGameBottomTextClick(int position);

    /**
     * Accepts a received game invitation.
     */
    public abstract void onGameButton1Click(int position);

    /**
     * Invites the chat user again to the same game.
     */
    public abstract void onGameButton2Click(int position);
}
