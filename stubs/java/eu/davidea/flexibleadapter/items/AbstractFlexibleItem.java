// Replacement for the FlexibleAdapter library (eu.davidea:flexible-adapter, not served for Java 17):
// only the members this app calls.
package eu.davidea.flexibleadapter.items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's items; subclasses supply the layout, the view holder factory and the binding.
 */
public abstract class AbstractFlexibleItem<VH extends RecyclerView.ViewHolder> implements IFlexible<VH> {

    public AbstractFlexibleItem() {
    }
}
