package com.ixnefen.pi_iroom.aosp;

import java.util.Arrays;

/**
 * Int-keyed map kept as two sorted arrays (copy of the AOSP SparseArray design, so that the core
 * does not depend on android.util). Keys are kept in ascending order; index i of keyAt/valueAt
 * follows that order.
 */
public class SparseArrayCompat<E> {
  private int[] keys;
  private Object[] values;
  private int size;

  public SparseArrayCompat() {
    this(10);
  }

  public SparseArrayCompat(int initialCapacity) {
    // Capacity is at least 1, because put grows by doubling and a capacity of 0 would stay 0.
    int capacity = Math.max(initialCapacity, 1);
    keys = new int[capacity];
    values = new Object[capacity];
  }

  public E get(int key) {
    return get(key, null);
  }

  @SuppressWarnings("unchecked")
  public E get(int key, E valueIfKeyNotFound) {
    // Searches only the first size slots; slots past size hold stale keys.
    int i = Arrays.binarySearch(keys, 0, size, key);
    return i < 0 ? valueIfKeyNotFound : (E) values[i];
  }

  public void remove(int key) {
    int i = Arrays.binarySearch(keys, 0, size, key);
    if (i >= 0) {
      removeAt(i);
    }
  }

  /**
   * index must be in [0, size). The tail shifts left one slot, and the freed value slot is nulled
   * so the object can be collected.
   */
  public void removeAt(int index) {
    System.arraycopy(keys, index + 1, keys, index, size - index - 1);
    System.arraycopy(values, index + 1, values, index, size - index - 1);
    size--;
    values[size] = null;
  }

  public void put(int key, E value) {
    int i = Arrays.binarySearch(keys, 0, size, key);
    if (i >= 0) {
      values[i] = value;
      return;
    }
    // A missed search returns -(insertion point) - 1. For keys [2, 5] and key 3, the search gives
    // -2 and ~(-2) is 1.
    i = ~i;
    if (size == keys.length) {
      // Doubles when full, e.g. 10 slots grow to 20.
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

  /**
   * No check against size: an index at or past size reads a stale slot.
   */
  public int keyAt(int index) {
    return keys[index];
  }

  @SuppressWarnings("unchecked")
  public E valueAt(int index) {
    return (E) values[index];
  }

  public void clear() {
    // Only values are cleared so they can be collected. Stale keys and the capacity stay.
    Arrays.fill(values, 0, size, null);
    size = 0;
  }
}
