/*
 * An asynchronous result listener: onResponse gets the value, and onFailure gets an integer code.
 */
package com.ixnefen.pi_iroom.utils;

public interface RsCallback<T> {
  void onResponse(T t);
  void onFailure(int code);
}
