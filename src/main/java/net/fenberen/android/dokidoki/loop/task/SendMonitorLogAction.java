/*
 * Uploads buffered monitor data either on a fixed timer or as soon as the buffer reaches a size
 * limit.
 */
package net.fenberen.android.dokidoki.loop.task;

import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.monitor.MonitorManager;

public class SendMonitorLogAction extends LoopRequest {
    int onceMaxCount;  // 达到上传的最大数量

    public SendMonitorLogAction(int onceMaxCount, int sendLogIntervalInSeconds) {
        System.out.println("alex, SendMonitorLogLoopAction.SendMonitorLogLoopAction, onceMaxCount = [" + onceMaxCount + "], sendLogIntervalInSeconds = [" + sendLogIntervalInSeconds + "]");
        this.onceMaxCount = onceMaxCount;
        // The period is set here from seconds, because initInterval below is left empty.
        setInterval(sendLogIntervalInSeconds * 1000);
    }

    @Override
    public boolean isDue() {
        // Due early once the pending count reaches onceMaxCount: a limit of 50 fires at 50 items
        // no matter how much time has passed.
        return super.isDue() || MonitorManager.getInstance().getDataCount() >= onceMaxCount;
    }

    @Override
    public void initInterval() {
    }

    @Override
    public void doRequest() {
        // While lastTime is 0 the run only marks the time and uploads nothing.
        if (lastTime != 0) {
            MonitorManager.getInstance().uploadData();
        }
        markNow();
    }
}
