/*
 * Process-wide unbounded buffer between the producers of display messages and the display thread
 * in MessageLayout. getInstance uses double-checked locking on a volatile field, so only one
 * instance is created across threads.
 */
package net.fenberen.android.dokidoki.live.message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class MessageQueue {

    private volatile static MessageQueue instance;

    public static MessageQueue getInstance(){
        if (instance == null){
            synchronized (MessageQueue.class){
                if (instance == null){
                    instance = new MessageQueue();
                }
            }
        }
        return instance;
    }

    private MessageQueue(){}

    private BlockingQueue<DisplayMessage> pendingMessages = new LinkedBlockingDeque<>();

    public void enqueue(DisplayMessage msg) {
        try {
            // put does not block on this unbounded deque; if the calling thread is interrupted,
            // the message is discarded.
            pendingMessages.put(msg);
        } catch (InterruptedException ignored) {
        }
    }

    public DisplayMessage take() throws InterruptedException {
        return pendingMessages.take();
    }

    public synchronized void clearQueue() {
        pendingMessages.clear();
    }

}
