package net.fenberen.android.dokidoki.core.api.sync;

import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;

/**
 * Keeps the audience's room state in step with the server through the polling loop: while a PK
 * runs, its live info is polled; a refresh makes every room request fire again at once.
 */
public class RoomSyncManager {

    private static final RoomSyncManager INSTANCE = new RoomSyncManager();

    /** The PK link being followed, or null. */
    private String linkId;

    private RoomSyncManager() {
    }

    public static RoomSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts polling the live info of the PK linkId in roomId. Starting the PK already followed
     * does nothing; another PK replaces it.
     */
    public synchronized void startPk(String linkId, String roomId) {
        // A null linkId never counts as already followed, so it always restarts the task.
        if (linkId != null && linkId.equals(this.linkId)) {
            return;
        }
        this.linkId = linkId;
        // Stopping first keeps only one PK live-info task polling at a time.
        LoopRequestManager.getInstance().stopPkLiveInfoTask();
        LoopRequestManager.getInstance().startPkLiveInfoTask(linkId, roomId);
    }

    /** Stops the PK polling. */
    public synchronized void stop() {
        LoopRequestManager.getInstance().stopPkLiveInfoTask();
        linkId = null;
    }

    /** Makes the room requests fire again now (after the room's state changed). */
    public void refresh() {
        // Reads no field of this class, so it takes no lock, and the followed PK stays as it is.
        LoopRequestManager.getInstance().restart();
    }

    /** Forgets the followed PK, so starting it again polls anew. */
    public synchronized void reset() {
        linkId = null;
    }

    /** Leaving the room: stops the PK polling and forgets it. */
    public synchronized void release() {
        stop();
        reset();
    }
}
