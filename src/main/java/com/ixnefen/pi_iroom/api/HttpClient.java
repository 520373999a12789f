/*
 * Abstraction for an HTTP GET that takes a URL and host and returns a string.
 */
package com.ixnefen.pi_iroom.api;

public interface HttpClient {
  String get(String url, String host);
}
