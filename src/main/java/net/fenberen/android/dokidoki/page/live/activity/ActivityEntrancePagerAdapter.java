/*
 * Draws pages of activity entrances, each page being a RelativeLayout on which views are built
 * from a server-described list of entities. For each page, bindViewHolder sorts that page's
 * entities and passes every valid one to addEntity. addEntity picks a builder by type, and the
 * builder creates or reuses a label, image, progress bar or badge view keyed by the entity id.
 * Missing styling is filled with defaults written back onto the entity, and buildLayoutParams
 * places each view from a four-value frame given in dp. A click on a page root is passed to the
 * base adapter's page-click listener with the page index.
 */
package net.fenberen.android.dokidoki.page.live.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.transform.RoundedBorderTransformation;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceEntity;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.live.activity.bean.SingleActivityEntrance;
import net.fenberen.android.dokidoki.util.ImageLoader;
import net.fenberen.android.dokidoki.widget.DokiProgressBar;
import net.fenberen.android.dokidoki.widget.RoundCornerStrokeTextView;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;

import org.json.JSONObject;



public class ActivityEntrancePagerAdapter extends BasePagerAdapter<ActivityEntrancePagerAdapter.EntranceHolder> {

    private Context context;
    private ActivityEntranceInfo info;

    public ActivityEntrancePagerAdapter(Context context, ActivityEntranceInfo info) {
        super(context);
        this.context = context;
        this.info = info;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_activity_entrance_pager;
    }

    @Override
    public EntranceHolder createViewHolder(View view) {
        return new EntranceHolder(view);
    }

    @Override
    public int getCount() {
        // There are as many pages as items when info is valid and holds more than one item, and
        // one page otherwise. With invalid info that one page is left empty by bindViewHolder.
        return ActivityEntranceInfo.isValid(info) && info.items.size() > 1 ? info.items.size() : 1;
    }

    @Override
    public void bindViewHolder(BasePagerAdapter adapter, EntranceHolder holder, final int position) {
        if (ActivityEntranceInfo.isValid(info)) {
            SingleActivityEntrance item = info.items.get(position);
            if (SingleActivityEntrance.isValid(item)) {
                // Sorts in place on the shared info using the entities' own ordering. Newly
                // created views are appended in this order, so later entities draw above earlier
                // ones.
                Collections.sort(item.entities);

                for (ActivityEntranceEntity entity : item.entities) {
                    if (ActivityEntranceEntity.isValid(entity)) {
                        // Each entity gets its own try block, so a bad color string, a wrong value
                        // type or a short frame in one entity does not stop the rest of the page
                        // from drawing.
                        try {
                            addEntity(holder, entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPageClickListener != null) {
                            mOnPageClickListener.onPageClick(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Invalid info is ignored and the previous info is kept; this method does not refresh the
     * pages.
     */
    public void setInfo(ActivityEntranceInfo info) {
        if (ActivityEntranceInfo.isValid(info)) {
            this.info = info;
        }
    }
    /**
     * 根据type来添加不同的view
     */
    private void addEntity(EntranceHolder holder, ActivityEntranceEntity entity){
        if (ActivityEntranceEntity.isValid(entity)) {
            // 0 is a label, 1 an image, 2 a progress bar and 3 a badge; any other type adds
            // nothing.
            switch (entity.type) {
                case 0:
                    addLabel(holder.layoutRoot, entity);
                    break;
                case 1:
                    addImage(holder.layoutRoot, entity);
                    break;
                case 2:
                    addProgressBar(holder.layoutRoot, entity);
                    break;
                case 3:
                    addBadge(holder.layoutRoot, entity);
                    break;
                default:
                    break;
            }
        }
    }


    private void addImage(RelativeLayout layoutRoot, ActivityEntranceEntity entity) {
        if (layoutRoot == null || !ActivityEntranceEntity.isValid(entity)) {
            return;
        }

        // The value arrives as a map. It is serialized back to JSON text and read with Jackson
        // into an ImageInfo; a value that is not a HashMap throws here, and bindViewHolder catches
        // it.
        String value = new JSONObject((HashMap) entity.value).toString();
        final ImageInfo imageInfo = JacksonUtils.readValue(value, ImageInfo.class);
        if (!ImageInfo.isValid(imageInfo)) {
            return;
        }

        timber.log.Timber.d("addImage, %s", value);

        ImageView imageView ;
        // Views are found by entity id within the page root. A view of the right type is reused,
        // and one of another type is removed and replaced, so ids must be unique within a page for
        // rebinding to update the intended view.
        View view = layoutRoot.findViewById(entity.id);
        if (view != null && view instanceof ImageView) {
            imageView = (ImageView) view;
        } else {
            if (view != null) {
                layoutRoot.removeView(view);
            }
            imageView = new ImageView(context);
            imageView.setId(entity.id);
            layoutRoot.addView(imageView);
        }
        // For images a negative radius just means square corners, while the progress bar and badge
        // read a negative radius as half the height.
        if (entity.cornerRadius < 0) {
            entity.cornerRadius = 0;
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = buildLayoutParams(entity);
        // Without a valid frame the image view stays attached but no layout params are set and no
        // image is loaded.
        if (layoutParams != null) {
            imageView.setLayoutParams(layoutParams);

            // Radius and border width are converted from dp to pixels. A missing border color
            // becomes fully transparent, so the transformation still has a color to draw with.
            RoundedBorderTransformation drawable = new RoundedBorderTransformation(App.getInstance(), DisplayUtils.dpToPx(entity.cornerRadius),
                    TextUtils.isEmpty(entity.borderColor) ? "#00000000" : entity.borderColor, DisplayUtils.dpToPx(entity.borderWidth));
            // The decode size is the laid-out pixel size from the frame. A null placeholder and
            // error drawable leave the view blank while loading or after a failure.
            ImageLoader.load(imageInfo, imageView)
                    .placeholder((Drawable) null)
                    .error((Drawable) null)
                    .override(layoutParams.width, layoutParams.height)
                    .transform(drawable)
                    .into(imageView);
        }
    }

    /**
     * 为layout添加进度条
     */
    private void addProgressBar(RelativeLayout layoutRoot, ActivityEntranceEntity entity){
        if(layoutRoot == null || !ActivityEntranceEntity.isValid(entity)){
            return;
        }
        timber.log.Timber.d("addProgressBar");
        // Defaults to a transparent track and a single red fill when none are given; these
        // defaults are stored on the entity itself.
        if (TextUtils.isEmpty(entity.backgroundColor)) {
            entity.backgroundColor = "#00ffffff";
        }

        if (entity.fillColors == null || entity.fillColors.isEmpty()) {
            entity.fillColors = new LinkedList<>();
            entity.fillColors.add("#FF0000");
        }

        // A negative radius means fully rounded ends: half the frame height in pixels, so a
        // 10dp-high bar gets dpToPx(5). The result is stored back, so later binds see a positive
        // radius and keep it.
        if (entity.cornerRadius < 0) {
            entity.cornerRadius = DisplayUtils.dpToPx(entity.frame.get(3).floatValue() / 2.0f);
        }

        int process = 0;
        try {
            // The value is read as a fraction and scaled to a percentage, truncated by the int
            // cast: 0.35 gives 35 and 0.999 gives 99. Any parse failure leaves the progress at 0.
            float v = Float.parseFloat(JacksonUtils.readValue(entity.value.toString(), String.class));
            process = (int)(v * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DokiProgressBar progressBar ;
        View view = layoutRoot.findViewById(entity.id);
        if (view != null && view instanceof DokiProgressBar) {
            progressBar = (DokiProgressBar) view;
        } else {
            if (view != null) {
                layoutRoot.removeView(view);
            }

            progressBar = new DokiProgressBar(context);
            progressBar.setId(entity.id);
            layoutRoot.addView(progressBar);
        }

        progressBar.setProgress(process);
        progressBar.setCornerRadius((int) entity.cornerRadius);
        progressBar.setProgressColors(Color.parseColor(entity.fillColors.get(0)), Color.parseColor(entity.backgroundColor));
        // With two or more fill colors the bar switches to a gradient built from all of them; the
        // first color is still set as the plain fill above.
        if (entity.fillColors.size() > 1) {
            progressBar.setGradientFromStrings(entity.fillColors);
        }
        // The border is applied only when both a positive width and a color are given; otherwise
        // no border setter is called.
        if (entity.borderWidth > 0 && !TextUtils.isEmpty(entity.borderColor)) {
            progressBar.setBorderWidth((int) entity.borderWidth).setBorderColor(Color.parseColor(entity.borderColor));
        }

        progressBar.setLayoutParams(buildLayoutParams(entity));
    }
    private void addBadge(RelativeLayout layoutRoot, ActivityEntranceEntity entity){
        if (layoutRoot == null || !ActivityEntranceEntity.isValid(entity)) {
            return;
        }
        timber.log.Timber.d("addBadge");
        if (TextUtils.isEmpty(entity.backgroundColor)) {
            entity.backgroundColor = "#FF0000";
        }

        if (TextUtils.isEmpty(entity.textColor)) {
            entity.textColor = "#ffffff";
        }

        // A font size of 0 is treated as unset and replaced by 12.
        if (entity.fontSize == 0) {
            entity.fontSize = 12;
        }

        if (entity.cornerRadius < 0) {
            entity.cornerRadius = DisplayUtils.dpToPx(entity.frame.get(3).floatValue() / 2.0f);
        }

        // The badge text must be a String; any other value type throws ClassCastException, which
        // bindViewHolder catches.
        String text = (String) entity.value;
        RoundCornerStrokeTextView badge;
        View view = layoutRoot.findViewById(entity.id);
        if (view != null && view instanceof RoundCornerStrokeTextView) {
            badge = (RoundCornerStrokeTextView) view;
        } else {
            if (view != null) {
                layoutRoot.removeView(view);
            }

            badge = new RoundCornerStrokeTextView(context);
            badge.setId(entity.id);
            layoutRoot.addView(badge);
        }

        // This condition and the next are exact complements, so a reused badge either gets the new
        // stroke or has its stroke cleared to zero width.
        if (entity.borderWidth > 0 && !TextUtils.isEmpty(entity.borderColor)) {
            badge.setStroke(Color.parseColor(entity.borderColor), entity.borderWidth);
        }
        if (entity.borderWidth <= 0 || TextUtils.isEmpty(entity.borderColor)) {
            badge.setStroke(0, 0.0f);
        }

        badge.setBold(entity.isBold);
        badge.setBackgroundColor(Color.parseColor(entity.backgroundColor));
        badge.setTextColor(Color.parseColor(entity.textColor));
        // The rounded background is applied after the flat color and only for a positive radius; a
        // radius of 0 keeps the square background.
        if (entity.cornerRadius > 0) {
            badge.setCornerBackground((int) entity.cornerRadius, Color.parseColor(entity.backgroundColor));
        }
        badge.setTextSize(entity.fontSize);
        badge.setGravity(Gravity.CENTER);
        badge.setText(text);

        badge.setLayoutParams(buildLayoutParams(entity));
    }

    /**
     * Works like addBadge, except the default background is transparent and a negative radius is
     * not turned into half the height, so it gets no rounded background.
     */
    private void addLabel(RelativeLayout layoutRoot, ActivityEntranceEntity entity){
        if ( layoutRoot == null || !ActivityEntranceEntity.isValid(entity) ){
            return;
        }
        timber.log.Timber.d("addlabel");
        if (TextUtils.isEmpty(entity.backgroundColor)) {
            entity.backgroundColor = "#00ffffff";
        }

        if (TextUtils.isEmpty(entity.textColor)) {
            entity.textColor = "#ffffff";
        }

        if (entity.fontSize == 0) {
            entity.fontSize = 12;
        }

        RoundCornerStrokeTextView textView;
        View view = layoutRoot.findViewById(entity.id);
        if (view != null && view instanceof RoundCornerStrokeTextView) {
            textView = (RoundCornerStrokeTextView) view;
        } else {
            if (view != null) {
                layoutRoot.removeView(view);
            }

            textView = new RoundCornerStrokeTextView(context);
            textView.setId(entity.id);
            layoutRoot.addView(textView);
        }

        String text = (String) entity.value;

        if (entity.borderWidth > 0 && !TextUtils.isEmpty(entity.borderColor)) {
            textView.setStroke(Color.parseColor(entity.borderColor), entity.borderWidth);
        }

        if (entity.borderWidth <= 0 || TextUtils.isEmpty(entity.borderColor)) {
            textView.setStroke(0, 0.0f);
        }
        textView.setBold(entity.isBold);

        textView.setBackgroundColor(Color.parseColor(entity.backgroundColor));

        textView.setTextColor(Color.parseColor(entity.textColor));
        if (entity.cornerRadius > 0) {
            textView.setCornerBackground((int) entity.cornerRadius, Color.parseColor(entity.backgroundColor));
        }
        textView.setTextSize(entity.fontSize);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);

        textView.setLayoutParams(buildLayoutParams(entity));
    }

    /**
     * 根据frame生成对应的layoutParam
     */
    private RelativeLayout.LayoutParams buildLayoutParams(ActivityEntranceEntity entity) {
        RelativeLayout.LayoutParams layoutParams = null;
        // The frame is [x, y, width, height] in dp. For example, [10, 20, 60, 16] gives a view of
        // 60x16dp with left and top margins of 10dp and 20dp, all converted to pixels. Any frame
        // without exactly four values returns null.
        if (entity.frame != null && entity.frame.size() == 4) {
            int w = DisplayUtils.dpToPx(entity.frame.get(2).floatValue());
            int h = DisplayUtils.dpToPx(entity.frame.get(3).floatValue());
            layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.leftMargin = DisplayUtils.dpToPx(entity.frame.get(0).floatValue());
            layoutParams.topMargin = DisplayUtils.dpToPx(entity.frame.get(1).floatValue());
        }

        return layoutParams;
    }

    public static class EntranceHolder extends BasePagerHolder {

        /**
         * The container that every entity view of the page is added to and looked up in by id.
         */
        RelativeLayout layoutRoot;

        public EntranceHolder(View itemView) {
            super(itemView);
            layoutRoot = (RelativeLayout) findViewById(R.id.layout_root);
        }
    }
}
