/*
 * Shows a bottom sheet with a horizontal row of backgrounds from a LiveBgConf. It reports each
 * tap, the confirm press and a close without confirmation to an OnBgSelectListener. The
 * constructor takes the config's default as both the current and the original choice, sets the
 * layout, then looks up views before initViews and bindClickListeners use them. BgAdapter reads
 * bgConf and selectedBg directly, so a tap updates selectedBg and rebinds every row to move the
 * highlight. The confirmed flag links onClick to dismiss, so closing after a confirm does not also
 * report a dismissal.
 */
package net.fenberen.android.dokidoki.page.live;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.fenberen.android.dokidoki.api.websocket.LiveBg;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.LiveBgConf;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.DisplayUtils;

/**
 * 背景选择弹窗
 */
public class LiveBgDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * 背景选择监听
     */
    public interface OnBgSelectListener {
        /**
         * 选中背景
         *
         * @param liveBg 选中的背景
         */
        void onBgSelected(LiveBg liveBg);


        /**
         * 点击了使用按钮
         *
         * @param liveBg 选择的背景
         */
        void onBgConfirmed(LiveBg liveBg);

        /**
         * 弹窗已关闭且没选择背景
         *
         * @param liveBg 选择的背景
         */
        void onBgDismissed(LiveBg liveBg);
    }

    /**
     * Set only by the confirm click; dismiss reads it to decide whether to report onBgDismissed.
     */
    private boolean confirmed = false;

    private Context context;
    /**
     * 背景配置
     */
    private LiveBgConf bgConf;

    /**
     * 背景选择监听
     */
    private OnBgSelectListener listener;

    /**
     * Starts as the config default, changes on each row tap, and is the value onBgConfirmed
     * receives.
     */
    private LiveBg selectedBg;

    /**
     * 打开弹窗时的选择的背景
     */
    private LiveBg originalBg;

    /**
     * Shown while a row's image loads or when its model is null; built once in initViews and
     * shared by every row.
     */
    private RoundedBitmapDrawable placeholderDrawable;

    private RecyclerView bgRecyclerView;
    private TextView confirmButton;

    /**
     * A null liveBgConf leaves both selections null and the list empty, since getItemCount then
     * returns 0.
     */
    public LiveBgDialog(Context context, LiveBgConf liveBgConf, OnBgSelectListener onBgSelectListener) {
        super(context, 2131886322);
        this.context = context;
        this.bgConf = liveBgConf;
        this.listener = onBgSelectListener;

        if (bgConf != null) {
            selectedBg = bgConf.getDefaultBg();
            originalBg = selectedBg;
        }

        // The content view must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(2131492996);

        expandBottomSheet();
        bindViews();
        initViews();
        bindClickListeners();
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        confirmButton = findViewById(2131296605);
        bgRecyclerView = findViewById(2131298258);
    }

    private void initViews() {
        bgRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Adds a 15dp left gap before every row except the first, so there is space between rows
        // but none before the first.
        bgRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = DisplayUtils.dpToPx(15);
                }
            }
        });
        bgRecyclerView.setAdapter(new BgAdapter());

        placeholderDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), BitmapFactory.decodeResource(context.getResources(), 2131232948));
        // RoundedBitmapDrawable takes the radius in pixels, unlike the 8dp converted to pixels for
        // loaded images in onBindViewHolder.
        placeholderDrawable.setCornerRadius(8);
    }

    /**
     * On any close without a confirm, the listener receives originalBg, the choice held when the
     * dialog opened, not the last tapped one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!confirmed && listener != null) {
            listener.onBgDismissed(originalBg);
        }
    }

    @Override
    public void onClick(View v) {
        // confirmed is set before dismiss so that dismiss skips onBgDismissed for this close.
        if (v.getId() == 2131296605) {
            if (listener != null) {
                listener.onBgConfirmed(selectedBg);
            }
            confirmed = true;
            dismiss();
        }
    }

    /**
     * 展开BottomSheet弹窗
     */
    private void expandBottomSheet() {
        // Finds the sheet by the Material library id and expands it in a posted Runnable, a later
        // turn of the message queue, not during construction; any exception is swallowed, leaving
        // the sheet in its default state.
        try {
            final View bottomSheet = findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.post(new Runnable() {
                    @Override
                    public void run() {
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 设置点击监听器
     */
    private void bindClickListeners() {
        confirmButton.setOnClickListener(this);
    }


    class BgAdapter extends RecyclerView.Adapter<BgViewHolder> {

        @Override
        public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BgViewHolder(LayoutInflater.from(getContext()).inflate(2131493232, parent, false));
        }

        @Override
        public void onBindViewHolder(BgViewHolder holder, int position) {
            // A missing config or an out-of-range position returns early, leaving the row as it
            // was last bound.
            if (bgConf == null || bgConf.image_conf == null || bgConf.image_conf.size() == 0 || position >= bgConf.image_conf.size()) {
                return;
            }
            final LiveBg bg = bgConf.image_conf.get(position);
            // Only the first URL of a valid ImageInfo is loaded; otherwise the image view is left
            // untouched.
            if (ImageInfo.isValid(bg.image_url)) {
                AppRequestBuilder<Drawable> request = GlideHelper.with(holder.imageView)
                        .load(bg.image_url.urls.get(0));

                request.centerCrop();
                // Decodes at 90x160dp, centre-cropped, with 8dp rounded corners to match the
                // rounded placeholder.
                request.override(DisplayUtils.dpToPx(90), DisplayUtils.dpToPx(160));
                request.placeholder(placeholderDrawable);
                request.fallback(placeholderDrawable);
                request.transform(new RoundedCorners(DisplayUtils.dpToPx(8)));
                request.into(holder.imageView);
            }
            holder.nameView.setText(bg.name);

            // Recycled rows must have their selected state cleared as well as set, so the else
            // branch matters.
            if (selectedBg != null && selectedBg.id == bg.id) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedBg = bg;
                    // Rebinds every row so the old highlight clears while the new one is set.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onBgSelected(bg);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            // Zero when the config or its list is null, so no rows are bound.
            return bgConf == null || bgConf.image_conf == null ? 0 : bgConf.image_conf.size();
        }

    }

    /**
     * Looks up the image and name views of one row once per created holder.
     */
    class BgViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;

        public BgViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131296459);
            nameView = itemView.findViewById(2131296460);
        }
    }
}
