package com.ixnefen.transcoder;

public final class R {
    private R() {
    }
}
