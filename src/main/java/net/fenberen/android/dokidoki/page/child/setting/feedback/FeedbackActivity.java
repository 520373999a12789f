/*
 * Shows the feedback conversation as a vertical list, switches between loading, failed and loaded
 * states, and opens a full-screen zoomable viewer for a tapped message's picture. The activity
 * only wires views and forwards every tap to FeedbackPresenter. The presenter calls back through
 * the FeedbackView methods to build the adapter, change the load state, show or hide the picture,
 * and start other screens. Back first closes an open picture viewer and only then leaves the
 * screen.
 */
package net.fenberen.android.dokidoki.page.child.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.page.child.setting.feedback.sender.FeedbackSenderActivity;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.helper.LoadViewHelper;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.DisplayUtils;

public class FeedbackActivity extends DokiBaseActivity<FeedbackPresenter> implements FeedbackView
{

    /**
     * These stay null until bindViews runs. The listeners and every display method dereference
     * them, so bindViews must run before bindListeners or any presenter callback.
     */
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private RelativeLayout feedbackLayout;
    private TextView emailButton;
    private PhotoDraweeView photoView;
    private LoadViewHelper loadViewHelper;

    @Override
    protected int createContentView(Bundle savedInstanceState)
    {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState)
    {
        backButton.setOnClickListener(v -> {
            mPresenter.onBackClick();
        });

        feedbackLayout.setOnClickListener(v -> {
            mPresenter.openSenderPage();
        });

        emailButton.setOnClickListener(v -> {
            mPresenter.sendEmail();
        });

        photoView.setOnViewTapListener((view, x, y) -> {
            mPresenter.onPhotoTap();
        });

        // Only the retry action on the load-fail view reloads the list. A tap on the empty view
        // does nothing.
        loadViewHelper.setOnRetryListener(new LoadViewHelper.OnRetryListener() {
            @Override
            public void onClickLoadFailView() {
                mPresenter.onRetry();
            }

            @Override
            public void onClickEmptyView() {
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState)
    {
        backButton = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.recycler_view);
        feedbackLayout = findViewById(R.id.ll_feedback);
        emailButton = findViewById(R.id.btn_email);
        photoView = findViewById(R.id.photo_view);
        // The helper is bound to the list only while the field is still null, so a second
        // bindViews call keeps the existing helper and does not bind the list again.
        if (loadViewHelper == null) {
            loadViewHelper = LoadViewHelper.bind(recyclerView);
        }
    }

    @Override
    protected FeedbackPresenter createPresenter(Bundle savedInstanceState)
    {
        return new FeedbackPresenter();
    }

    @Override
    public BaseRecyclerAdapter setupAdapter(List<BaseItem> chatMessages)
    {
        // The adapter reports item taps and item-count changes back to the presenter. A count of 0
        // makes the presenter show the load-fail view rather than the empty view.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(chatMessages, new BaseRecyclerAdapter.FlexibleListener() {
            @Override
            public boolean onItemClick(int position) {
                mPresenter.onItemClick(position);
                return true;
            }

            @Override
            public void onUpdateEmptyView(int size) {
                mPresenter.onEmptyViewUpdate(size);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setSupportsChangeAnimations(false);
        // item divider
        com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder dividerBuilder = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this);
        // Color 0 makes the dividers transparent, so they act as 5 dp gaps between messages, with
        // one also after the last message.
        dividerBuilder.color(0);
        dividerBuilder.size(DisplayUtils.dpToPx(5.0F));
        dividerBuilder.showLastDivider();
        recyclerView.addItemDecoration(dividerBuilder.build());
        return adapter;
    }

    @Override
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.anim_7f010046, R.anim.anim_7f01004d, R.anim.anim_7f01002c, R.anim.pop_exit_no_anim);
    }

    /**
     * Loads the URL into the zoomable viewer, then makes the viewer visible over the list.
     */
    @Override
    public void showImage(String src) {
        ImageManager.loadImageToViewWithCanScale(src, photoView);
        photoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlaceholderImage() {
        // Hides the viewer first, then loads a bundled resource URI built from the app package
        // name into it, replacing the picture that was shown.
        photoView.setVisibility(View.GONE);
        ImageManager.loadImageToViewWithCanScale("res://" + AppConfig.package_name + "/2131099712", photoView);
    }

    @Override
    public void onBackPressedSupport() {
        logging.log.Logger2.debug("onBackPressedSupport");
        // Any state other than GONE, including INVISIBLE, counts as an open viewer. Back then only
        // closes the viewer, and a second back leaves the screen.
        if (photoView.getVisibility() != View.GONE) {
            showPlaceholderImage();
        } else {
            super.onBackPressedSupport();
        }
    }

    @Override
    public void showLoadFailView() {
        loadViewHelper.showLoadFailView();
    }

    @Override
    public void showLoadSuccessView() {
        loadViewHelper.showLoadSuccessView();
    }

    @Override
    public void showLoadingView() {
        loadViewHelper.showLoadingView();
    }

    @Override
    public void showEmptyView() {
        loadViewHelper.showEmptyView();
    }

    @Override
    public void openSenderPage() {
        startActivity(new Intent(this, FeedbackSenderActivity.class));
    }

    /**
     * Used by the presenter to start intents it builds itself, such as the email intent.
     */
    @Override
    public void startIntent(Intent intent){
        startActivity(intent);
    }
}
