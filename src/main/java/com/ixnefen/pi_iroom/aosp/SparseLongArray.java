package com.ixnefen.pi_iroom.aosp;

import java.util.Arrays;

/**
 * Int-to-long map kept as two sorted arrays (copy of the AOSP SparseLongArray design, so that the
 * core does not depend on android.util). A missing key reads as 0.
 */
public class SparseLongArray {
  private int[] keys;
  private long[] values;
  private int size;

  public SparseLongArray() {
    this(10);
  }

  public SparseLongArray(int initialCapacity) {
    // At least 1, so doubling in put always grows the arrays.
    int capacity = Math.max(initialCapacity, 1);
    keys = new int[capacity];
    values = new long[capacity];
  }

  /**
   * A stored 0 and a missing key read the same; use the two-argument get to tell them apart.
   */
  public long get(int key) {
    return get(key, 0L);
  }

  public long get(int key, long valueIfKeyNotFound) {
    int i = Arrays.binarySearch(keys, 0, size, key);
    return i < 0 ? valueIfKeyNotFound : values[i];
  }

  public void put(int key, long value) {
    int i = Arrays.binarySearch(keys, 0, size, key);
    if (i >= 0) {
      values[i] = value;
      return;
    }
    // Turns the negative search result into the insertion point: for keys [2, 5] and key 7, the
    // search gives -3 and ~(-3) is 2.
    i = ~i;
    if (size == keys.length) {
      // Doubles when full; the keys and values arrays always keep the same length.
      int capacity = size * 2;
      keys = Arrays.copyOf(keys, capacity);
      values = Arrays.copyOf(values, capacity);
    }
    System.arraycopy(keys, i, keys, i + 1, size - i);
    System.arraycopy(values, i, values, i + 1, size - i);
    keys[i] = key;
    values[i] = value;
    size++;
  }

  public int size() {
    return size;
  }
}
