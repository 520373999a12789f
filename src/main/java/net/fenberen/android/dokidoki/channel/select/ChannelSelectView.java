/*
 * The contract between ChannelSelectPresenter and its screen: the presenter pushes adapters, count
 * text, colours and load states through it, reads the edit-mode flag while building tags, and
 * reports the confirmed category with the caller's start-from code.
 */
package net.fenberen.android.dokidoki.channel.select;

import android.text.Spannable;

import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.app.LoadStateView;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.item.ChannelItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;

public interface ChannelSelectView extends LoadStateView {

    BaseRecyclerAdapter setupChannelList(List<ChannelItem> data);

    void showCountText(Spannable sp);

    void setTagAdapter(TagAdapter<String> tagAdapter);

    void onChannelSelected(ChannelCategory selectedCategory, int startFrom);

    boolean isEditMode();

    void setBottomBarColor(int themeColor);

    void setConfirmEnabled(boolean b);

    void setInputVisible(boolean b);

    void toggleEditMode();
}
