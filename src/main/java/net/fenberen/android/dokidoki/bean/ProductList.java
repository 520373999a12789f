/*
 * Wraps a nullable list of Product objects for Jackson binding and parcels it by hand.
 * writeToParcel writes a presence flag, then a count, then each product; ProductListCreator reads
 * the same layout back, so the two must stay in step.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProductList implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ProductListCreator();

    @JsonProperty("products")
    public ArrayList<Product> products;

    public ProductList(ArrayList<Product> products) {
        this.products = products;
    }

    public ProductList() {
        // Mask bit 1 selects the default, so the no-argument form starts with a null list.
        this(null, 1, null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        Collection collection = this.products;
        // A null list writes only 0, while an empty list writes 1 then 0, so the creator can
        // rebuild null and empty as different values.
        if (collection != null) {
            parcel.writeInt(1);
            parcel.writeInt(collection.size());
            for (Product product : (Iterable<? extends Product>) collection) {
                // Each product is written with flags 0, not with the caller's flags.
                product.writeToParcel(parcel, 0);
            }
            return;
        }
        parcel.writeInt(0);
    }


    public static final class ProductListCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel parcel) {
            ArrayList arrayList;
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            if (parcel.readInt() != 0) {
                int readInt = parcel.readInt();
                ArrayList arrayList2 = new ArrayList(readInt);
                // Counts down from the stored size, so a size of 0 yields an empty list rather
                // than null.
                while (readInt != 0) {
                    arrayList2.add(Product.CREATOR.createFromParcel(parcel));
                    readInt--;
                }
                arrayList = arrayList2;
            } else {
                arrayList = null;
            }
            return new ProductList(arrayList);
        }

        public final Object[] newArray(int i) {
            return new ProductList[i];
        }
    }

    // Default-arguments constructor: bit 0 of mask replaces the list with null.
    public ProductList(ArrayList list, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : list);
    }
}
