package net.fenberen.android.dokidoki.userprofile;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * Holder of a live record cell: cover and title.
 */
public class ViewHolderShow extends BaseViewHolder {

    SimpleDraweeView coverView;
    TextView titleView;

    /**
     * The casts fail unless dynamic_show_cover is a SimpleDraweeView and dynamic_show_title is a
     * TextView.
     */
    public ViewHolderShow(View view, FlexibleAdapter adapter) {
        super(view, adapter);
        coverView = (SimpleDraweeView) findViewById(R.id.dynamic_show_cover);
        titleView = (TextView) findViewById(R.id.dynamic_show_title);
    }
}
