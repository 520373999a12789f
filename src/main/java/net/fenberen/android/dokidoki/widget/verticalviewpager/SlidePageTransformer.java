package net.fenberen.android.dokidoki.widget.verticalviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A {@link ViewPager.PageTransformer} that lays pages out vertically
 * instead of horizontally.
 */
public class SlidePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Undoes the horizontal page offset and stacks pages vertically: position 1 sits one page
        // height below.
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(view.getHeight() * position);
    }
}
