/*
 * A FlexibleAdapter list item for one backpack entry, drawn as a group header or as a gift row
 * depending on the data's type. Header items (type -1) only fill the title. Gift rows load an icon
 * through Glide, show the count, the name and an expiry or status label, and tag the row view with
 * its adapter position. The click listener given at construction or through the setter is attached
 * during binding, so a change made later takes effect at the next bind. ViewHolder looks up all
 * five child views once, and each bind step checks them for null.
 */
package net.fenberen.android.dokidoki.backpack.list;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.AppRequestManager;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.widget.ProTextView;

public final class BackpackGiftItem extends BaseItem<BackpackGiftItem.ViewHolder> {
    /**
     * Also passed to BaseItem's constructor; its type picks both the layout and the bind path.
     */
    private BackpackGiftData backpackGiftData;
    private View.OnClickListener onClickListener;

    public BackpackGiftItem(BackpackGiftData backpackGiftData, View.OnClickListener onClickListener) {
        super(backpackGiftData);
        this.backpackGiftData = backpackGiftData;
        this.onClickListener = onClickListener;
    }

    /**
     * Returns the same object as getBackpackGiftData.
     */
    public final BackpackGiftData getData() {
        return backpackGiftData;
    }

    public final BackpackGiftData getBackpackGiftData() {
        return this.backpackGiftData;
    }

    public final void setOnClickListener$app_googleRelease(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getLayoutRes() {
        // group header layout for type -1, gift item layout otherwise
        return this.backpackGiftData.type == -1 ? 2131492913 : 2131493182;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // Header rows set only the title; no tag, selection state or click listener is applied to
        // them.
        if (this.backpackGiftData.type == -1) {
            TextView titleText = holder.getTitleText();
            if (titleText != null) {
                titleText.setText(this.backpackGiftData.displayName);
            }
        } else {
            ImageView icon = holder.getIcon();
            if (icon != null) {
                AppRequestManager requestManager = GlideHelper.with(icon.getContext());
                String imageUrl = null;
                // Received gifts show imageUrl and unreceived ones show unreceivedImageUrl; only
                // the first URL is used, and an empty urls list leaves imageUrl null.
                if (this.backpackGiftData.received == 1) {
                    ImageInfo imageInfo = this.backpackGiftData.imageUrl;
                    if (imageInfo != null) {
                        List<String> urls = imageInfo.urls;
                        if (urls != null && !urls.isEmpty()) {
                            imageUrl = urls.get(0);
                        }
                    }
                } else {
                    ImageInfo imageInfo = this.backpackGiftData.unreceivedImageUrl;
                    if (imageInfo != null) {
                        List<String> urls = imageInfo.urls;
                        if (urls != null && !urls.isEmpty()) {
                            imageUrl = urls.get(0);
                        }
                    }
                }
                // The icon is sized to 30dp, and default_gift serves as both the placeholder and
                // the error drawable.
                AppRequestBuilder<Drawable> request = requestManager.load(imageUrl);
                request.override(DisplayUtils.dpToPx(30.0f));
                request.error(R.drawable.default_gift);
                request.placeholder(R.drawable.default_gift);
                request.into(icon);
            }
            View view = holder.itemView;
            // Stores the adapter position on the row view, where the supplied click listener can
            // read it back from the clicked view.
            view.setTag(Integer.valueOf(position));
            holder.itemView.setSelected(selected);
            ProTextView countText = holder.getCountText();
            if (countText != null) {
                // The count is prefixed with "x"; for example, a count of 3 shows "x3".
                countText.setText("x" + this.backpackGiftData.count);
            }
            ProTextView nameText = holder.getNameText();
            if (nameText != null) {
                nameText.setText(this.backpackGiftData.displayName);
            }
            // For received gifts, a permanent, non-limited gift shows a fixed string resource.
            // Other received gifts show getFinalEndTime, formatted as a short countdown when type
            // is non-zero or as a full date when type is 0. Both cases use the valid-time color.
            if (this.backpackGiftData.received == 1) {
                if (this.backpackGiftData.isPermanent == 1 && this.backpackGiftData.isLimited == 0) {
                    ProTextView timeText = holder.getTimeText();
                    if (timeText != null) {
                        timeText.setText(2131820562);
                    }
                } else {
                    ProTextView timeText2 = holder.getTimeText();
                    if (timeText2 != null) {
                        timeText2.setText(this.backpackGiftData.type != 0 ? TimeFormatUtils.formatCountdownShort(this.backpackGiftData.getFinalEndTime()) : TimeFormatUtils.formatFullDate(this.backpackGiftData.getFinalEndTime()));
                    }
                }
                ProTextView timeText3 = holder.getTimeText();
                if (timeText3 != null) {
                    timeText3.setTextColor(ResUtils.getColor(R.color.backpack_list_valid_time));
                }
            } else {
                // Gifts not yet received show a different fixed string in the unnamed07 color.
                ProTextView timeText4 = holder.getTimeText();
                if (timeText4 != null) {
                    timeText4.setText(2131820575);
                }
                ProTextView timeText5 = holder.getTimeText();
                if (timeText5 != null) {
                    timeText5.setTextColor(ResUtils.getColor(R.color.unnamed07));
                }
            }
            if (this.onClickListener != null) {
                holder.itemView.setOnClickListener(this.onClickListener);
            }
        }
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    /**
     * Field initializers run after the BaseViewHolder constructor returns, so the lookups search
     * the view passed to it. Header and gift layouts share this holder, and any id missing from
     * the inflated layout leaves its field null.
     */
    public static final class ViewHolder extends BaseViewHolder {
        private ImageView icon = ((ImageView) findViewById(R.id.icon));
        private ProTextView countText = ((ProTextView) findViewById(R.id.count_text));
        private ProTextView nameText = ((ProTextView) findViewById(R.id.name_text));
        private ProTextView timeText = ((ProTextView) findViewById(R.id.time_text));
        private TextView titleText = ((TextView) findViewById(R.id.title_text));

        public ViewHolder(View view, FlexibleAdapter<?> adapter) {
            super(view, adapter);
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final ProTextView getCountText() {
            return this.countText;
        }

        public final ProTextView getNameText() {
            return this.nameText;
        }

        public final ProTextView getTimeText() {
            return this.timeText;
        }

        public final TextView getTitleText() {
            return this.titleText;
        }
    }
}
