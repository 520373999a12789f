package net.fenberen.android.dokidoki.userprofile;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The other-user profiles currently open, most recent last: a profile is pushed when its page is
 * created and popped when it finishes, so the depth of nested profiles is known.
 */
public class ProfileStackManager {

    /**
     * One instance per process. The methods are synchronized so pushes and pops from different
     * threads keep the deque consistent.
     */
    private static final ProfileStackManager INSTANCE = new ProfileStackManager();

    private final Deque<String> uids = new ArrayDeque<>();

    private ProfileStackManager() {
    }

    public static ProfileStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void push(String uid) {
        // A null uid is stored as "" because ArrayDeque rejects null.
        uids.addLast(uid == null ? "" : uid);
    }

    /**
     * Removes the most recent profile; an empty stack stays empty.
     */
    public synchronized String pop() {
        // Returns null when the stack is empty.
        return uids.pollLast();
    }

    public synchronized int size() {
        return uids.size();
    }
}
