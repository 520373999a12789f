/*
 * Polling request for the show list, with its interval taken from the client config in seconds.
 * Subclasses fetch the list, can merge it into a current list with mergeShowList, and pass it to
 * LiveManager through showShowList.
 */
package net.fenberen.android.dokidoki.core.game.loop;

import java.util.Iterator;
import java.util.List;

import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.live.LiveManager;

import timber.log.Timber;

/**
 * Loop request that refreshes the show list at the configured interval.
 */
public abstract class ShowListRequest extends LoopRequest {

    protected void showShowList(List<Show> dataList) {
        if (dataList == null) {
            Timber.e("error parameter");
            return;
        }
        LiveManager.getInstance().setPendingShows(dataList);
    }


    @Override
    public void initInterval() {
        // Converts seconds to milliseconds before setInterval clamps it: a configured 10 becomes
        // 10000 ms, and 0 or 2 become 3000.
        setInterval(ClientConfigManager.getInstance().getConfig().show_list_refresh_interval_seconds * 1000L);
    }

    /**
     * 对比两个List，如果有改动，则更新目标列表的状态
     *
     * @param source
     * @param target
     */
    protected boolean mergeShowList(List<Show> source, List<Show> target) {
        boolean hasUpdate = false;
        if (target == null || source == null) {
            return hasUpdate;
        }

        //先移除掉多余的item
        Iterator<Show> iterator = target.iterator();
        while (iterator.hasNext()) {
            Show show = iterator.next();
            if (!source.contains(show)) {
                iterator.remove();
                hasUpdate = true;
            }
        }

        //然后添加新的元素
        source.removeAll(target);
        if (!source.isEmpty()) {
            target.addAll(source);
            hasUpdate = true;
        }

        return hasUpdate;
    }
}
