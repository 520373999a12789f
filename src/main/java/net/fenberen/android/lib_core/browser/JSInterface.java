/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package net.fenberen.android.lib_core.browser;

public class JSInterface {
}
