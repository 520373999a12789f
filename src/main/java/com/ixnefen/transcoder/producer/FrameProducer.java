/*
 * Deprecated abstract class whose only member is an empty, deprecated nested Config class.
 */
package com.ixnefen.transcoder.producer;

@Deprecated
public abstract class FrameProducer {
    @Deprecated
    public abstract static class Config {

    }
}
