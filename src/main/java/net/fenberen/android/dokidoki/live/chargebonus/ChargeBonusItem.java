/*
 * List item that shows one charge bonus as a name and an image in a FlexibleAdapter list. The
 * adapter gets the layout from getLayoutRes and builds a ViewHolderChargeBonus through
 * newViewHolder. On binding, the item copies the bonus name into the text view and loads its
 * image_url into the image view through ImageLoader.
 */
package net.fenberen.android.dokidoki.live.chargebonus;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.util.ImageLoader;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;

public class ChargeBonusItem extends BaseItem{
    private ChargeBonus chargeBonus;

    protected ChargeBonusItem(ChargeBonus chargeBonus) {
        super(null);
        this.chargeBonus = chargeBonus;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_item_charge_bonus;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return newViewHolder(adapter, inflater, parent, view);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads, boolean squashing) {
        // The cast relies on newViewHolder being the source of the holders for this layout.
        bindChargeBonus(adapter, (ViewHolderChargeBonus) viewHolder, position, payloads, squashing);
    }

    public ViewHolderChargeBonus newViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolderChargeBonus(view, adapter);
    }

    public void bindChargeBonus(FlexibleAdapter adapter, ViewHolderChargeBonus viewHolder, int position, List payloads, boolean squashing) {
        // With a null bonus nothing is written, so the holder keeps whatever it last displayed.
        if (chargeBonus != null) {
            viewHolder.nameText.setText(chargeBonus.name);
            ImageLoader.load(chargeBonus.image_url, viewHolder.imageView).into(viewHolder.imageView);
        }
    }

    /**
     * Looks up the name and image views once, at creation, so binding does no view searches.
     */
    public static class ViewHolderChargeBonus extends BaseViewHolder {

        public TextView nameText;
        public ImageView imageView;

        public ViewHolderChargeBonus(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            nameText = (TextView) findViewById(R.id.charge_bonus_name);
            imageView = (ImageView) findViewById(R.id.charge_bonus_image);
        }
    }
}
