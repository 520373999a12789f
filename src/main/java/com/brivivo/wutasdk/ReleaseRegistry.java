/*
 * Registry of frame sinks that are all signalled together through releaseAll.
 */
package com.brivivo.wutasdk;

import com.brivivo.wutasdk.jni.FrameSink;

public interface ReleaseRegistry {
    ReleaseRegistry INSTANCE = ReleaseRegistryImpl.INSTANCE2;

    void register(FrameSink releasable);

    void releaseAll();
}
