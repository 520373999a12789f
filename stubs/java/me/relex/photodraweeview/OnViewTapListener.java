// Replacement for me.relex:photodraweeview (not served): tap callback of PhotoDraweeView.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
