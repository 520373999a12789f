/*
 * An empty class with no members or behavior.
 */
package net.fenberen.android.lib_core.network.url;

public class URLPath {

}
