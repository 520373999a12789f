/*
 * Builds each page of a pager from an ActivityEntranceInfo, one SingleActivityEntrance per page.
 * bindViewHolder sorts that entrance's entities by order and hands each valid one to
 * dispatchEntity, which draws it as a label, image, progress bar or badge inside the holder's
 * RelativeLayout. Each drawing method finds its child view by entity id and reuses it when it has
 * the right class, otherwise it swaps in a new one, so a rebind updates views in place. Every
 * child is placed by createLayoutParams from the entity's four-value frame in dp, and the drawing
 * methods write default values back into the entities they are given.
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

import logging.log.Logger2;
import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.transform.RoundedBorderTransformation;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceEntity;
import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceInfo;
import net.fenberen.android.dokidoki.page.live.activity.bean.SingleActivityEntrance;
import net.fenberen.android.dokidoki.widget.DokiProgressBar;
import net.fenberen.android.dokidoki.widget.RoundCornerStrokeTextView;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;

import org.json.JSONObject;

public class ActivityEntranceAdapter extends BasePagerAdapter<ActivityEntranceAdapter.ActivityEntranceViewHolder> {

    /**
     * Used to construct new child views; it is the same context passed to the base adapter.
     */
    private Context context;
    /**
     * Shared data source for getCount and every bind; it is replaced only through setEntranceInfo,
     * and only with a valid value.
     */
    private ActivityEntranceInfo entranceInfo;

    public ActivityEntranceAdapter(Context context, ActivityEntranceInfo entranceInfo) {
        super(context);
        this.context = context;
        this.entranceInfo = entranceInfo;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_entrance_item;
    }

    @Override
    public ActivityEntranceViewHolder createViewHolder(View view) {
        return new ActivityEntranceViewHolder(view);
    }

    /**
     * Draws the page at position from entranceInfo.items; invalid info or an invalid entrance
     * returns early and leaves the container's children as they were.
     */
    @Override
    public void bindViewHolder(BasePagerAdapter adapter, ActivityEntranceViewHolder holder, final int position) {
        if (!ActivityEntranceInfo.isValid(entranceInfo)) {
            return;
        }
        // With valid info, getCount equals the item count when there are two or more items and 1
        // otherwise, so positions handed out by the pager stay inside the list.
        SingleActivityEntrance activityEntrance = entranceInfo.items.get(position);
        if (!SingleActivityEntrance.isValid(activityEntrance)) {
            return;
        }
        // Sorts the shared list in place, ascending by order; Collections.sort is stable, so
        // entities with equal order keep their list order. New views are appended to the panel in
        // this order, so a higher order draws above a lower one, while reused views keep their
        // earlier place.
        Collections.sort(activityEntrance.entities);

        for (ActivityEntranceEntity entity : activityEntrance.entities) {
            if (ActivityEntranceEntity.isValid(entity)) {
                // Catching per entity means one bad entity, such as a malformed color string that
                // makes Color.parseColor throw or a value of the wrong class that fails a cast, is
                // printed and skipped while the rest of the page still draws.
                try {
                    dispatchEntity(holder, entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A new listener is set on every bind so the click reports the position of this page; the
        // inherited listener is read at click time, so one set after binding still receives the
        // click.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageClickListener != null) {
                    mOnPageClickListener.onPageClick(position);
                }
            }
        });

    }

    /**
     * Never returns 0: null or invalid info gives 1, and so does a list of exactly one item; three
     * items give 3.
     */
    @Override
    public int getCount() {
        if (ActivityEntranceInfo.isValid(entranceInfo) && entranceInfo.items.size() > 1) {
            return entranceInfo.items.size();
        } else {
            return 1;
        }
    }

    /**
     * Invalid input is ignored and the current info kept; nothing here redraws pages, so pages
     * already bound show the old data until they are bound again.
     */
    public void setEntranceInfo(ActivityEntranceInfo activityEntrance) {
        if (!ActivityEntranceInfo.isValid(activityEntrance)) {
            return;
        }
        this.entranceInfo = activityEntrance;
    }

    /**
     * Unknown type codes fall through to default and draw nothing.
     */
    private void dispatchEntity(ActivityEntranceViewHolder holder, ActivityEntranceEntity entity) {
        if (!ActivityEntranceEntity.isValid(entity)) {
            return;
        }
        switch (entity.type) {
            case ActivityEntranceEntity.STYLE_LABEL:
                addLabel(holder.container, entity);
                break;
            case ActivityEntranceEntity.STYLE_IMAGE:
                addImage(holder.container, entity);
                break;
            case ActivityEntranceEntity.STYLE_PROGRESS:
                addProgressBar(holder.container, entity);
                break;
            case ActivityEntranceEntity.STYLE_BADGE:
                addBadge(holder.container, entity);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a text label. Empty colors and a zero font size are filled with defaults on the entity
     * itself, so they persist on the shared data.
     */
    private void addLabel(RelativeLayout panel, ActivityEntranceEntity entity) {
        if (panel == null || !ActivityEntranceEntity.isValid(entity)) {
            return;
        }
        Logger2.log("addlabel");
        if (TextUtils.isEmpty(entity.backgroundColor)) {
            // The background is fully transparent when none is given; text defaults to opaque
            // white and the size to 12.
            entity.backgroundColor = "#00ffffff";
        }
        if (TextUtils.isEmpty(entity.textColor)) {
            entity.textColor = "#ffffff";
        }
        if (entity.fontSize == 0) {
            entity.fontSize = 12;
        }

        RoundCornerStrokeTextView textView;
        // findViewById also searches descendants. A child with this id and the right class is
        // reused, and one of another class is removed and replaced by a fresh view, so two
        // entities sharing an id on a page take over the same slot.
        View child = panel.findViewById(entity.id);
        if (child != null && (child instanceof RoundCornerStrokeTextView)) {
            textView = (RoundCornerStrokeTextView) child;
        } else {
            if (child != null) {
                panel.removeView(child);
            }
            textView = new RoundCornerStrokeTextView(context);
            textView.setId(entity.id);
            panel.addView(textView);
        }

        // A value that is not a String throws ClassCastException here, after the view is already
        // in the panel; the loop in bindViewHolder catches it.
        String text = (String) entity.value;
        //stroke
        if (entity.borderWidth > 0 && !TextUtils.isEmpty(entity.borderColor)) {
            textView.setStroke(Color.parseColor(entity.borderColor), entity.borderWidth);
        }
        // This test is the exact negation of the one above, so exactly one stroke call runs, and a
        // reused view loses an earlier stroke when the border is now missing.
        if (entity.borderWidth <= 0 || TextUtils.isEmpty(entity.borderColor)) {
            textView.setStroke(0, 0);
        }
        textView.setBold(entity.isBold);
        //background
        textView.setBackgroundColor(Color.parseColor(entity.backgroundColor));

        textView.setTextColor(Color.parseColor(entity.textColor));
        float radius = entity.cornerRadius;
        if (radius > 0) {
            // Only a positive radius rounds the background; the unset default of -1 skips this.
            // The radius is truncated to int and passed without dp conversion, so 4.7 becomes 4.
            textView.setCornerBackground((int) radius, Color.parseColor(entity.backgroundColor));
        }
        //font size
        textView.setTextSize(entity.fontSize);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);

        // Never null here, since isValid already required a four-entry frame.
        textView.setLayoutParams(createLayoutParams(entity));
    }

    /**
     * Draws an image whose value is a JSON object describing it.
     */
    private void addImage(RelativeLayout panel, ActivityEntranceEntity entity) {
        if (panel == null || !ActivityEntranceEntity.isValid(entity)) {
            return;
        }
        // The value must be a HashMap, which Jackson produces for a JSON object bound to Object;
        // it is rewritten to JSON text and read again as ImageInfo. Any other value throws before
        // a view is added.
        String value = new JSONObject((HashMap) entity.value).toString();
        ImageInfo imageInfo = JacksonUtils.readValue(value, ImageInfo.class);
        if (!ImageInfo.isValid(imageInfo)) {
            return;
        }
        Logger2.log("addImage, %s", value);

        ImageView imageView;
        View child = panel.findViewById(entity.id);
        if (child != null && (child instanceof ImageView)) {
            imageView = (ImageView) child;
        } else {
            if (child != null) {
                panel.removeView(child);
            }
            imageView = new ImageView(context);
            imageView.setId(entity.id);
            panel.addView(imageView);
        }


        // A negative radius, including the unset default of -1, becomes 0 and is stored back on
        // the entity.
        if (entity.cornerRadius < 0) {
            entity.cornerRadius = 0;
        }

        // FIT_XY stretches the image to the frame size regardless of its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams lp = createLayoutParams(entity);
        if (lp == null || !ImageInfo.isValid(imageInfo)) {
            return;
        }
        imageView.setLayoutParams(lp);
        // Radius and border width are converted from dp to px here; an empty border color becomes
        // fully transparent.
        RoundedBorderTransformation transformation = new RoundedBorderTransformation(
                App.getInstance(),
                DisplayUtils.dpToPx(entity.cornerRadius),
                TextUtils.isEmpty(entity.borderColor) ? "#00000000" : entity.borderColor,
                DisplayUtils.dpToPx(entity.borderWidth)
        );

        // Only the first URL is loaded. override asks Glide for a bitmap at the frame's pixel size
        // before the rounding transformation runs, so corners are cut at the size shown.
        AppRequestBuilder<Drawable> requestBuilder = GlideHelper.with(imageView).load(imageInfo.urls.get(0));
        requestBuilder.override(lp.width, lp.height);
        requestBuilder.transform(transformation);
        requestBuilder.into(imageView);
    }

    /**
     * Draws a progress bar whose value is a fraction of 1.
     */
    private void addProgressBar(RelativeLayout panel, ActivityEntranceEntity entity) {
        if (panel == null || !ActivityEntranceEntity.isValid(entity)) {
            return;
        }
        Logger2.log("addProgressBar");
        // A transparent background and a single red fill are used when none are given, and both
        // are written back to the entity.
        if (TextUtils.isEmpty(entity.backgroundColor)) {
            entity.backgroundColor = "#00ffffff";
        }
        if (entity.fillColors == null || entity.fillColors.isEmpty()) {
            entity.fillColors = new LinkedList<>();
            entity.fillColors.add("#FF0000");
        }
        // An unset radius becomes half the frame height in px, which rounds the ends fully: a
        // height of 20 dp gives dpToPx(10).
        if (entity.cornerRadius < 0) {
            entity.cornerRadius = DisplayUtils.dpToPx((float) entity.frame.get(3) / 2);
        }

        int progress = 0;
        try {
            // The value's text is read through JacksonUtils as a String and parsed as a fraction,
            // and the result is truncated, so 0.456 gives 45. Any failure, including a null value,
            // leaves progress at 0.
            String string = JacksonUtils.readValue(entity.value.toString(), String.class);
            progress = (int) (Float.parseFloat(string) * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DokiProgressBar dokiProgress;
        View child = panel.findViewById(entity.id);
        if (child != null && (child instanceof DokiProgressBar)) {
            dokiProgress = (DokiProgressBar) child;
        } else {
            if (child != null) {
                panel.removeView(child);
            }
            dokiProgress = new DokiProgressBar(context);
            dokiProgress.setId(entity.id);
            panel.addView(dokiProgress);
        }


        dokiProgress.setProgress(progress);
        // The radius is truncated to int; it is in px when derived above and otherwise as given in
        // the data.
        dokiProgress.setCornerRadius((int) entity.cornerRadius);
        // The first fill color and the background are always set; the gradient below applies only
        // when two or more fill colors exist.
        dokiProgress.setProgressColors(Color.parseColor(entity.fillColors.get(0)), Color.parseColor(entity.backgroundColor));

        if (entity.fillColors.size() > 1) {
            dokiProgress.setGradientFromStrings(entity.fillColors);
        }

        // The border is set only when both width and color are present; otherwise the bar's
        // current border settings are left as they are.
        if (entity.borderWidth > 0 && !TextUtils.isEmpty(entity.borderColor)) {
            dokiProgress.setBorderWidth((int) entity.borderWidth).setBorderColor(Color.parseColor(entity.borderColor));
        }
        dokiProgress.setLayoutParams(createLayoutParams(entity));

    }

    /**
     * Draws a badge. It works like addLabel but uses a red default background and a radius of half
     * the frame height when unset, and it casts the String before any view is touched, so a wrong
     * value adds nothing.
     */
    private void addBadge(RelativeLayout panel, ActivityEntranceEntity entity) {
        if (panel == null || !ActivityEntranceEntity.isValid(entity)) {
            return;
        }
        Logger2.log("addBadge");
        if (TextUtils.isEmpty(entity.backgroundColor)) {
            entity.backgroundColor = "#FF0000";
        }
        if (TextUtils.isEmpty(entity.textColor)) {
            entity.textColor = "#ffffff";
        }
        if (entity.fontSize == 0) {
            entity.fontSize = 12;
        }
        if (entity.cornerRadius < 0) {
            entity.cornerRadius = DisplayUtils.dpToPx((float) entity.frame.get(3) / 2);
        }

        String text = (String) entity.value;

        RoundCornerStrokeTextView textView;
        View child = panel.findViewById(entity.id);
        if (child != null && (child instanceof RoundCornerStrokeTextView)) {
            textView = (RoundCornerStrokeTextView) child;
        } else {
            if (child != null) {
                panel.removeView(child);
            }
            textView = new RoundCornerStrokeTextView(context);
            textView.setId(entity.id);
            panel.addView(textView);
        }

        //stroke
        if (entity.borderWidth > 0 && !TextUtils.isEmpty(entity.borderColor)) {
            textView.setStroke(Color.parseColor(entity.borderColor), entity.borderWidth);
        }
        if (entity.borderWidth <= 0 || TextUtils.isEmpty(entity.borderColor)) {
            textView.setStroke(0, 0);
        }
        textView.setBold(entity.isBold);
        //background
        textView.setBackgroundColor(Color.parseColor(entity.backgroundColor));

        textView.setTextColor(Color.parseColor(entity.textColor));
        float radius = entity.cornerRadius;
        if (radius > 0) {
            textView.setCornerBackground((int) radius, Color.parseColor(entity.backgroundColor));
        }
        //font size
        textView.setTextSize(entity.fontSize);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);

        textView.setLayoutParams(createLayoutParams(entity));
    }

    /**
     * Turns frame [x, y, width, height] in dp into px layout params placed by left and top margins
     * from the panel's top-left; frame [10, 4, 40, 16] gives a 40 by 16 dp box offset 10 dp right
     * and 4 dp down. Returns null unless the frame has exactly four entries.
     */
    private RelativeLayout.LayoutParams createLayoutParams(ActivityEntranceEntity entity) {
        if (entity.frame == null || entity.frame.size() != 4) {
            return null;
        }
        int width = DisplayUtils.dpToPx(entity.frame.get(2));
        int height = DisplayUtils.dpToPx(entity.frame.get(3));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);

        lp.leftMargin = DisplayUtils.dpToPx(entity.frame.get(0));
        lp.topMargin = DisplayUtils.dpToPx(entity.frame.get(1));
        return lp;
    }


    /**
     * Holds the RelativeLayout from view_entrance_item into which all entity views of a page are
     * placed.
     */
    public static class ActivityEntranceViewHolder extends BasePagerHolder {
        RelativeLayout container;

        public ActivityEntranceViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) findViewById(R.id.rlEntranceContainer);
        }
    }


}
