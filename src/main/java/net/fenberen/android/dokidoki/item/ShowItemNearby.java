package net.fenberen.android.dokidoki.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.NearbyAnchor;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

/**
 * Feed card leading to the nearby anchors: shows how many are near; a tap on the card (cl_layout)
 * goes to the feed's click listener.
 */
public class ShowItemNearby extends BaseItem<ShowItemNearby.ViewHolder> {

    private final NearbyAnchor nearby;
    private final View.OnClickListener onClickListener;

    /**
     * nearby may be null; the listener is handed to the card as given.
     */
    public ShowItemNearby(NearbyAnchor nearby, View.OnClickListener onClickListener) {
        super(nearby);
        this.nearby = nearby;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_show_nearby;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads, boolean selected) {
        // Both holder views are used unchecked, so item_show_nearby must contain cl_layout and
        // txt_nearby_count. A null nearby shows 0.
        holder.countView.setText(String.valueOf(nearby == null ? 0 : nearby.count));
        // Only the R.id.item tag is set here, so the feed's listener has to read the position from
        // that key.
        holder.cardView.setTag(R.id.item, position);
        holder.cardView.setOnClickListener(onClickListener);
    }

    public static class ViewHolder extends BaseViewHolder {
        final View cardView;
        final TextView countView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            cardView = findViewById(R.id.cl_layout);
            countView = (TextView) findViewById(R.id.txt_nearby_count);
        }
    }
}
