/*
 * Screen contract the presenter drives: it renders the item, cover, start time, location and last
 * share platform, toggles location, opens the date picker and shows tips.
 */
package net.fenberen.android.dokidoki.prenotice.presenter;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;

public interface PreNoticeView extends AppView {

    void showPreNotice(PreNoticeItem preNoticeItem);

    void setLocationEnabled(boolean enabled);

    void showDatePicker();

    void showStartTime(String startTime);

    void showLocation(String location);

    void showSharePlatform(int sharePlatform);

    void showMessage(int tip);

    void showCover(String path);
}
