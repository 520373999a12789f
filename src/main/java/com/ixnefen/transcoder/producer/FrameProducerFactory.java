package com.ixnefen.transcoder.producer;

/**
 * Legacy configuration of the frame producer (camera or screen). The transcoder now picks its
 * source from the source format, so this carries no settings and is ignored.
 */
public class FrameProducerFactory {
}
