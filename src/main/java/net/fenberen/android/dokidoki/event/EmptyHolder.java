/*
 * Class with no fields or methods, so its instances carry no data.
 */
package net.fenberen.android.dokidoki.event;

public class EmptyHolder {
    // 这是一个空的实体对象
}
