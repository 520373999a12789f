/*
 * Static helpers for strings, collections and URLs, sharing no state, so they can be called in any
 * order. extractDelays pulls the livedelay and linkdelay query parameters out of a PushTarget URL
 * and writes the URL back without them. replaceHost swaps the text between "//" and the next "/".
 * mergeQueryParams lays one query string over a URL's own query by turning both into maps with the
 * private parseQuery.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.aosp.Pair;
import com.ixnefen.pi_iroom.data.PushTarget;

import java.util.Collection;
import java.util.HashMap;

public final class CommonUtils {
  public static String nullToEmpty(String origin) {
    return origin == null ? "" : origin;
  }

  /**
   * Linear scan that compares with TextUtils.equals instead of ==, so a string with the same
   * content but a different identity still matches.
   */
  public static boolean containsString(Collection<String> collection, String target) {
    for (String next : collection) {
      if (TextUtils.equals(next, target)) {
        return true;
      }
    }
    return false;
  }

  public static boolean containsInt(Collection<Integer> collection, int target) {
    // Each element is unboxed before the comparison, so a null element throws
    // NullPointerException.
    for (int next : collection) {
      if (next == target) {
        return true;
      }
    }
    return false;
  }

  // return empty string "" if error
  public static Pair<String, String> extractDelays(PushTarget pushTarget) {
    String url = pushTarget.getUrl();
    String linkDelay = "";
    String liveDelay = "";
    if (!TextUtils.isEmpty(url)) {
      // With no '?', indexOf gives -1 and start becomes 0, so the kept prefix is empty and the
      // whole URL is split on '&'.
      int start = url.indexOf("?") + 1;
      StringBuilder builder = new StringBuilder(url.substring(0, start));
      String[] array = url.substring(start).split("&");
      for (String s : array) {
        // This is a prefix match, so any name starting with livedelay or linkdelay is removed, and
        // its value is the text after the first '='.
        if (s.startsWith("livedelay")) {
          liveDelay = s.substring(s.indexOf("=") + 1);
        } else if (s.startsWith("linkdelay")) {
          linkDelay = s.substring(s.indexOf("=") + 1);
        } else {
          builder.append(s);
          builder.append("&");
        }
      }
      String urlToChange = builder.toString();
      // Dropping the last character removes the trailing '&', or the '?' when every parameter was
      // a delay. For example, "h/a?x=1&livedelay=200&linkdelay=50" becomes "h/a?x=1" and returns
      // ("50", "200").
      pushTarget.setUrl(urlToChange.substring(0, urlToChange.length() - 1));
    }
    // The pair is ordered link delay first, then live delay; a parameter that is absent stays "".
    return Pair.create(linkDelay, liveDelay);
  }

  public static String replaceHost(String url, String newHost) {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(newHost)) {
      return null;
    }
    int start = url.indexOf("//") + 2;
    int end = url.indexOf("/", start);
    if (start < end) {
      return url.substring(0, start) + newHost + url.substring(end);
    }
    return null;
  }

  // params from queryParamsStr replace those of the same key already in url
  public static String mergeQueryParams(String url, String queryParamsStr) {
    if (TextUtils.isEmpty(queryParamsStr)) {
      return url;
    }
    // The URL must contain '?' followed by a query, because split[1] is read. The output order
    // follows HashMap iteration, so ("h?a=1&b=2", "b=3") yields b=3 and a=1 in some order.
    HashMap<String, String> l1 = parseQuery(queryParamsStr);
    String[] split = url.split("[?]");
    HashMap<String, String> l2 = parseQuery(split[1]);
    StringBuilder params = new StringBuilder(split[0]);
    params.append("?");
    for (String key : l1.keySet()) {
      params.append(key);
      params.append("=");
      params.append(l1.get(key));
      params.append("&");
      // Removing an overridden key from the URL's map keeps it from being written twice.
      l2.remove(key);
    }
    for (String key : l2.keySet()) {
      params.append(key);
      params.append("=");
      params.append(l2.get(key));
      params.append("&");
    }
    return params.deleteCharAt(params.length() - 1).toString();
  }

  /**
   * Splits on '&' and then splits each piece at its first '=', so "a=b=c" maps a to "b=c". Every
   * piece needs an '=', and a repeated key keeps its last value.
   */
  private static HashMap<String, String> parseQuery(String query) {
    HashMap<String, String> res = new HashMap<>();
    String[] split = query.split("&");
    for (String s : split) {
      int idx = s.indexOf("=");
      res.put(s.substring(0, idx), s.substring(idx + 1));
    }
    return res;
  }

  /**
   * Null or unparseable text yields 0, because Long.parseLong throws NumberFormatException for
   * both.
   */
  public static long parseLongOrZero(String text){
    long res = 0;
    try {
      res = Long.parseLong(text);
    } catch (NumberFormatException e){
    }
    return res;
  }
}
