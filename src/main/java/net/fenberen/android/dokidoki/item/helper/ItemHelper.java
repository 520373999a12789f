package net.fenberen.android.dokidoki.item.helper;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.bean.Product;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.lib_core.base.BaseItem;

/**
 * Rows of the coin shop: the head product gets the header row, the others a product row.
 */
public class ItemHelper {

    /**
     * The header and product row split is made in ItemListFactory.toProductItems.
     */
    public static ArrayList<BaseItem> createProductItemList(List<Product> products) {
        return ItemListFactory.toProductItems(products);
    }
}
