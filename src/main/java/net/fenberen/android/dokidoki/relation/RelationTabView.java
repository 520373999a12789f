/*
 * Lets the presenter switch the visible relation tab by index.
 */
package net.fenberen.android.dokidoki.relation;

import net.fenberen.android.dokidoki.app.AppView;

public interface RelationTabView extends AppView {
    void selectTab(int index);
}
