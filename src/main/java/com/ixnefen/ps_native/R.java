package com.ixnefen.ps_native;

public final class R {
  private R() {}
}
