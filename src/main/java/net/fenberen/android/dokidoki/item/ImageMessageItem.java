package net.fenberen.android.dokidoki.item;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.File;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * Image message row (type 6): the local picture while it is being sent (imageData), else the
 * server's image. A tap on the picture goes to the list's item-view click listener.
 */
public class ImageMessageItem extends MessageItem {

    public ImageMessageItem(Message message, boolean showTime) {
        super(message, showTime);
    }

    @Override
    public int getLayoutRes() {
        return message.isMyMessage() ? R.layout.item_message_image_right : R.layout.item_message_image_left;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ImageViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        ImageViewHolder vh = (ImageViewHolder) holder;
        // A payload of 1 refreshes only the send status. Image, avatar and time keep what the last
        // full bind set.
        if (payloads != null && !payloads.isEmpty() && Integer.valueOf(1).equals(payloads.get(0))) {
            bindSendStatus(adapter, holder);
            return;
        }
        bindAvatar(adapter, holder);
        bindTime(adapter, holder, message.time);
        bindMessageBase(holder);
        // When mContentEx is null, there is no server image to load.
        ImageInfo image = message.mContentEx != null ? message.mContentEx.imageUrl : null;
        // Both sources are decoded at a 140dp square, which is 420px at density 3.
        int size = DisplayUtils.dpToPx(140);
        // A local imageData file path takes precedence over the server image while the message is
        // being sent.
        if (message.imageData != null) {
            ImageManager.loadImageToView(Uri.fromFile(new File(message.imageData)), vh.imageView, size, size);
        } else if (image != null) {
            // The ratio is set only when both sizes are positive, so there is never a division by
            // zero. For example, 800x600 gives 1.333.
            if (image.width > 0 && image.height > 0) {
                vh.imageView.setAspectRatio(image.width / (float) image.height);
            }
            ImageManager.loadImageToView(image, vh.imageView, size, size);
        }
        // Bound again on each full bind so the listener refers to the current holder.
        vh.imageView.setOnClickListener(new OnItemViewClickListener(adapter, holder, vh.imageView));
        bindSendStatus(adapter, holder);
        finishBind(holder);
    }

    public static class ImageViewHolder extends MessageItem.ViewHolder {
        /**
         * Assigned from findViews during the super constructor. An initializer here, even "=
         * null", would run afterwards and wipe it.
         */
        protected SimpleDraweeView imageView;

        public ImageViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }

        @Override
        protected void findViews() {
            super.findViews();
            imageView = (SimpleDraweeView) findViewById(R.id.message_image);
        }
    }
}
