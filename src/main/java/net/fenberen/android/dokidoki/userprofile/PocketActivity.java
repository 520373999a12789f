package net.fenberen.android.dokidoki.userprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.page.child.gold.GoldFragment;

/**
 * The wallet: coin balance and coin packages to buy (GoldFragment) in a page of its own.
 */
public class PocketActivity extends DokiBaseActivity<AppPresenter> {

    public static void start(Context context) {
        // A null context is ignored.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PocketActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected AppPresenter createPresenter(Bundle savedInstanceState) {
        return new AppPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.activity_common;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        // Only on first creation. After recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.rootLayout, GoldFragment.Factory.newInstance());
        }
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }
}
