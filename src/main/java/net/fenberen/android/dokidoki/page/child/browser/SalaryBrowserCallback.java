package net.fenberen.android.dokidoki.page.child.browser;

/**
 * Marks the browser pages of the income/earnings web pages (SalaryBrowserFragment).
 */
public interface SalaryBrowserCallback {
}
