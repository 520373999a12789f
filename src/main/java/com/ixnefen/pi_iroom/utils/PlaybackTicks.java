package com.ixnefen.pi_iroom.utils;

/**
 * Timestamps (ms) handed to the player with a new play target, passed on as the psp_*_tick player
 * options, plus the kind of play start (pit type).
 */
public class PlaybackTicks {
  /**
   * Immutable once built. The constructor takes three longs in a row, so swapping pcb, plc and pap
   * still compiles.
   */
  private final long pcbTick;
  private final long plcTick;
  private final long papTick;
  private final int pitType;

  public PlaybackTicks(long pcbTick, long plcTick, long papTick, int pitType) {
    this.pcbTick = pcbTick;
    this.plcTick = plcTick;
    this.papTick = papTick;
    this.pitType = pitType;
  }

  public long getPcbTick() {
    return pcbTick;
  }

  public long getPlcTick() {
    return plcTick;
  }

  public long getPapTick() {
    return papTick;
  }

  public int getPitType() {
    return pitType;
  }

  @Override
  public String toString() {
    return "PlaybackTicks{pcb=" + pcbTick + ", plc=" + plcTick + ", pap=" + papTick + ", pit=" + pitType + "}";
  }
}
