/*
 * Keeps registered frame sinks in a HashSet and, on releaseAll, calls pushFrame on each of them.
 */
package com.brivivo.wutasdk;

import com.brivivo.wutasdk.jni.FrameSink;

import java.util.HashSet;
import java.util.Set;

final class ReleaseRegistryImpl implements ReleaseRegistry{
    static final ReleaseRegistryImpl INSTANCE2 = new ReleaseRegistryImpl();

    private final Set<FrameSink> releasables;

    private ReleaseRegistryImpl() {
        releasables = new HashSet<>();
    }

    @Override
    public final void register(FrameSink releasable) {
        // Null is ignored, and a sink registered twice is kept once by the set.
        if(null != releasable) {
            releasables.add(releasable);
        }
    }



    @Override
    public final void releaseAll() {
        for(FrameSink releasable : releasables) {
            // Sinks remain registered after this call.
            releasable.pushFrame();
        }
    }
}
