/*
 * Shows a bottom-sheet picker of live-room backgrounds from a LiveBgConf in a horizontal list,
 * keeps track of the current choice and reports it to a BackgroundSelectListener. The constructor
 * takes the config's default background as both the current and the original choice. It then
 * inflates the layout, schedules expansion of the sheet, finds the views, sets up the list and
 * hooks up the save button. Tapping an item changes the selection, redraws the list and calls
 * onSelected. Save calls onSaved and marks the dialog saved before dismissing; every dismissal
 * that does not come through save calls onCanceled with the original background.
 */
package net.fenberen.android.dokidoki.page.live;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.api.websocket.LiveBg;
import net.fenberen.android.dokidoki.bean.LiveBgConf;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class ChangeLiveBackgroundDialog extends BottomSheetDialog implements View.OnClickListener {

    private Context context;
    private TextView saveButton;
    private RecyclerView backgroundList;
    private LiveBgConf bgConf;
    private RoundedBitmapDrawable placeholderDrawable;

    private BackgroundSelectListener listener;
    private LiveBg selectedBg;
    private LiveBg originalBg;

    /**
     * Set only by the save button, before dismiss runs, so the dismiss override skips onCanceled;
     * it is never reset, so any later dismiss of the same instance also skips it.
     */
    private boolean saved = false;

    public ChangeLiveBackgroundDialog(@NonNull Context context, LiveBgConf bgConf, BackgroundSelectListener listener) {
        super(context, R.style.DokiBottomSheetDialog);
        this.context = context;
        this.bgConf = bgConf;
        this.listener = listener;

        // With a null config, selectedBg and originalBg stay null and the adapter reports zero
        // items; save then passes null to onSaved.
        if (this.bgConf != null) {
            selectedBg = this.bgConf.getDefaultBg();
            originalBg = selectedBg;
        }

        // The layout must be set before expandBottomSheet and bindViews, which both look up views
        // inside it.
        setContentView(R.layout.dialog_change_live_background);
        expandBottomSheet();
        bindViews();
        setupRecyclerView();
        bindListeners();
    }

    private void bindViews() {
        saveButton = findViewById(R.id.btn_save);
        backgroundList = findViewById(R.id.rv_background_list);
    }

    private void setupRecyclerView() {
        backgroundList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        backgroundList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the first gets a 15dp left gap, so spacing falls only between
                // items; three items get two gaps.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = DisplayUtils.dpToPx(15);
                }
            }
        });
        backgroundList.setAdapter(new BackgroundAdapter());

        // bindItem uses this drawable both while an image loads and when it fails. Its radius of 8
        // is in raw pixels, while the loaded image is rounded by dpToPx(8).
        placeholderDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(), R.drawable.radio_live_bg_default_item_img));
        placeholderDrawable.setCornerRadius(8);
    }

    private void bindListeners() {
        saveButton.setOnClickListener(this);
    }

    /**
     * design_bottom_sheet is the sheet container inside BottomSheetDialog's own layout. The state
     * change is posted so that it runs after the sheet is attached. Exceptions are swallowed, so
     * if this fails the sheet stays in its default state.
     */
    private void expandBottomSheet() {
        try {
            final View sheet = this.findViewById(R.id.design_bottom_sheet);
            if (sheet != null) {
                sheet.post(new Runnable() {
                    @Override
                    public void run() {
                        final BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                if (listener != null) {
                    listener.onSaved(selectedBg);
                }
                // The flag must be set before dismiss(), because the dismiss override reads it to
                // decide whether to report a cancel.
                saved = true;
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // The dialog is dismissed first and then the caller is told to restore the original
        // background; a saved dialog never gets onCanceled.
        super.dismiss();
        if (!saved) {
            if (listener != null) {
                listener.onCanceled(originalBg);
            }
        }
    }

    class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public BackgroundViewHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.bg_img);
            bgName = itemView.findViewById(R.id.bg_name);
        }
        public ImageView bgImage;
        public TextView bgName;
    }

    class BackgroundAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((BackgroundViewHolder) holder, position);
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
        @NonNull
        public BackgroundViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new BackgroundViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_live_bg_img, parent, false));
        }

        public void bindItem(@NonNull BackgroundViewHolder holder, int position) {
            // A null or empty config binds nothing. getItemCount already returns 0 in those cases.
            if (bgConf == null || bgConf.image_conf == null || bgConf.image_conf.size() == 0) {
                return;
            }

            // Guards against a position beyond the list, for example if the list shrank before the
            // rebind.
            if (position >= bgConf.image_conf.size()) {
                return;
            }

            final LiveBg bg = bgConf.image_conf.get(position);
            // Only the first URL of the image info is loaded, center-cropped to 90x160dp and
            // rounded by 8dp.
            if (ImageInfo.isValid(bg.image_url)) {
                GlideHelper
                        .with(holder.bgImage)
                        .load(bg.image_url.urls.get(0))
                        .centerCrop().override(DisplayUtils.dpToPx(90), DisplayUtils.dpToPx(160))
                        .placeholder(placeholderDrawable)
                        .error(placeholderDrawable)
                        .transform(new RoundedCorners(DisplayUtils.dpToPx(8)))
                        .into(holder.bgImage);
            }

            holder.bgName.setText(bg.name);

            // The selection is matched by id rather than by reference, so the default background
            // from the config can match its entry in image_conf.
            if (selectedBg != null && selectedBg.id == bg.id) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedBg = bg;
                    // Rebinds every item so the previously selected item loses its selected state
                    // and the tapped one gains it. The listener then sees the new choice before
                    // anything is saved.
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onSelected(bg);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return bgConf == null || bgConf.image_conf == null ? 0 : bgConf.image_conf.size();
        }
    }

    /**
     * onSelected fires on each tap for previewing, onSaved once with the final choice, and
     * onCanceled with the background that was current when the dialog opened.
     */
    public interface BackgroundSelectListener {
        void onSelected(LiveBg liveBg);
        void onSaved(LiveBg liveBg);
        void onCanceled(LiveBg originalBg);
    }
}
