/*
 * Binds a message that carries extended content (image, HTML title and detail, optional action
 * button) in place of plain text, reusing MessageItem's avatar, time and finish steps. The layout
 * is the right- or left-hand variant depending on isMyMessage. createViewHolder always returns a
 * ViewHolderDati, which bindViewHolder relies on when it casts the holder. Clicks on the avatar,
 * action button and content area, and a long click for the group owner, go through the item-view
 * listeners with the adapter and holder.
 */
package net.fenberen.android.dokidoki.item;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageExButton;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class DatiMessageItem extends MessageItem {

    public DatiMessageItem(Message message, boolean pullShowDelete) {
        super(message, pullShowDelete);
    }

    @Override
    public void bindViewHolder (FlexibleAdapter adapter, MessageItem.ViewHolder holder, int position, List payloads, boolean isSelected) {
        // The avatar is loaded only when the sender has at least one avatar URL; otherwise the
        // view keeps its current image.
        User fromUser = message.fromUser;
        if (fromUser.avatarUrl != null && fromUser.avatarUrl.urls != null
                && !fromUser.avatarUrl.urls.isEmpty()) {
            ImageManager.loadImageToView(fromUser.avatarUrl, holder.avatarView, DisplayUtils.dpToPx(44.0F), DisplayUtils.dpToPx(44.0F));
        }
        holder.avatarView.setOnClickListener(new OnItemViewClickListener(adapter, holder, holder.avatarView));
        bindTime(adapter, holder, message.time);


        // The cast holds because createViewHolder in this class always returns ViewHolderDati.
        ViewHolderDati dati = (ViewHolderDati)holder;
        if(message.mContentEx != null) {

            ImageInfo imageInfo = message.mContentEx.mImg;
            if(imageInfo != null){

                // The aspect ratio is width over height, so 640 by 320 gives 2.0; missing or zero
                // dimensions skip setting it.
                if(imageInfo.width > 0 && imageInfo.height > 0){
                    float ratio = imageInfo.width / (float)(imageInfo.height);
                    dati.imageView.setAspectRatio(ratio);
                }
                ImageManager.loadImageToView(imageInfo, dati.imageView);
            }
            // Android N and later use the FROM_HTML_MODE_LEGACY overload and older releases use
            // the single-argument one; in both branches an empty title or detail hides its view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!TextUtils.isEmpty(message.mContentEx.mTitle)) {
                    dati.titleView.setText(Html.fromHtml(message.mContentEx.mTitle, Html.FROM_HTML_MODE_LEGACY));
                    dati.titleView.setVisibility(View.VISIBLE);
                }else{
                    dati.titleView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(message.mContentEx.mDetail)) {
                    dati.detailView.setText(Html.fromHtml(message.mContentEx.mDetail, Html.FROM_HTML_MODE_LEGACY));
                    dati.detailView.setVisibility(View.VISIBLE);
                }else{
                    dati.detailView.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(message.mContentEx.mTitle)) {
                    dati.titleView.setText(Html.fromHtml(message.mContentEx.mTitle));
                    dati.titleView.setVisibility(View.VISIBLE);
                }else{
                    dati.titleView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(message.mContentEx.mDetail)) {
                    dati.detailView.setText(Html.fromHtml(message.mContentEx.mDetail));
                    dati.detailView.setVisibility(View.VISIBLE);
                }else{
                    dati.detailView.setVisibility(View.GONE);
                }
            }
            MessageExButton button = message.mContentEx.mButton;
            // Without a button object the button is hidden entirely.
            if(button == null){
                dati.actionButton.setVisibility(View.GONE);
            }else{
                // An empty button label keeps the layout's or the recycled view's text; the
                // button is made visible here.
                dati.actionButton.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(button.mContent)){
                    dati.actionButton.setText(message.mContentEx.mButton.mContent);
                }
                dati.actionButton.setOnClickListener(new OnItemViewClickListener(adapter, holder, dati.actionButton));
            }
            dati.clickArea.setOnClickListener(new OnItemViewClickListener(adapter, holder, dati.clickArea));
        }

        // The long click is enabled only when the message's groupId equals the current account's
        // uid.
        if (!TextUtils.isEmpty(message.groupId) && message.groupId.equals(
                AccountManager.getInstance().getCurrentUser().uid)) {
            dati.clickArea.setOnLongClickListener(new OnItemViewLongClickListener(adapter, dati, dati.clickArea));
        }
        // MessageItem's finishBind runs last, after every view has been filled.
        finishBind(holder);
    }


    public static class ViewHolderDati extends ViewHolder{
        protected SimpleDraweeView imageView;
        protected TextView titleView;
        protected TextView detailView;
        protected Button actionButton;
        protected View clickArea;

        public ViewHolderDati(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }

        /**
         * Runs the parent lookup, then points avatarView and timeView at this layout's own ids
         * (avatar, dati_time) and finds the extended-content views.
         */
        @Override
        protected void findViews() {
            super.findViews();
            this.avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
            this.imageView = (SimpleDraweeView) findViewById(R.id.image_view);
            this.titleView = (TextView) findViewById(R.id.title_view);
            this.detailView = (TextView) findViewById(R.id.detail_view);
            this.actionButton = (Button) findViewById(R.id.action_button);
            this.clickArea = findViewById(R.id.click_area);
            this.timeView = (TextView) findViewById(R.id.dati_time);
        }
    }

    @Override
    public int getLayoutRes() {
        // Own messages use the right-hand layout and all others use the left-hand one.
        if( message.isMyMessage()){
            return R.layout.item_dati_right_message;
        }else{
            return R.layout.item_dati_left_message;
        }
    }

    @Override
    public MessageItem.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolderDati(view, adapter);
    }
}
