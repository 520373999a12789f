/*
 * Shows lucky bags from socket messages one at a time through LuckyBagOpenView. While a bag is on
 * screen, canShow is false, and newly arriving ids wait in a FIFO queue while their data is held
 * in a map keyed by id. When the result dialog detaches, it sets canShow back to true and calls
 * showNext, which polls the next id. A lazily created singleton; release drops it so the next
 * getInstance builds a fresh one.
 */
package net.fenberen.android.dokidoki.widget;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;

public class LuckyBagManager {
    /**
     * Created with double-checked locking in getInstance and set to null by release.
     */
    public static LuckyBagManager instance;
    /**
     * Set false by showBag and reset by setCanShow, resume or clearState.
     */
    private boolean canShow = true;
    private LinkedBlockingQueue<Long> pendingIds = new LinkedBlockingQueue<Long>();
    /**
     * Holds the latest message per id, so a repeated id replaces the earlier data.
     */
    private HashMap<Long, SocketMessageData> dataById = new HashMap<>();
    private ViewGroup container;

    public static LuckyBagManager getInstance() {
        if (instance == null) {
            synchronized (LuckyBagManager.class) {
                if (instance == null) {
                    instance = new LuckyBagManager();
                }
            }
        }
        return instance;
    }

    public LuckyBagManager() {
    }

    public synchronized void onSocketMessage(SocketMessageData data) {
        if (data != null) {
            dataById.put(data.luckyBagId, data);
            tryShow(data.luckyBagId);
            AppLog.onEvent("lucky_bag", "add", "" + data.luckyBagId);
        } else {
            AppLog.onEvent("lucky_bag", "add", "socket data is null");
        }
    }

    public synchronized void resume() {
        setCanShow(true);
        showNext();
    }

    public void release() {
        clearState();
        if (instance != null) {
            instance = null;
        }
    }

    public void clearState() {
        pendingIds.clear();
        canShow=true;
        if( container!=null) {
            container = null;
        }
    }

    /**
     * Clears canShow before the view is created, so ids arriving meanwhile are queued.
     */
    private void showBag(SocketMessageData data) {
        canShow = false;
        LuckyBagOpenView.create(Framework.getApp())
                        .setParentGroup( container)
                        .setSocketMessage(data)
                        .setBagId(data.luckyBagId)
                        .reattachToParent();
    }

    /**
     * E.g. while bag 5 is showing, id 7 arrives and is queued; later showNext polls 7, finds its
     * data, shows it and removes it from the map.
     */
    private void tryShow(long id) {
        // An id already waiting is not queued twice; its newer data has already replaced the old
        // entry in the map.
        if (pendingIds.contains(id)) {
            // Do nothing, contains id already.
            AppLog.onEvent("lucky_bag", "add", "id contains " + id);
            return;
        }
        if (canShow) {
            if (dataById.containsKey(id)) {
                SocketMessageData data = dataById.get(id);
                if (data != null) {
                    AppLog.onEvent("lucky_bag", "show", "" + id);
                    showBag(data);
                } else {
                    // Data is null, try to show next.
                    AppLog.onEvent("lucky_bag", "show", "" + "socket data is null");
                    // A null entry is skipped, and the next queued id is tried instead.
                    showNext();
                }
                dataById.remove(id);
            } else {
                // Error case, tick the queue and try to show next
                AppLog.onEvent("lucky_bag", "show", "id not found " + id);
                showNext();
            }
        } else {
            AppLog.onEvent("lucky_bag", "show", "can not show " + id);
            pendingIds.add(id);
        }
    }

    public LuckyBagManager setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public synchronized void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    /**
     * Does nothing when the queue is empty; it is not synchronized itself, but resume calls it
     * under the lock.
     */
    public void showNext() {
        Long nextId = pendingIds.poll();
        if (nextId != null) {
            tryShow(nextId);
        }
    }
}
