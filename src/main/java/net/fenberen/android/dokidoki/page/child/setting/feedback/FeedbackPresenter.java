/*
 * Holds the feedback messages, loads them from the server, and tells FeedbackView how to show
 * them. After the view is created, an adapter is built from the current list and the loading view
 * is shown. When the enter animation ends, the list is either fetched or the restored list is
 * marked as loaded. Every fetch replaces the whole list and rebuilds the adapter items. It also
 * listens for the SEND_MESSAGE event posted by the sender screen, so a newly sent message shows
 * up. The list is kept in saved instance state so it survives the activity being recreated.
 */
package net.fenberen.android.dokidoki.page.child.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import eu.davidea.flexibleadapter.SelectableAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.Feedback;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.event.common.FeedbackEvent;
import net.fenberen.android.lib_core.network.http.RetrofitCallManager;
import net.fenberen.android.lib_core.util.CollectionUtils;
import net.fenberen.android.lib_core.util.ResUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedbackPresenter extends AppPresenter<FeedbackView> {
    /**
     * Created in onCreate, which must run before onViewCreated reads it. Item positions in the
     * adapter are used as indexes into this list.
     */
    private ArrayList<Feedback.FeedbackMsg> feedbackList;
    private BaseRecyclerAdapter adapter;

    public void openSenderPage() {
        mView.openSenderPage();
    }

    public void onRetry() {
        loadFeedbacks(true);
    }

    public void onPhotoTap() {
        mView.showPlaceholderImage();
    }

    public void sendEmail() {
        try {
            // The mail body starts with five blank lines ahead of the fixed text. If building or
            // starting the intent throws, a generic error toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ResUtils.getString(R.string.Setting_FeedbackEmail)});
            intent.putExtra(Intent.EXTRA_SUBJECT, ResUtils.getString(R.string.Setting_Feedback));
            intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n" + ResUtils.getString(R.string.Setting_FeedbackMailContent));
            intent.setType("application/octet-stream");
            Intent.createChooser(intent, ResUtils.getString(R.string.Setting_ChooseEmail));
            mView.startIntent(intent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.show(ResUtils.getString(R.string.Common_UnknownError));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored list lets onEnterAnimationEnd skip the network fetch and show the saved
        // messages straight away.
        if (savedInstanceState != null) {
            feedbackList = savedInstanceState.getParcelableArrayList("FEEDBACK_LIST");
        } else {
            feedbackList = new ArrayList<>();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.unregisterDefaultEvent(this);
        RetrofitCallManager.cancel("/api/feedback/get_message/");
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // An empty list triggers a full reload. Any request still running is cancelled and all
        // adapter items are removed first, so two responses cannot both fill the list.
        if (feedbackList.isEmpty()) {
            RetrofitCallManager.cancel("/api/feedback/get_message/");
            adapter.removeRange(0, adapter.getItemCount(), true);
            adapter.clearSelection();
            loadFeedbacks(true);
        } else {
            mView.showLoadSuccessView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackEvent(FeedbackEvent event) {
        if (mView == null) {
            return;
        }

        if (!event.isValid()) {
            return;
        }

        // A list that is already shown is refreshed without the loading overlay. The overlay
        // appears only while there is nothing on screen yet.
        if (event.action == FeedbackEvent.Action.SEND_MESSAGE) {
            loadFeedbacks(feedbackList.isEmpty());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("FEEDBACK_LIST", feedbackList);
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        super.onViewCreated(bundle);
        // Adapter items are built from feedbackList, which may hold restored messages. The loading
        // view is shown even then, and onEnterAnimationEnd switches it to the loaded view.
        adapter = mView.setupAdapter(ItemListFactory.toFeedbackItems(feedbackList));
        adapter.setMode(SelectableAdapter.Mode.SINGLE);
        mView.showLoadingView();

        EventManager.registerDefaultEvent(this);
    }

    private void loadFeedbacks(final boolean showLoading) {
        if (showLoading) {
            mView.showLoadingView();
        }

        DokiApi.getFeedbackMessages(0, new ApiCallback<Feedback>() {
            @Override
            public void onSuccess(Feedback data) {
                // The list is cleared and refilled rather than appended to, so each response
                // replaces every earlier message. The view then scrolls to the last entry.
                feedbackList.clear();
                feedbackList.addAll(data.feedbacks);
                adapter.refreshList(ItemListFactory.toFeedbackItems(feedbackList));
                mView.scrollToPosition(feedbackList.size() - 1);
                mView.showLoadSuccessView();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable error) {
                mView.showLoadFailView();
            }
        });
    }

    public void onItemClick(int position) {
        Feedback.FeedbackMsg.Image image = feedbackList.get(position).image;
        String imageUrl = "";
        if (image != null) {
            List<String> urls = image.urls;
            if (!CollectionUtils.isEmpty(urls)) {
                for (String url : image.urls) {
                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        imageUrl = url;
                        break;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            mView.showImage(imageUrl);
        }
    }

    public void onEmptyViewUpdate(int size) {
        // Reached through the adapter's onUpdateEmptyView, so an empty list shows the load-fail
        // view with its retry action.
        if (size == 0) {
            mView.showLoadFailView();
        } else {
            mView.showLoadSuccessView();
        }
    }

    public void onBackClick() {
        mView.finish();
    }
}
