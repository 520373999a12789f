/*
 * Adds no members; it is a BrowserView under another type name.
 */
package net.fenberen.android.dokidoki.web;

public interface ExtendedBrowserView extends BrowserView {
}
