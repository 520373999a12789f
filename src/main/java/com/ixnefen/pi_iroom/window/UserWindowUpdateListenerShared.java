package com.ixnefen.pi_iroom.window;

public interface UserWindowUpdateListenerShared {
    /**
     * removed means a UserWindow no longer associates with an user (uid).
     */
    void onWindowRemoved(UserWindow oldWin);

    /**
     * added means a UserWindow now associates with an user (uid).
     */
    void onWindowAdded(UserWindow newWin);

    /**
     * Both arguments are copies taken before and after the change.
     */
    void onWindowMoved(UserWindow oldWin, UserWindow newWin);

}
