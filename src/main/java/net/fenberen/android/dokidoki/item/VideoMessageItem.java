package net.fenberen.android.dokidoki.item;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.File;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Video message row (type 4): the first frame with a play mark and the duration. A tap on the
 * frame goes to the list's item-view click listener, which plays the video.
 */
public class VideoMessageItem extends MessageItem {

    public VideoMessageItem(Message message, boolean showTime) {
        super(message, showTime);
    }

    @Override
    public int getLayoutRes() {
        // The sender picks the side: own messages use the right layout, others the left.
        return message.isMyMessage() ? R.layout.item_message_video_right : R.layout.item_message_video_left;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new VideoViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // createViewHolder always makes a VideoViewHolder, so this cast holds for holders of this
        // item.
        VideoViewHolder vh = (VideoViewHolder) holder;
        // A first payload equal to Integer 1 asks for a send-state refresh only; the rest of the
        // row is kept. A null first payload fails the check.
        if (payloads != null && !payloads.isEmpty() && Integer.valueOf(1).equals(payloads.get(0))) {
            bindSendStatus(adapter, holder);
            return;
        }
        bindAvatar(adapter, holder);
        bindTime(adapter, holder, message.time);
        bindMessageBase(holder);
        // The frame is loaded at 140 dp square.
        int size = DisplayUtils.dpToPx(140);
        // The remote first frame wins; otherwise imageData is taken as a local file path. With
        // neither, no frame is loaded.
        if (message.mContentEx != null && message.mContentEx.firstFrame != null) {
            ImageManager.loadImageToView(message.mContentEx.firstFrame, vh.frameView, size, size);
        } else if (message.imageData != null) {
            ImageManager.loadImageToView(Uri.fromFile(new File(message.imageData)), vh.frameView, size, size);
        }
        if (vh.durationView != null) {
            // No extended content counts as duration 0, which hides the duration text.
            int duration = message.mContentEx != null ? message.mContentEx.duration : 0;
            vh.durationView.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);
            vh.durationView.setText(TimeFormatUtils.formatMinutesSeconds(duration));
        }
        vh.frameView.setOnClickListener(new OnItemViewClickListener(adapter, holder, vh.frameView));
        bindSendStatus(adapter, holder);
        // finishBind runs last, after the send state.
        finishBind(holder);
    }

    public static class VideoViewHolder extends MessageItem.ViewHolder {
        protected SimpleDraweeView frameView;
        protected TextView durationView;

        public VideoViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }

        @Override
        protected void findViews() {
            super.findViews();
            frameView = (SimpleDraweeView) findViewById(R.id.message_video);
            durationView = (TextView) findViewById(R.id.message_video_duration);
        }
    }
}
