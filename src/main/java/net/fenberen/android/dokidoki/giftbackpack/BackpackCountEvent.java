/*
 * Bus event carrying a change type and, as BackpackManager posts it, the new total of sendable
 * backpack gifts.
 */
package net.fenberen.android.dokidoki.giftbackpack;

/**
 * 背包礼物数量事件
 */
public class BackpackCountEvent {

    // 数量变化
    public static final int TYPE_COUNT_CHANGED = 0;


    public BackpackCountEvent(int type, int count){
        this.type = type;
        this.count = count;
    }

    public int count;
    public int type;
}
