/*
 * Feeds live-room messages to the event bus one at a time from a background dispatcher thread, as
 * a process-wide singleton. Producers fill a pending queue bounded to 10. The dispatcher takes the
 * next message only while the delivered queue is empty, posts it as a LiveMessageEvent and keeps
 * it there until removeFirstDelivered is called, so dispatch leaves at most one message out at
 * once. Messages for a show other than the current one are dropped. start and resume create a
 * dispatcher, stop and pause end it, and stop also clears pending messages.
 */
package net.fenberen.android.dokidoki.messagequeue;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fenberen.android.dokidoki.live.message.LiveMessage;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.messagequeue.event.LiveMessageEvent;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * 消息队列
 */

public class LiveMessageQueue {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile LiveMessageQueue instance;

    /**
     * Capacity 10: enqueue blocks while it is full, add drops the new message instead.
     */
    private LinkedBlockingQueue<LiveMessage> pendingQueue = new LinkedBlockingQueue<>(10);

    /**
     * Holds the message currently out; while it is non-empty the dispatcher waits rather than
     * taking more.
     */
    private ConcurrentLinkedQueue<LiveMessage> deliveredQueue = new ConcurrentLinkedQueue<>();

    private DispatchThread dispatchThread;

    private LiveMessageQueue() {
    }

    public static LiveMessageQueue getInstance() {
        if (instance == null) {
            synchronized (LiveMessageQueue.class) {
                if (instance == null) {
                    instance = new LiveMessageQueue();
                }
            }
        }
        return instance;
    }

    private boolean isDeliveredEmpty() {
        return deliveredQueue != null && deliveredQueue.isEmpty();
    }

    private void clearDelivered() {
        deliveredQueue.clear();
    }

    /**
     * One step of the dispatcher loop: with a message still out it sleeps one second, otherwise it
     * blocks on the pending queue. Exceptions, including the InterruptedException from pause or
     * stop, are swallowed so that the loop rechecks running.
     */
    private void dispatchNext() {
        boolean empty = isDeliveredEmpty();
        try {
            if (!empty) {
                TimeUnit.MILLISECONDS.sleep(1000);
            } else {
                LiveMessage msg = pendingQueue.take();
                if (msg != null) {
                    // A message for another show has already been taken off the queue, so it is
                    // discarded, followed by a one-second pause.
                    if (isCurrentShow(msg.getShowId())) {
                        deliveredQueue.add(msg);
                        EventManager.postLiveEvent(new LiveMessageEvent(msg));
                    } else {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void start() {
        // stop and pause set dispatchThread to null, so a call after either one always starts a
        // fresh thread.
        if (dispatchThread == null || !dispatchThread.isRunning()) {
            dispatchThread = new DispatchThread();
            dispatchThread.start();
        }
    }

    public void stop() {
        if (dispatchThread == null) {
            return;
        }
        dispatchThread.stopRunning();
        // The interrupt wakes the thread from take or sleep so that it sees running is false; its
        // run method then clears the delivered queue.
        dispatchThread.interrupt();
        dispatchThread = null;

        clearPending();
    }

    /**
     * Blocks the caller while 10 messages are pending; if the caller is interrupted, the message
     * is not queued.
     */
    public void enqueue(LiveMessage msg) {
        try {
            pendingQueue.put(msg);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Releases the message that is out so the dispatcher can send the next one; it does nothing
     * when no message is out.
     */
    public void removeFirstDelivered() {
        if (deliveredQueue != null && !deliveredQueue.isEmpty()) {
            deliveredQueue.remove();
        }
    }

    private boolean isCurrentShow(String showId) {
        return LiveManager.getInstance().getCurrentShow() != null && StringUtils.equal(showId, LiveManager.getInstance().getCurrentShow().showId);
    }

    public void clearPending() {
        pendingQueue.clear();
    }

    /**
     * Empties the queue: pending messages and the delivered one still shown, so the next message
     * can be dispatched.
     */
    public void clear() {
        clearPending();
        clearDelivered();
    }

    /** Queues a message without waiting; it is dropped when the queue is full. */
    public void add(LiveMessage msg) {
        pendingQueue.offer(msg);
    }

    /**
     * Stops dispatching while the room's effects are paused; queued messages are kept for
     * resume().
     */
    public void pause() {
        if (dispatchThread == null) {
            return;
        }
        dispatchThread.stopRunning();
        dispatchThread.interrupt();
        dispatchThread = null;
    }

    /** Dispatches queued messages again (starts the dispatcher if it is not running). */
    public void resume() {
        start();
    }

    /**
     * Loops on dispatchNext until stopRunning, then empties the delivered queue as it exits.
     */
    private class DispatchThread extends Thread {

        private boolean running = true;

        private boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            while (running) {
                dispatchNext();
            }
            clearDelivered();
        }

        public void stopRunning() {
            running = false;
        }
    }
}
