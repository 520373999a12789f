/*
 * Sends a follow or unfollow request for a user when clicked. On success it updates the clicked
 * icon and the user's relation bits, and posts a PreNoticeEvent. The listener picks the request
 * from user.isFollowing(), and the static follow and unfollow methods can also be called directly
 * with a weak view reference. The view is read from the weak reference once and then held by the
 * request callback until the response arrives.
 */
package net.fenberen.android.dokidoki.util;

import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.message.PreNoticeEvent;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.event.EventManager;

public class FollowClickListener implements View.OnClickListener {

    private User user;
    private int followIconRes;
    private int unfollowIconRes;
    private WeakReference<View> viewRef;

    public FollowClickListener(View view, User user) {
        // With the default icons, v6_ic_follow_unfocus is shown after unfollowing and
        // v6_ic_follow_focus after following, matching the four-argument constructor's parameter
        // order.
        this(view, user, R.drawable.v6_ic_follow_unfocus, R.drawable.v6_ic_follow_focus);
    }

    public FollowClickListener(View view, User user, int unfollowIconRes, int followIconRes) {
        this.viewRef = new WeakReference<>(view);
        this.user = user;
        this.followIconRes = followIconRes;
        this.unfollowIconRes = unfollowIconRes;
    }

    @Override
    public void onClick(View v) {
        if (user.isFollowing()) {
            unfollow(viewRef, user, unfollowIconRes);
        } else {
            follow(viewRef, user, followIconRes);
        }
    }

    public static void follow(WeakReference<View> viewRef, User user, int iconRes) {
        // When loginDefault() returns true, no request is sent.
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }

        // The request is also skipped when the view is already gone or User.isValid rejects the
        // user.
        if (viewRef == null || viewRef.get() == null || !User.isValid(user)) {
            return;
        }

        WeakReference<View> temp = viewRef;
        View view;
        view = temp.get();
        DokiApi.followUser(user.uid, user.showId,user.roomId,"app_video", new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (view != null) {

                    if (view instanceof ImageView) {
                        // The icon is swapped only on a visible ImageView. Other views are left as
                        // they are, and the relation and event updates below still run.
                        if (view.getVisibility() == View.VISIBLE) {
                            ((ImageView) view).setImageResource(iconRes);
                        }
                    }
                }
                // Sets the lowest relation bit and keeps the others, so relation 2 becomes 3.
                user.relation |= 1;
                EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, true));
            }

            @Override
            public void onFail(Throwable e) {
                // A failure only shows the error message; the icon and relation stay unchanged.
                ToastHelper.show(e.getMessage());
            }

            @Override
            public boolean allowResponse() {
                return view != null;
            }
        });
    }

    public static void unfollow(WeakReference<View> viewRef, User user, int iconRes) {
        if (AccountManager.getInstance().loginDefault()) {
            return;
        }

        if (viewRef == null || viewRef.get() == null || !User.isValid(user)) {
            return;
        }

        WeakReference<View> temp = viewRef;
        View view;
        view = temp.get();
        DokiApi.unfollowUser(user.uid,  user.showId, user.roomId, "app_video", new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (view != null) {

                    if (view instanceof ImageView) {
                        if (view.getVisibility() == View.VISIBLE) {
                            ((ImageView) view).setImageResource(iconRes);
                        }
                    }
                }
                // Clears the following bit while keeping the other relation bits.
                user.relation &= ~1;
                // Example: relation 3 becomes 2.
                EventManager.postDefaultEvent(new PreNoticeEvent(user.uid, false));
            }

            @Override
            public void onFail(Throwable e) {
                ToastHelper.show(e.getMessage());
            }

            @Override
            public boolean allowResponse() {
                return view != null;
            }
        });
    }
}
