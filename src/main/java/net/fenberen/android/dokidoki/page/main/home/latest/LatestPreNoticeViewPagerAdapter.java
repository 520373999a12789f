/*
 * Shows pre-notice entries as pages of an endlessly swiping pager. getCount reports
 * Integer.MAX_VALUE pages when there are at least two items, and bindPreNoticeHolder maps each
 * page position back into the list with a modulo. instantiateItem and destroyItem share a pool of
 * holders, so views for pages that leave the pager are reused by pages that enter it instead of
 * being inflated again. Each bound view carries its list index as a tag, so one shared click
 * listener can tell which item was tapped.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.message.PreNoticeHelper;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.lib_core.base.BasePagerAdapter;
import net.fenberen.android.lib_core.base.BasePagerHolder;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class LatestPreNoticeViewPagerAdapter extends BasePagerAdapter {
    /**
     * Read by getCount and bindPreNoticeHolder; a null or empty list makes getCount return 0, so
     * no page is bound and the modulo never divides by zero.
     */
    List<PreNoticeItem> items;
    View.OnClickListener clickListener;
    /**
     * Holders whose pages were destroyed wait here until instantiateItem polls them for a new
     * page, first in, first out.
     */
    LinkedList<PreNoticeViewHolder> recycledHolders = new LinkedList<PreNoticeViewHolder>();

    @Override
    public void bindViewHolder(BasePagerAdapter adapter, BasePagerHolder holder, int position) {
        bindPreNoticeHolder(adapter, (PreNoticeViewHolder) holder, position);
    }

    @Override
    public BasePagerHolder createViewHolder(View view) {
        return createPreNoticeHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.latest_show_forenotice_rv_item_view_2;
    }

    public PreNoticeViewHolder createPreNoticeHolder(View view) {
        return new PreNoticeViewHolder(view);
    }

    public void bindPreNoticeHolder(BasePagerAdapter adapter, PreNoticeViewHolder holder, int position) {
        // Wraps the virtual page position into the list, e.g. with 3 items page 7 maps to index 1.
        int index = position % items.size();
        PreNoticeItem item = items.get(index);
        // The avatar is requested at 28dp square, converted to pixels for the current screen.
        ImageManager.loadImageToView(item.mUser.avatarUrl, holder.avatarView,
                DisplayUtils.dpToPx(28.0F), DisplayUtils.dpToPx(28.0F));
        holder.descView.setText(item.mPreNoticeDescription);
        holder.timeView.setText(PreNoticeHelper.formatTime(item.mStartTime));
        // The tag is the wrapped list index, not the pager position, so a click handler can use it
        // directly with items.
        holder.itemView.setTag(index);
        // With no listener set, an existing listener on a reused view is left in place.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when the pool is empty, which is the only case that inflates a new
        // view.
        PreNoticeViewHolder holder = recycledHolders.poll();
        View view;
        if (holder == null) {
            view = mInflater.inflate(getLayoutRes(), null, false);
            holder = createPreNoticeHolder(view);
            // The holder is stored under R.id.id_viewholder because the plain tag is later
            // overwritten with the item index; destroyItem reads this key to recover the holder.
            view.setTag(R.id.id_viewholder, holder);
        } else {
            view = holder.itemView;
        }

        container.addView(view);
        // Binding runs on every instantiation, reused or new, so a recycled view never keeps the
        // previous page's content.
        bindPreNoticeHolder(this, holder, position);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Object holder = view.getTag(R.id.id_viewholder);
        if (holder instanceof PreNoticeViewHolder) {
            // Views without a PreNoticeViewHolder under the key are not pooled.
            recycledHolders.add((PreNoticeViewHolder) holder);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        // more than one item: page endlessly, positions wrap around the list
        return items.size() != 1 ? Integer.MAX_VALUE : 1;
    }

    protected LatestPreNoticeViewPagerAdapter() {
        super(null);
    }

    public static class PreNoticeViewHolder extends BasePagerHolder {
        /**
         * Field initializers run after super(itemView) returns, so these lookups happen once per
         * holder when it is created.
         */
        public SimpleDraweeView avatarView = (SimpleDraweeView) findViewById(R.id.avartar_img);
        public TextView descView           = (TextView) findViewById(R.id.prenotice_desc);
        public TextView timeView           = (TextView) findViewById(R.id.prenotice_time);

        public PreNoticeViewHolder(View itemView) {
            super(itemView);
        }
    }
}
