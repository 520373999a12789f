package com.ixnefen.pi_iroom.aosp;

/**
 * Container to ease passing around a tuple of two objects (copy of the AOSP class, so that the core
 * does not depend on android.util).
 */
public class Pair<F, S> {
  public final F first;
  public final S second;

  public Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> create(A a, B b) {
    return new Pair<A, B>(a, b);
  }

  @Override
  public boolean equals(Object o) {
    // Type parameters are erased, so any two Pairs with equal parts match. Null parts equal each
    // other.
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair<?, ?> p = (Pair<?, ?>) o;
    return equal(p.first, first) && equal(p.second, second);
  }

  private static boolean equal(Object a, Object b) {
    return a == b || (a != null && a.equals(b));
  }

  @Override
  public int hashCode() {
    // The XOR is symmetric, so Pair(a, b) and Pair(b, a) hash alike, and equal parts hash to 0. A
    // null part counts as 0.
    return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
  }

  @Override
  public String toString() {
    return "Pair{" + first + " " + second + "}";
  }
}
