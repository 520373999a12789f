package com.ixnefen.transcoder.consumer;

/**
 * Legacy configuration of the encoding consumers. The transcoder now picks its encoders from the
 * device and sink format, so this carries no settings and is ignored.
 */
public class SecondaryConsumerFactory {
}
