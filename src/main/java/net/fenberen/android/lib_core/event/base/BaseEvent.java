package net.fenberen.android.lib_core.event.base;

/**
 * 基类, 需要 implement @isValid() 方法
 */
public abstract class BaseEvent {

    /**
     * 检查 Event 是否有效
     * @return 若无效返回 false
     */
    public abstract boolean isValid();

}
