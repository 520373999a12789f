/*
 * Hosts the live-preparation screen by loading a LivePrepareFragment as the root fragment over the
 * whole content area. If the launching intent carries a PreNoticeItem under "pre_notice_item", it
 * uses the pre-notice variant of the fragment; otherwise it uses a plain instance. A new intent to
 * a running instance replaces the current fragment in the same way. Back press closes the activity
 * directly, and every fragment transition uses the same closing animation.
 */
package net.fenberen.android.dokidoki.page.live.prepare;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.lib_core.R;
import net.fenberen.android.dokidoki.app.CommonPresenter;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.ExtendedAppView;
import net.fenberen.android.dokidoki.page.live.prepare.location.LivePrepareFragment;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;

public class LivePrepareActivity extends DokiBaseActivity<CommonPresenter> implements ExtendedAppView {

    @Override
    protected CommonPresenter createPresenter(Bundle savedInstanceState) {
        return new CommonPresenter();
    }

    @Override
    protected int createContentView(@Nullable Bundle saveInstanceState) {
        return R.layout.activity_prepare;
    }

    @Override
    protected void bindViews(@Nullable Bundle saveInstanceState) {
        // Only a fresh start adds the root fragment. On recreation the fragment manager restores
        // the existing fragment, and adding another would stack a duplicate.
        if (saveInstanceState == null) {
            Intent intent = getIntent();
            PreNoticeItem item = null;
            if (intent != null) {
                item = intent.getParcelableExtra("pre_notice_item");
            }
            // A missing intent or a missing extra both leave item null, which selects the plain
            // newInstance.
            loadRootFragment(android.R.id.content, item != null ? LivePrepareFragment.newInstanceWithPreNotice(item)
                                                                : LivePrepareFragment
                                     .newInstance());
        }
    }

    @Override
    protected void initViews(@Nullable Bundle saveInstanceState) {

    }

    @Override
    protected void bindListeners(@Nullable Bundle saveInstanceState) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedSupport() {
        // Finishes the whole activity rather than popping fragments, so back never returns to an
        // earlier fragment inside this host.
        finish();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // All four animation slots (enter, exit, pop enter, pop exit) use the same closing
        // animation.
        return new FragmentAnimator(R.anim.activity_close, R.anim.activity_close, R.anim.activity_close,
                R.anim.activity_close);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The existing fragment is finished before a new root is loaded, so a re-delivered
            // intent rebuilds the screen with the new pre-notice item instead of adding a second
            // screen.
            LivePrepareFragment fragment = findFragment(LivePrepareFragment.class);
            PreNoticeItem item = intent.getParcelableExtra("pre_notice_item");
            if (fragment != null) {
                fragment.finish();
            }
            loadRootFragment(android.R.id.content, item != null ? LivePrepareFragment.newInstanceWithPreNotice(item)
                                                                : LivePrepareFragment
                                     .newInstance());
        }
    }
}
