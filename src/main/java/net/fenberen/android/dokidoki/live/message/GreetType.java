/*
 * Picks the row view: TYPE_1 and TYPE_2 use the gift-follow row, and TYPE_3 and TYPE_4 use the
 * greet row.
 */
package net.fenberen.android.dokidoki.live.message;

public enum  GreetType {
    TYPE_1, TYPE_2, TYPE_3, TYPE_4
}
