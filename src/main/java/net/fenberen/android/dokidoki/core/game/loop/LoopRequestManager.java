package net.fenberen.android.dokidoki.core.game.loop;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fenberen.android.dokidoki.account.event.LoginStateEvent;
import net.fenberen.android.dokidoki.account.event.UserLoginEvent;
import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.dokidoki.loop.task.ActivityEntranceAction;
import net.fenberen.android.dokidoki.loop.task.BackpackPollTask;
import net.fenberen.android.dokidoki.loop.task.BaseBallPollTask;
import net.fenberen.android.dokidoki.loop.task.ChannelPollTask;
import net.fenberen.android.dokidoki.loop.task.GroupMessagePollTask;
import net.fenberen.android.dokidoki.loop.task.HourLotteryPollTask;
import net.fenberen.android.dokidoki.loop.task.KeepAlivePollTask;
import net.fenberen.android.dokidoki.loop.task.LiveExtraInfoAction;
import net.fenberen.android.dokidoki.loop.task.LuckyInfoPollTask;
import net.fenberen.android.dokidoki.loop.task.MsgNewsAction;
import net.fenberen.android.dokidoki.loop.task.OfficialLiveInfoAction;
import net.fenberen.android.dokidoki.loop.task.PkLiveInfoAction;
import net.fenberen.android.dokidoki.loop.task.PrivateMessagePollTask;
import net.fenberen.android.dokidoki.loop.task.SendMonitorLogAction;
import net.fenberen.android.dokidoki.loop.task.SocketMessageTask;
import net.fenberen.android.dokidoki.loop.task.UserCardsAction;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.monitor.MonitorManager;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton that runs the registered loop requests on a background handler thread,
 * checking every 3 seconds which of them are due.
 */
public class LoopRequestManager implements Handler.Callback {
    /**
     * Copy-on-write so iteration in dispatchDueRequests tolerates requests that add or remove
     * themselves during doRequest.
     */
    private volatile CopyOnWriteArrayList<LoopRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the position as a string; only touched by the activity entrance methods and not
     * synchronized.
     */
    private HashMap<String, LoopRequest> keyedRequests = new HashMap<>();
    private HandlerThread handlerThread;

    public MsgNewsAction msgNewsTask;
    UserCardsAction userCardsTask;
    LuckyInfoPollTask luckyInfoTask;                //幸运值
    BackpackPollTask backpackTask;
    public PrivateMessagePollTask privateMessageTask;
    LiveExtraInfoAction liveExtraInfoTask;          //直播间的额外信息
    GroupMessagePollTask groupMessageTask;
    SocketMessageTask socketMessageTask;
    ShowListRequest showListRequest;
    KeepAlivePollTask keepAliveTask;                //心跳包
    ChannelPollTask channelPollTask;
    OfficialLiveInfoAction officialLiveInfoTask;
    SendMonitorLogAction monitorLogTask;
    public HourLotteryPollTask hourLotteryTask;
    PkLiveInfoAction pkLiveInfoTask;
    public BaseBallPollTask baseBallTask;
    private Handler handler;
    /**
     * Guards the 3-second tick loop in handleMessage; cleared by stop and by createThread.
     */
    public boolean running = false; //当前的开关
    private int tickCount;

    private LoopRequestManager() {
        createThread();
    }

    public static LoopRequestManager getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final LoopRequestManager instance = new LoopRequestManager();
    }

    /**
     * Stop the private message task
     */
    public void stopPrivateMessageTask() {
        if (privateMessageTask == null) {
            return;
        }
        privateMessageTask.unregister();
        privateMessageTask = null;
    }

    public void stopKeepAliveTask() {
        if (keepAliveTask == null) {
            return;
        }

        keepAliveTask.unregister();
        keepAliveTask = null;
    }

    /**
     * Stop the live extra task
     */
    public void stopLiveExtraInfoTask() {
        if (liveExtraInfoTask == null) {
            return;
        }

        liveExtraInfoTask.unregister();
        liveExtraInfoTask = null;
    }

    /**
     * Stop the new message task
     */
    public void stopMsgNewsTask() {
        if (msgNewsTask == null) {
            return;
        }
        msgNewsTask.unregister();
        msgNewsTask = null;
    }

    /**
     * Stop the official live info task
     */
    public void stopOfficialLiveInfoTask() {
        if (officialLiveInfoTask == null) {
            return;
        }
        officialLiveInfoTask.unregister();
        officialLiveInfoTask = null;
    }

    public void stopPkLiveInfoTask(){
        if(pkLiveInfoTask == null){
            return;
        }
        pkLiveInfoTask.unregister();
        pkLiveInfoTask = null;
    }

    public void stopUserCardsTask() {
        if (userCardsTask == null) {
            return;
        }
        userCardsTask.unregister();
        userCardsTask = null;
    }

    public void stopMonitorLogTask() {
        if (monitorLogTask == null) {
            return;
        }
        monitorLogTask.unregister();
        monitorLogTask = null;
    }

    /**
     * Only drops the reference; the show list request is never registered here, so it runs only
     * through doShowListRequest.
     */
    public void clearShowListRequest() {
        if (showListRequest == null) {
            return;
        }
        showListRequest = null;
    }

    /**
     * Replaces a dead or missing handler thread; a live one is kept, so the running flag survives.
     */
    public void ensureThread() {
        if (handlerThread != null && !handlerThread.isAlive()) {
            handlerThread.quit();
            createThread();
        } else if (handlerThread == null) {
            createThread();
        }
    }

    /**
     * Runs on the handler thread; requests decide their own timing through isDue, and a slow
     * doRequest delays the rest of the tick.
     */
    private synchronized void dispatchDueRequests() {
        LoopRequest request;
        Iterator<LoopRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            request = iterator.next();
            if (request != null && request.isDue()) {
                request.doRequest();
            }
        }
    }

    /**
     * Remove the specified request from the list
     *
     * @param request
     */
    public synchronized void removeRequest(LoopRequest request) {
        if (request != null && requests.contains(request)) {
            requests.remove(request);
        }
    }

    public void createThread() {
        handlerThread = new HandlerThread("loop-request-manager-thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        // A new thread has no pending tick message, so running is cleared to let start3 post the
        // first one.
        running = false;
    }

    /**
     * Pull group message from server
     */
    public void doGroupMessageRequest() {
        if (groupMessageTask == null) {
            return;
        }
        groupMessageTask.doRequest();
    }


    /**
     * Pull the private message from server
     */
    public void doPrivateMessageRequest() {
        if (privateMessageTask == null) {
            return;
        }
        privateMessageTask.doRequest();
    }

    /**
     * Pull the message news from server
     */
    public void doMsgNewsRequest() {
        if (msgNewsTask == null) {
            return;
        }
        msgNewsTask.doRequest();
    }

    /**
     * Resets every request except the show list so they fire on the first tick after restarting,
     * then restarts the tick loop.
     */
    public synchronized void restart() {
        Logger.onEvent("LoopRequestManager", "restart");
        for (LoopRequest request : requests) {
            // Do not reset the show list request
            if (request instanceof ShowListRequest) {
                continue;
            }
            // Show list keeps its last time so a restart does not force an immediate list refresh.
            request.reset();
        }
        stop();
        start3();
    }

    public void startBackpackTask() {
        //如果在直播答题, 禁掉背包相关请求
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }

        if (backpackTask != null) {
            return;
        }
        backpackTask = new BackpackPollTask();
        backpackTask.register();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1 && running) {
            // The next tick is scheduled before the work so an exception in a request does not
            // stop the loop.
            handler.sendEmptyMessageDelayed(1, 3000);
            try {
                // Logs one heartbeat event about every 10 ticks, roughly every 30 seconds.
                if (tickCount >= 10) {
                    Logger.onEvent("LoopRequestManager", "tick");
                    tickCount = 0;
                }
                tickCount++;
                dispatchDueRequests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }


    public void startChannelPollTask() {
        if (channelPollTask != null) {
            return;
        }
        channelPollTask = new ChannelPollTask();
        channelPollTask.register();
    }

    public void startHourLotteryTask() {
        //如果在直播答题, 禁掉积分相关请求
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }

        if (hourLotteryTask != null) {
            return;
        }
        hourLotteryTask = new HourLotteryPollTask();
        hourLotteryTask.register();
    }

    /**
     * Request the lucky info once, without registering a loop task
     */
    public void requestLuckyInfo() {
        //如果在直播答题, 禁掉幸运值相关请求
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }

        // The task instance is thrown away after one request and never registered.
        new LuckyInfoPollTask().doRequest();
    }

    public void startLuckyInfoTask() {
        //如果在直播答题, 禁掉幸运值相关请求
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }

        if (luckyInfoTask != null) {
            return;
        }
        luckyInfoTask = new LuckyInfoPollTask();
        luckyInfoTask.register();
    }

    public void startSocketMessageTask() {
        if (socketMessageTask != null) {
            return;
        }
        socketMessageTask = new SocketMessageTask();
        socketMessageTask.register();
    }

    /**
     * Request for KeepAlive
     */
    public void startKeepAliveTask() {
        if (keepAliveTask != null) {
            return;
        }
        keepAliveTask = new KeepAlivePollTask();
        keepAliveTask.register();
    }

    public void startLiveExtraInfoTask() {
        if (liveExtraInfoTask != null) {
            return;
        }
        liveExtraInfoTask = new LiveExtraInfoAction();
        liveExtraInfoTask.register();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginEvent(UserLoginEvent event) {
        if (!event.isValid()) {
            return;
        }

        startMsgNewsTask();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLogoutEvent(LoginStateEvent event) {
        if (!event.isValid()) {
            return;
        }

        stopMsgNewsTask();
    }

    /**
     * Start all of the loop task 每3秒回exec次所有等触发的请求
     */
    public void start3() {
        // The monitor log task is started even when already running, because stop unregisters it
        // and this restores it.
        Logger.onEvent("LoopRequestManager", "start", "enter start method");

        ensureThread();

        //启动日志上传工作
        startMonitorLogTask();

        // Avoids posting a second tick message, which would double the tick rate, and registering
        // for events twice.
        if (running) {
            Logger.onEvent("LoopRequestManager", "start", "already started, return");
            return;
        }

        running = true;
        handler.sendEmptyMessage(1);
        EventManager.registerDefaultEvent(this);
    }

    /**
     * Run the message news task
     */
    public void startMsgNewsTask() {
        if (msgNewsTask != null) {
            return;
        }
        msgNewsTask = new MsgNewsAction();
        msgNewsTask.register();
    }

    /**
     * Run the monitor log task
     */
    public void startMonitorLogTask() {
        if (monitorLogTask != null) {
            return;
        }
        monitorLogTask = new SendMonitorLogAction(MonitorManager.getInstance().getOnceMaxCount(), MonitorManager.getInstance().getPollingInterval());
        monitorLogTask.register();
    }

    /**
     * Request the show list
     */
    public void doShowListRequest() {
        if (showListRequest != null) {
            showListRequest.doRequest();
        }
    }

    public void stopBackpackTask() {
        if (backpackTask == null) {
            return;
        }
        backpackTask.unregister();
        backpackTask = null;
    }

    public void stopBaseBallTask(){
        if(baseBallTask == null){
            return;
        }
        baseBallTask.unregister();
        baseBallTask = null;
    }

    public void stopChannelPollTask() {
        if (channelPollTask == null) {
            return;
        }
        channelPollTask.unregister();
        channelPollTask = null;

    }

    /**
     * Stop the group message task
     */
    public void stopGroupMessageTask() {
        if (groupMessageTask == null) {
            return;
        }
        groupMessageTask.unregister();
        groupMessageTask = null;
    }

    public void stopHourLotteryTask() {
        if (hourLotteryTask == null) {
            return;
        }
        hourLotteryTask.unregister();
        hourLotteryTask = null;
    }

    public void stopLuckyInfoTask() {
        if (luckyInfoTask == null) {
            return;
        }
        luckyInfoTask.unregister();
        luckyInfoTask = null;
    }

    /**
     * Stop the text receive task
     */
    public void stopSocketMessageTask() {
        if (socketMessageTask == null) {
            return;
        }
        socketMessageTask.unregister();
        socketMessageTask = null;
    }

    /**
     * Stop all of the loop task and set the running flag
     */
    public void stop() {
        Logger.onEvent("LoopRequestManager", "stop");
        running = false;
        if (handler != null) {
            // Removes all pending tick messages so the loop ends even if one was already queued;
            // registered requests stay in the list.
            handler.removeCallbacksAndMessages(null);
        }
        stopMonitorLogTask();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Dispatch the socket message to the text receive task
     *
     * @param message
     */
    public void dispatchSocketMessage(SocketMessage message) {
        if (socketMessageTask == null) {
            return;
        }
        socketMessageTask.enqueue(message);
    }

    /**
     * Remove an activity entrance from the run list
     *
     * @param position
     */
    public void removeActivityEntrance(int position) {
        // Positions map to string keys, so position 3 is stored under "3".
        LoopRequest request = keyedRequests.get("" + position);
        if (request == null) {
            return;
        }

        request.unregister();
        keyedRequests.remove("" + position);
    }

    /**
     * Start an activity entrance task
     *
     * @param position
     */
    public void startActivityEntrance(int position) {
        //如果在直播答题, 禁掉Entrance相关请求
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }

        // Reuses the existing task for a position; register ignores a request that is already in
        // the list.
        LoopRequest request = keyedRequests.get("" + position);
        if (request == null) {
            request = new ActivityEntranceAction(position);
            keyedRequests.put("" + position, request);
        }
        request.register();
    }

    /**
     * Start a task for getting the official live info
     *
     * @param showId
     */
    public void startOfficialLiveInfoTask(String showId) {
        if (officialLiveInfoTask != null) {
            return;
        }
        officialLiveInfoTask = new OfficialLiveInfoAction(showId);
        // Requests once immediately; the last time is not set here, so unless doRequest calls
        // markNow the task also fires on the next tick.
        officialLiveInfoTask.doRequest();
        officialLiveInfoTask.register();
    }

    /**
     * Start the user cards task
     *
     * @param listener
     */
    public void startUserCardsTask(LoopRequest.Listener listener) {
        if (userCardsTask != null) {
            return;
        }
        userCardsTask = new UserCardsAction();
        userCardsTask.setListener2(listener);
        userCardsTask.register();
    }

    /**
     * Start the private message task
     *
     * @param roomId
     * @param listener
     */
    public void startPrivateMessageTask(String roomId, PrivateMessagePollTask.MessageBatchListener listener) {
        // Interval -1 selects the task's own default interval.
        startPrivateMessageTask(roomId, -1, listener);
    }

    /**
     * Start the private message task
     *
     * @param roomId
     * @param interval
     * @param listener
     */
    public void startPrivateMessageTask(String roomId, long interval, PrivateMessagePollTask.MessageBatchListener listener) {
        if (privateMessageTask != null) {
            return;
        }
        // Only positive intervals are passed on; zero or negative use the default constructor.
        if (interval > 0) {
            privateMessageTask = new PrivateMessagePollTask(roomId, interval);
        } else {
            privateMessageTask = new PrivateMessagePollTask(roomId);
        }
        privateMessageTask.setListener(listener);
        privateMessageTask.doRequest();
        privateMessageTask.register();
    }

    /**
     * Define the LoopRequest implement to pull show list
     *
     * @param request
     */
    public void setShowListRequest(ShowListRequest request) {
        if (request == null) {
            return;
        }
        this.showListRequest = request;
    }

    /**
     * Start the group message task
     *
     * @param roomId
     * @param listener
     */
    public void startGroupMessageTask(String roomId, GroupMessagePollTask.MessageSortListener listener) {
        startGroupMessageTask(roomId, -1L, listener);
    }

    /**
     * Start the group message task
     *
     * @param roomId
     * @param interval
     * @param listener
     */
    public void startGroupMessageTask(String roomId, long interval, GroupMessagePollTask.MessageSortListener listener) {
        if (groupMessageTask != null) {
            return;
        }
        if (interval > 0) {
            groupMessageTask = new GroupMessagePollTask(roomId, interval);
        } else {
            groupMessageTask = new GroupMessagePollTask(roomId);
        }
        groupMessageTask.setListener(listener);
        groupMessageTask.doRequest();
        groupMessageTask.register();
    }

    public void startPkLiveInfoTask(String liveId, String uid){
        if(pkLiveInfoTask != null){
            return;
        }
        pkLiveInfoTask = new PkLiveInfoAction(liveId, uid);
        pkLiveInfoTask.register();
    }

    public void startBaseBallTask(String liveId){
        if(baseBallTask != null){
            return;
        }
        baseBallTask = new BaseBallPollTask(liveId);
        baseBallTask.register();
    }

    public synchronized void addRequest(LoopRequest request) {
        if (request != null && !requests.contains(request)) {
            requests.add(request);
        }
    }

    /**
     * After shutdown handler is null and the thread quit; start3 recreates the thread through
     * ensureThread before posting.
     */
    public synchronized void shutdown() {
        stop();
        requests.clear();
        handlerThread.quit();
        handlerThread = null;
        handler = null;
    }

    // ---- The names the screens use for the tasks above (home lists, live rooms, chats, the gift
    // and turntable panels).

    /** Home tabs loaded: polls the channel list. */
    public void startRequest() {
        startChannelPollTask();
    }

    /** Home tabs gone: stops polling the channel list. */
    public void release() {
        stopChannelPollTask();
    }

    /**
     * Makes task the show list request (the list live rooms swipe through) and polls it; the
     * previous one stops.
     */
    public void addTask(ShowListRequest task) {
        if (task == null) {
            return;
        }
        if (showListRequest != null && showListRequest != task) {
            showListRequest.unregister();
        }
        setShowListRequest(task);
        task.register();
    }

    /** A list could not be opened: requests the show list again. */
    public void refresh() {
        doShowListRequest();
    }

    /** A show in a list is no longer valid: requests the show list again. */
    public void handleInvalidShow() {
        doShowListRequest();
    }

    /** The show list request is dropped when leaving the room. */
    public void cancelRequests() {
        if (showListRequest != null) {
            showListRequest.unregister();
        }
        clearShowListRequest();
    }

    public void addKeyedRequest(int position) {
        startActivityEntrance(position);
    }

    public void removeKeyedRequest(int position) {
        removeActivityEntrance(position);
    }

    /** Stops every activity entrance task. */
    public void clearKeyedRequests() {
        for (LoopRequest request : keyedRequests.values()) {
            request.unregister();
        }
        keyedRequests.clear();
    }

    /** Makes every registered request fire on the next tick, so fresh data is fetched. */
    public synchronized void clearRequests() {
        for (LoopRequest request : requests) {
            request.reset();
        }
    }

    /** Pauses the tick loop (the live page is hidden or changes room). */
    public void pauseRequests() {
        stop();
    }

    /** Starts the tick loop again. */
    public void resumeRequests() {
        start3();
    }

    public void restartRequest() {
        restart();
    }

    /** Makes sure the tick loop runs (a page that needs polling became visible). */
    public void register() {
        start3();
    }

    // live room

    /** Entering a room: polls its extra info. */
    public void startRequestR() {
        startLiveExtraInfoTask();
    }

    /** Entering a room: polls its hourly lottery. */
    public void startRequestH() {
        startHourLotteryTask();
    }

    /** In a room the home channel list is not polled. */
    public void unregister() {
        stopChannelPollTask();
    }

    /** Leaving a room: stops the tasks startRequestR and startRequestH started. */
    public void stopRequests() {
        stopLiveExtraInfoTask();
        stopHourLotteryTask();
    }

    /** The live ended: stops every room task. */
    public void releaseRequests() {
        stopRequests();
        stopLuckyInfoTask();
        stopKeepAliveTask();
        stopPkLiveInfoTask();
        stopOfficialLiveInfoTask();
        stopBaseBallTask();
        stopUserCardsTask();
        stopSocketMessageTask();
        clearKeyedRequests();
    }

    /** The broadcaster's live started: keeps it alive on the server. */
    public void startRequestQ() {
        startKeepAliveTask();
    }

    /** Room socket messages are handled through the socket message task. */
    public void startRequests() {
        startSocketMessageTask();
    }

    public void dispatchMessage(SocketMessage message) {
        dispatchSocketMessage(message);
    }

    /** An official room (room_type 1): polls its guests. */
    public void startRoomPolling(String roomId) {
        startOfficialLiveInfoTask(roomId);
    }

    public void startBaseball(String roomId) {
        startBaseBallTask(roomId);
    }

    /** The broadcaster's PK started: polls its live info in the broadcaster's room. */
    public void startPkRequest(String linkId, String roomId) {
        startPkLiveInfoTask(linkId, roomId);
    }

    /** The broadcaster's PK ended. */
    public void stopAll() {
        stopPkLiveInfoTask();
    }

    /** Quiz room: polls the user's cards for listener. */
    public void addListener(LoopRequest.Listener listener) {
        startUserCardsTask(listener);
    }

    // gift and turntable panels

    /** The gift panel is open: polls the gift bag. */
    public void markNow() {
        startBackpackTask();
    }

    /** The gift panel closed. */
    public void clearMark() {
        stopBackpackTask();
    }

    /** The turntable is shown: polls the lucky info. */
    public void startRequestG() {
        startLuckyInfoTask();
    }

    /** The turntable is gone. */
    public void stopRequest() {
        stopLuckyInfoTask();
    }

    // chats (the private message task polls group chats, the group message task private chats)

    public void requestMessages(String groupId, PrivateMessagePollTask.MessageBatchListener listener) {
        startPrivateMessageTask(groupId, listener);
    }

    /** Polls the group's messages after messageId. */
    public void requestMessagesFrom(String groupId, long messageId, PrivateMessagePollTask.MessageBatchListener listener) {
        startPrivateMessageTask(groupId, messageId, listener);
    }

    /** The group chat is gone. */
    public void pauseAll() {
        stopPrivateMessageTask();
    }

    public void subscribe(String uid, GroupMessagePollTask.MessageSortListener listener) {
        startGroupMessageTask(uid, listener);
    }

    /** Polls the private chat with uid after messageId. */
    public void subscribeAfter(String uid, long messageId, GroupMessagePollTask.MessageSortListener listener) {
        startGroupMessageTask(uid, messageId, listener);
    }

    /** Pulls the private chat's messages now. */
    public void startPolling() {
        doGroupMessageRequest();
    }

    public void stopPolling() {
        stopGroupMessageTask();
    }
}
