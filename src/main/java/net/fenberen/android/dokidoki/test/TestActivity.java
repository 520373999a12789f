/*
 * Activity that inflates the main layout and looks up a progress bar, a text view, a frame
 * container and an image view by id into local variables. Its constructor builds an AnimatorSet
 * and three FrameAnimator instances.
 */
package net.fenberen.android.dokidoki.test;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.fenberen.android.dokidoki.R;

import net.fenberen.android.dokidoki.gift.anim2.FrameAnimator;
import net.fenberen.android.dokidoki.widget.MagicProgressBar;

public class TestActivity extends AppCompatActivity {

    public TestActivity() {
        new AnimatorSet();
        new FrameAnimator();
        new FrameAnimator();
        new FrameAnimator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls, because they search the inflated hierarchy and
        // would return null without it.
        setContentView(net.fenberen.android.dokidoki.R.layout.activity_main);

        MagicProgressBar progressBar = (MagicProgressBar) findViewById(R.id.progress_bar);

        TextView textView = (TextView) findViewById(net.fenberen.android.dokidoki.R.id.text_progress_bar);

        FrameLayout mSVAViewContainer = (FrameLayout) findViewById(net.fenberen.android.dokidoki.R.id.svga_container);
        ImageView giftShow = (ImageView) findViewById(net.fenberen.android.dokidoki.R.id.gift_show);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
