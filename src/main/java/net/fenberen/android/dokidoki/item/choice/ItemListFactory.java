/*
 * Converts lists of model objects (shows, users, gifts, messages, videos, family data and more)
 * into list item objects, mostly BaseItem subclasses, that a list adapter can show. Every method
 * is static and keeps no state between calls; each builds a new list, walks its input in order,
 * and creates one item per element that passes its checks. Most methods return an empty list for a
 * null input, and many drop null or invalid elements through a model's isValid check. Several
 * methods choose the item subclass from a type or flag field on each element, and the message
 * methods also mark where new time groups start. Click listeners and display settings passed in
 * are handed unchanged to every item built in that call.
 */
package net.fenberen.android.dokidoki.item.choice;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.backpack.list.BackpackGiftItem;
import net.fenberen.android.dokidoki.bean.ArtistCategory;
import net.fenberen.android.dokidoki.bean.ArtistGroup;
import net.fenberen.android.dokidoki.bean.ArtistInfo;
import net.fenberen.android.dokidoki.bean.BackpackGiftData;
import net.fenberen.android.dokidoki.bean.BannerInfo;
import net.fenberen.android.dokidoki.bean.BuyKaraokeBean;
import net.fenberen.android.dokidoki.bean.ChannelCategory;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.DynamicNotice;
import net.fenberen.android.dokidoki.bean.FamilyRecommend;
import net.fenberen.android.dokidoki.bean.FeedContent;
import net.fenberen.android.dokidoki.bean.FeedContentData;
import net.fenberen.android.dokidoki.bean.FeedContentDataNearby;
import net.fenberen.android.dokidoki.bean.FeedContentDataShow;
import net.fenberen.android.dokidoki.bean.Feedback;
import net.fenberen.android.dokidoki.bean.Gift;
import net.fenberen.android.dokidoki.bean.LotteryHistoryByDay;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.NewUserGift;
import net.fenberen.android.dokidoki.bean.NewbieTask;
import net.fenberen.android.dokidoki.bean.Product;
import net.fenberen.android.dokidoki.bean.RankDetail;
import net.fenberen.android.dokidoki.bean.ReportAbuseChoice;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.bean.VideoBgm;
import net.fenberen.android.dokidoki.bean.VideoBgmCategory;
import net.fenberen.android.dokidoki.family.JoinedFamilyListItem;
import net.fenberen.android.dokidoki.family.bean.FamilyAchievement;
import net.fenberen.android.dokidoki.family.bean.FamilyMemberInfo;
import net.fenberen.android.dokidoki.family.bean.FamilySummary;
import net.fenberen.android.dokidoki.family.bean.JoinedFamilyListItemInfo;
import net.fenberen.android.dokidoki.gift.TurnTableHistoryItem;
import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;
import net.fenberen.android.dokidoki.item.ArtistCategoryItem;
import net.fenberen.android.dokidoki.item.ArtistItem;
import net.fenberen.android.dokidoki.item.AudioMessageItem;
import net.fenberen.android.dokidoki.item.BannerItem;
import net.fenberen.android.dokidoki.item.BaseShareItem;
import net.fenberen.android.dokidoki.item.BlockItem;
import net.fenberen.android.dokidoki.item.ChannelItem;
import net.fenberen.android.dokidoki.item.ChatGameItem;
import net.fenberen.android.dokidoki.item.ChatItem;
import net.fenberen.android.dokidoki.item.ChoiceItem;
import net.fenberen.android.dokidoki.item.ConversationItem;
import net.fenberen.android.dokidoki.item.ConversationListFragment;
import net.fenberen.android.dokidoki.item.DatiMessageItem;
import net.fenberen.android.dokidoki.item.DynamicNoticeItem;
import net.fenberen.android.dokidoki.item.FamilyInviteItem;
import net.fenberen.android.dokidoki.item.FamilyInviteTopItem;
import net.fenberen.android.dokidoki.item.FamilyManageAchievementItem;
import net.fenberen.android.dokidoki.item.FamilyMemberVerticalItem;
import net.fenberen.android.dokidoki.item.FeedbackMessageItem;
import net.fenberen.android.dokidoki.item.FeedbackServiceItem;
import net.fenberen.android.dokidoki.item.FollowItem;
import net.fenberen.android.dokidoki.item.GameMessageItem;
import net.fenberen.android.dokidoki.item.GiftBackpackItem;
import net.fenberen.android.dokidoki.item.GiftBannerItem;
import net.fenberen.android.dokidoki.item.GiftItem;
import net.fenberen.android.dokidoki.item.HistoryItem;
import net.fenberen.android.dokidoki.item.ImageMessageItem;
import net.fenberen.android.dokidoki.item.InviteFriendsItem;
import net.fenberen.android.dokidoki.item.KnightsFriendsItem;
import net.fenberen.android.dokidoki.item.LatestShowItem;
import net.fenberen.android.dokidoki.item.LiveUserItem;
import net.fenberen.android.dokidoki.item.MVPFriendsItem;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.dokidoki.item.MusicSearchHistoryItem;
import net.fenberen.android.dokidoki.item.NewContributionItem;
import net.fenberen.android.dokidoki.item.NewContributionTopItem;
import net.fenberen.android.dokidoki.item.NewRankTopView;
import net.fenberen.android.dokidoki.item.NewUserGiftItem;
import net.fenberen.android.dokidoki.item.NewbieTaskItem;
import net.fenberen.android.dokidoki.item.ProductHeadItem;
import net.fenberen.android.dokidoki.item.ProductItem;
import net.fenberen.android.dokidoki.item.RankEmptyItem;
import net.fenberen.android.dokidoki.item.RankItem;
import net.fenberen.android.dokidoki.item.RecommendAnchorDialogItem;
import net.fenberen.android.dokidoki.item.RecommendAnchorDialogItem2;
import net.fenberen.android.dokidoki.item.RecommendItem;
import net.fenberen.android.dokidoki.item.RelationshipItem;
import net.fenberen.android.dokidoki.item.ShareItem;
import net.fenberen.android.dokidoki.item.ShowItem;
import net.fenberen.android.dokidoki.item.ShowItemNearby;
import net.fenberen.android.dokidoki.item.StickerItem;
import net.fenberen.android.dokidoki.item.SystemMessageItem;
import net.fenberen.android.dokidoki.item.VideoBgmCategoryItem;
import net.fenberen.android.dokidoki.item.VideoBgmItem;
import net.fenberen.android.dokidoki.item.VideoMessageItem;
import net.fenberen.android.dokidoki.item.UserListItem;
import net.fenberen.android.dokidoki.item.LatestShowNewItem;
import net.fenberen.android.dokidoki.music.list.SongItem;
import net.fenberen.android.dokidoki.music.model.Song;
import net.fenberen.android.dokidoki.page.child.message.GroupMessagePresenter;
import net.fenberen.android.dokidoki.page.child.newfriends.FamilyMembershipMsg;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFamilyInviteItem;
import net.fenberen.android.dokidoki.page.child.newfriends.NewFamilyJoinItem;
import net.fenberen.android.dokidoki.page.child.setting.buykaraoke.BuyKaraokeItem;
import net.fenberen.android.dokidoki.page.dialog.clockin.RewardItemCell;
import net.fenberen.android.dokidoki.page.dialog.clockin.RewardsItem;
import net.fenberen.android.dokidoki.page.game.GameInvitee;
import net.fenberen.android.dokidoki.page.game.GameInviteeItem;
import net.fenberen.android.dokidoki.page.game.GameResource;
import net.fenberen.android.dokidoki.page.live.offical.GuestBottomItem;
import net.fenberen.android.dokidoki.page.live.offical.GuestItem;
import net.fenberen.android.dokidoki.page.live.offical.GuestRankData;
import net.fenberen.android.dokidoki.page.live.offical.GuestRankItem;
import net.fenberen.android.dokidoki.page.main.home.follow.RecommendAnchorItem;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestDiscoverScrollBean;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestDiscoverItem;
import net.fenberen.android.dokidoki.page.main.home.latest.TitleItem;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestPreNoticeItem;
import net.fenberen.android.dokidoki.page.main.home.latest.LatestChannelItem;
import net.fenberen.android.dokidoki.page.main.home.newanchor.NewAnchorItem;
import net.fenberen.android.dokidoki.prenotice.list.PreNoticeListItem;
import net.fenberen.android.dokidoki.prenotice.model.PreNoticeItem;
import net.fenberen.android.dokidoki.userprofile.DynamicShowItem;
import net.fenberen.android.dokidoki.userprofile.UserShowItem;
import net.fenberen.android.dokidoki.video.channel.LargeVideoInfoItem;
import net.fenberen.android.dokidoki.video.channel.VideoFeedItemEvent;
import net.fenberen.android.dokidoki.video.channel.VideoFeedItemLike;
import net.fenberen.android.dokidoki.video.channel.VideoFeedItemRank;
import net.fenberen.android.dokidoki.video.channel.VideoFeedItemVideo;
import net.fenberen.android.dokidoki.video.channel.VideoInfoItem;
import net.fenberen.android.dokidoki.video.detail.VideoCommentItem;
import net.fenberen.android.dokidoki.video.model.VideoComment;
import net.fenberen.android.dokidoki.video.model.VideoInfo;
import net.fenberen.android.dokidoki.video.model.VideoItemInfo;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.util.ResUtils;

/**
 * Has no fields; callers use the static methods directly, and each call's output depends only on
 * its arguments plus the app-wide helpers (Framework, ResUtils, DensityUtils) that a few methods
 * read.
 */
public class ItemListFactory {

    /**
     * Wraps each title string in a RelationshipItem, keeping list order. A null list gives an
     * empty list, while null strings inside it are passed to the item as they are.
     */
    public static ArrayList<RelationshipItem> toRelationshipItems(List<String> list) {
        ArrayList<RelationshipItem> items = new ArrayList<>();
        if (list != null) {
            for (String title : list) {
                RelationshipItem item = new RelationshipItem(title);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Builds one StickerItem per resource id. A null or empty list returns at once, and null ids
     * are skipped, so the result can be shorter than the input.
     */
    public static ArrayList<StickerItem> toStickerItems(List<Integer> list) {
        ArrayList<StickerItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }
        for (Integer resId : list) {
            if (resId == null) {
                continue;
            }
            items.add(new StickerItem(resId));
        }
        return items;
    }

    /**
     * Maps each per-day lottery history entry to a TurnTableHistoryItem with no filtering; only a
     * null list is handled, which yields an empty list.
     */
    public static ArrayList<TurnTableHistoryItem> toTurnTableHistoryItems(List<LotteryHistoryByDay> list) {
        ArrayList<TurnTableHistoryItem> items = new ArrayList<>();
        if (list != null) {
            for (LotteryHistoryByDay info : list) {
                items.add(new TurnTableHistoryItem(info));
            }
        }
        return items;
    }

    /**
     * Builds category items for the video background music picker, skipping null categories; a
     * null or empty list gives an empty result.
     */
    public static ArrayList<VideoBgmCategoryItem> toVideoBgmCategoryItems(List<VideoBgmCategory> list) {
        ArrayList<VideoBgmCategoryItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }
        for (VideoBgmCategory category : list) {
            if (category == null) {
                continue;
            }
            items.add(new VideoBgmCategoryItem(category));
        }
        return items;
    }

    /**
     * Same pattern as the category method: one VideoBgmItem per non-null VideoBgm, in input order,
     * and an empty list for null or empty input.
     */
    public static ArrayList<VideoBgmItem> toVideoBgmItems(List<VideoBgm> list) {
        ArrayList<VideoBgmItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }
        for (VideoBgm videoBgm : list) {
            if (videoBgm == null) {
                continue;
            }
            items.add(new VideoBgmItem(videoBgm));
        }
        return items;
    }

    /**
     * Builds the latest-tab list in a fixed order: when showDiscover is set, a channel header, one
     * LatestDiscoverItem per scroll bean, and a title row, followed by one LatestShowItem per
     * show. For example, showDiscover true with 2 scroll beans and 3 shows gives 1 + 2 + 1 + 3 = 7
     * items. scrollList is iterated without a null check, so it must be non-null whenever
     * showDiscover is true.
     */
    public static ArrayList<BaseItem> toLatestDiscoverItems(List<Show> list, List<LatestDiscoverScrollBean> scrollList, boolean showDiscover, boolean isMainGroup, boolean showScrollPicEntranceInGuest, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();

        if (showDiscover) {
            // The same click listener is given to the channel header and to every show item below
            // it, so the listener has to tell its sources apart by the clicked view.
            items.add(new LatestChannelItem(onClickListener));

            for (LatestDiscoverScrollBean scrollBean : scrollList) {
                LatestDiscoverItem item = new LatestDiscoverItem(scrollBean);
                items.add(item);
            }

            // The title text is read through ResUtils from a fixed string resource id each time
            // this runs; it closes the discover section before the show rows.
            items.add(new TitleItem(ResUtils.getString(2131820756)));
        }

        // The show list is optional even when the discover section is built: with a null list the
        // result holds only the discover rows, or nothing at all when showDiscover is false.
        if (list != null) {
            for (Show info : list) {
                LatestShowItem item = new LatestShowItem(info, isMainGroup, showScrollPicEntranceInGuest);
                item.setOnClickListener(onClickListener);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Every notice item gets the same tag and click listener; null or empty input returns the
     * empty list before any item is made. Elements are not null-checked.
     */
    public static List<PreNoticeListItem> toPreNoticeListItems(List<PreNoticeItem> list, int tag, View.OnClickListener onClickListener) {
        List<PreNoticeListItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (PreNoticeItem info : list) {
            items.add(new PreNoticeListItem(info, tag, onClickListener));
        }

        return items;
    }

    /**
     * One BlockItem per user, in order; the list is not filtered, so any null user reaches the
     * item constructor.
     */
    public static ArrayList<BlockItem> toBlockItems(List<User> list) {
        ArrayList<BlockItem> items = new ArrayList<>();
        if (list != null) {
            for (User info : list) {
                BlockItem item = new BlockItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Every SongItem receives the same position argument, so the value describes the whole batch,
     * not each song's index in the list.
     */
    public static ArrayList<SongItem> toSongItems(List<Song> list, int position) {
        ArrayList<SongItem> items = new ArrayList<>();
        if (list != null) {
            for (Song info : list) {
                SongItem item = new SongItem(info, position);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Direct one-to-one mapping of channel categories to ChannelItems; only a null list is
     * guarded.
     */
    public static ArrayList<ChannelItem> toChannelItems(List<ChannelCategory> list) {
        ArrayList<ChannelItem> items = new ArrayList<>();
        if (list != null) {
            for (ChannelCategory info : list) {
                ChannelItem item = new ChannelItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Turns each report-abuse choice into a ChoiceItem, one per element in order, with no
     * filtering.
     */
    public static ArrayList<ChoiceItem> toChoiceItems(List<ReportAbuseChoice> list) {
        ArrayList<ChoiceItem> items = new ArrayList<>();
        if (list != null) {
            for (ReportAbuseChoice info : list) {
                ChoiceItem item = new ChoiceItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Produces one ConversationItem per conversation. The loop walks a copy of the input and stops
     * on the first exception, returning an empty list instead of a partial one.
     */
    public static ArrayList<ConversationItem> toConversationItems(List<Conversation> list) {
        ArrayList<ConversationItem> items = new ArrayList<>();
        if (list != null) {
            // The loop reads from this snapshot, so changes the caller makes to its own list after
            // this point do not alter how many entries are read or in what order.
            ArrayList<Conversation> listCopy = new ArrayList<>(list);
            try {
                int size = listCopy.size();

                for (int i = 0; i < size; i++) {
                    Conversation info = listCopy.get(i);
                    ConversationItem item = new ConversationItem(info);
                    items.add(item);
                }
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }
        return items;
    }

    /**
     * Keeps only notices that DynamicNotice.isValid accepts; null or empty input returns an empty
     * list before the loop.
     */
    public static ArrayList<DynamicNoticeItem> toDynamicNoticeItems(List<DynamicNotice> list) {
        ArrayList<DynamicNoticeItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        // The validity check is the only filter here, so a null element is handed to isValid
        // rather than skipped up front.
        for (DynamicNotice info : list) {
            // 筛选
            if (!DynamicNotice.isValid(info)) {
                continue;
            }

            items.add(new DynamicNoticeItem(info));
        }
        return items;
    }

    /**
     * Splits feedback messages by their type field: user messages become FeedbackMessageItem and
     * service replies become FeedbackServiceItem. Messages of any other type leave baseItem null
     * and are not added, so the result can be shorter than the input.
     */
    public static List<BaseItem> toFeedbackItems(List<Feedback.FeedbackMsg> messages) {
        List<BaseItem> items = new ArrayList<>();
        if (messages != null) {
            for (Feedback.FeedbackMsg info : messages) {
                BaseItem baseItem = null;
                switch (info.type) {
                    case Feedback.TYPE_USER://消息
                        baseItem = new FeedbackMessageItem(info);
                        break;
                    case Feedback.TYPE_SERVICE://客服回复
                        baseItem = new FeedbackServiceItem(info);
                        break;
                }
                // Unmatched types are dropped here instead of being shown as an empty row.
                if (baseItem != null) {
                    items.add(baseItem);
                }
            }
        }
        return items;
    }

    /**
     * Builds LatestShowNewItem rows with both boolean flags set to true, after dropping every show
     * that Show.isValid rejects. Each kept row receives the same click listener.
     */
    public static ArrayList<BaseItem> toValidShowItems(List<Show> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (Show info : list) {

            // 过滤非法的 Show list
            if (!Show.isValid(info)) {
                continue;
            }

            LatestShowNewItem showItem = new LatestShowNewItem(info, true, true);
            showItem.setOnClickListener(onClickListener);
            items.add(showItem);
        }
        return items;
    }

    /**
     * Chooses the row type per gift: a gift whose category_banner is set becomes a GiftBannerItem,
     * any other gift a plain GiftItem. Null gifts are skipped, so banner and gift rows appear in
     * the same relative order as the input.
     */
    public static ArrayList<BaseItem> toGiftItems(List<Gift> list) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (Gift info : list) {
            if (info == null) continue;
            if (info.category_banner != null) {
                items.add(new GiftBannerItem(info));
            } else {
                items.add(new GiftItem(info));
            }

        }
        return items;
    }

    /**
     * Turns family membership messages into NewFamilyInviteItem rows sharing one listener,
     * skipping messages that FamilyMembershipMsg.isValid rejects; toFamilyJoinItems applies the
     * same filter but builds join rows.
     */
    public static ArrayList<BaseItem> toFamilyInviteItems(List<FamilyMembershipMsg> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (FamilyMembershipMsg info : list) {

            // 过滤非法的家族消息
            if (!FamilyMembershipMsg.isValid(info)) {
                continue;
            }

            NewFamilyInviteItem showItem = new NewFamilyInviteItem(info, onClickListener);
            items.add(showItem);
        }
        return items;
    }

    /**
     * Maps each viewed show to a HistoryItem, with no filtering and no listener.
     */
    public static ArrayList<HistoryItem> toHistoryItems(List<Show> list) {
        ArrayList<HistoryItem> items = new ArrayList<>();
        if (list != null) {
            for (Show info : list) {
                HistoryItem item = new HistoryItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * One InviteFriendsItem per non-null user; null or empty input yields an empty list.
     */
    public static ArrayList<InviteFriendsItem> toInviteFriendsItems(List<User> list) {
        ArrayList<InviteFriendsItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (User info : list) {
            if (info == null) continue;
            items.add(new InviteFriendsItem(info));
        }
        return items;
    }

    /**
     * Same shape as the invite list, producing KnightsFriendsItem rows and skipping null users.
     */
    public static ArrayList<KnightsFriendsItem> toKnightsFriendsItems(List<User> list) {
        ArrayList<KnightsFriendsItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (User info : list) {
            if (info == null) continue;
            items.add(new KnightsFriendsItem(info));
        }
        return items;
    }

    /**
     * Wraps every show in a ShowItem with the shared listener; unlike toValidShowItems it applies
     * no validity filter.
     */
    public static ArrayList<BaseItem> toShowItems(List<Show> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list != null) {
            for (Show info : list) {

                ShowItem item = new ShowItem(info, onClickListener);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Builds LatestShowItem rows with both flags true and the shared listener, without the
     * Show.isValid filter that toValidShowItems applies.
     */
    public static ArrayList<BaseItem> toLatestShowItems(List<Show> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list != null) {
            for (Show info : list) {
                LatestShowItem item = new LatestShowItem(info, true, true);
                item.setOnClickListener(onClickListener);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Drops null and empty search strings through TextUtils.isEmpty, so blank history entries
     * never become rows.
     */
    public static ArrayList<MusicSearchHistoryItem> toMusicSearchHistoryItems(List<String> list) {
        ArrayList<MusicSearchHistoryItem> items = new ArrayList<>();
        if (list != null) {
            for (String info : list) {
                if (TextUtils.isEmpty(info)) {
                    continue;
                }
                MusicSearchHistoryItem item = new MusicSearchHistoryItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * One NewContributionItem per rank entry, in the order given, without filtering.
     */
    public static ArrayList<NewContributionItem> toNewContributionItems(List<RankDetail> list) {
        ArrayList<NewContributionItem> items = new ArrayList<>();
        if (list != null) {
            for (RankDetail info : list) {
                NewContributionItem item = new NewContributionItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Passes the whole list to a single header item instead of building one item per entry; a null
     * list is passed straight through.
     */
    public static NewContributionTopItem toNewContributionTopItem(List<RankDetail> list) {
        return new NewContributionTopItem(list);
    }

    /**
     * Builds gift rows that all share one pixel width computed from the screen width. Null gifts
     * are skipped, and null or empty input returns before the width is calculated.
     */
    public static ArrayList<BaseItem> toNewUserGiftItems(List<NewUserGift> list) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        // The width is the screen width minus 140 dp, divided by 4.5 and truncated. For example, a
        // 1080 px wide screen at density 3 gives (1080 - 420) / 4.5 = 146.67, stored as 146.
        int itemWidth = (int) ((DensityUtils.getScreenWidth(Framework.getApp()) - DensityUtils.dip2px(Framework.getApp(), 140)) / 4.5);

        for (NewUserGift info : list) {
            if (info == null) {
                continue;
            }
            items.add(new NewUserGiftItem(info, itemWidth));
        }
        return items;
    }

    /**
     * Creates one ConversationListFragment for each non-null gift in the list, skipping null
     * entries by index, and returns them in input order.
     */
    public static ArrayList<ConversationListFragment> toNewUserGiftInfoItems(List<NewUserGift> list) {
        ArrayList<ConversationListFragment> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                items.add(new ConversationListFragment(list.get(i)));
            }
        }
        return items;
    }

    /**
     * One NewbieTaskItem per task, unfiltered; only a null list is handled.
     */
    public static ArrayList<NewbieTaskItem> toNewbieTaskItems(List<NewbieTask> list) {
        ArrayList<NewbieTaskItem> items = new ArrayList<>();
        if (list != null) {
            for (NewbieTask info : list) {
                NewbieTaskItem item = new NewbieTaskItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Uses each product's isHead flag to pick a ProductHeadItem or a ProductItem, so headers and
     * products stay interleaved in input order. Elements are read without a null check.
     */
    public static ArrayList<BaseItem> toProductItems(List<Product> list) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list != null) {
            for (Product info : list) {
                if (info.isHead) {
                    ProductHeadItem headItem = new ProductHeadItem(info);
                    items.add(headItem);
                } else {
                    ProductItem item = new ProductItem(info);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Builds dialog rows for recommended users, keeping only those that User.isValid accepts;
     * unlike the second dialog variant, these rows take no click listener.
     */
    public static ArrayList<BaseItem> toRecommendAnchorDialogItems(List<User> list) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null)
            return items;
        for (User info : list) {
            // 过滤非法的 show.user
            if (!User.isValid(info)) {
                continue;
            }

            RecommendAnchorDialogItem item = new RecommendAnchorDialogItem(info);
            items.add(item);
        }
        return items;
    }

    /**
     * Maps every user to a RecommendItem without checking validity.
     */
    public static ArrayList<RecommendItem> toRecommendItems(List<User> list) {
        ArrayList<RecommendItem> items = new ArrayList<>();
        if (list != null) {
            for (User info : list) {
                RecommendItem item = new RecommendItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Wraps each show in a UserShowItem with the shared listener; shows are not filtered.
     */
    public static ArrayList<BaseItem> toUserProfileShowItems(List<Show> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (Show info : list) {
            UserShowItem showItem = new UserShowItem(info, onClickListener);
            items.add(showItem);
        }
        return items;
    }

    /**
     * Like the contribution header, hands the full rank list and the rank type to a single top
     * view.
     */
    public static NewRankTopView toNewRankTopView(List<RankDetail> list, int type) {
        return new NewRankTopView(list, type);
    }

    /**
     * Every RankItem gets the same type value, so one call produces rows for a single rank type.
     */
    public static ArrayList<RankItem> toRankItems(List<RankDetail> list, int type) {
        ArrayList<RankItem> items = new ArrayList<>();
        if (list != null) {
            for (RankDetail info : list) {
                RankItem item = new RankItem(info, type);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * One BuyKaraokeItem per bean, in list order.
     */
    public static ArrayList<BuyKaraokeItem> toBuyKaraokeItems(List<BuyKaraokeBean> list) {
        ArrayList<BuyKaraokeItem> items = new ArrayList<>();
        if (list != null) {
            for (BuyKaraokeBean info : list) {
                BuyKaraokeItem item = new BuyKaraokeItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Wraps existing invitees in GameInviteeItem rows with one shared listener, without filtering.
     */
    public static ArrayList<BaseItem> toGameInviteeItems(List<GameInvitee> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (GameInvitee invitee : list) {
            GameInviteeItem item = new GameInviteeItem(invitee, onClickListener);
            items.add(item);
        }
        return items;
    }

    /**
     * Converts users into GameInvitee records first, so they can use the same GameInviteeItem row
     * as invitees from toGameInviteeItems.
     */
    public static ArrayList<BaseItem> toGameInviteeItemsFromUsers(List<User> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (User user : list) {
            // Each invitee copies the user's screen name, avatar URL and uid, and has its type set
            // to 3 for every user in this path.
            GameInvitee invitee = new GameInvitee();
            invitee.display_name = user.getScreenName();
            invitee.icon_url = user.avatarUrl;
            invitee.item_id = user.uid;
            invitee.type = 3;

            GameInviteeItem item = new GameInviteeItem(invitee, onClickListener);
            items.add(item);
        }
        return items;
    }

    /**
     * Mirrors toFamilyInviteItems, including the FamilyMembershipMsg.isValid filter, but builds
     * NewFamilyJoinItem rows.
     */
    public static ArrayList<BaseItem> toFamilyJoinItems(List<FamilyMembershipMsg> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (FamilyMembershipMsg info : list) {

            // 过滤非法的家族消息
            if (!FamilyMembershipMsg.isValid(info)) {
                continue;
            }

            NewFamilyJoinItem showItem = new NewFamilyJoinItem(info, onClickListener);
            items.add(showItem);
        }
        return items;
    }

    /**
     * Builds RecommendAnchorItem rows with a shared listener for users that pass User.isValid;
     * null or empty input returns an empty list.
     */
    public static ArrayList<BaseItem> toRecommendAnchorItems(List<User> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (User info : list) {
            // 过滤非法的 show.user
            if (!User.isValid(info)) {
                continue;
            }

            RecommendAnchorItem item = new RecommendAnchorItem(info, onClickListener);
            items.add(item);
        }
        return items;
    }

    /**
     * Second dialog variant: same User.isValid filter as toRecommendAnchorDialogItems, but its
     * rows also receive a click listener.
     */
    public static ArrayList<BaseItem> toRecommendAnchorDialogItems2(List<User> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (User info : list) {
            // 过滤非法的 show.user
            if (!User.isValid(info)) {
                continue;
            }

            RecommendAnchorDialogItem2 item = new RecommendAnchorDialogItem2(info, onClickListener);
            items.add(item);
        }
        return items;
    }

    /**
     * One LiveUserItem per user, unfiltered.
     */
    public static ArrayList<LiveUserItem> toLiveUserItems(List<User> list) {
        ArrayList<LiveUserItem> items = new ArrayList<>();
        if (list != null) {
            for (User info : list) {
                LiveUserItem item = new LiveUserItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Wraps every show in a DynamicShowItem with the shared listener.
     */
    public static ArrayList<BaseItem> toDynamicShowItems(List<Show> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (Show info : list) {
            DynamicShowItem showItem = new DynamicShowItem(info, onClickListener);
            items.add(showItem);
        }
        return items;
    }

    /**
     * Flattens artist groups into one list: each artist in each group becomes an ArtistItem that
     * carries its group's tag. Null groups, groups with no artist list and null artists are all
     * skipped.
     */
    public static ArrayList<ArtistItem> toArtistItems(List<ArtistGroup> list) {
        ArrayList<ArtistItem> items = new ArrayList<>();
        if (list == null)
            return items;

        for (ArtistGroup group : list) {
            if (group == null)
                continue;
            if (group.artistList == null)
                continue;
            // Artists keep their order inside each group, and groups keep their input order, so
            // the flat list reads group by group.
            for (ArtistInfo info : group.artistList) {
                if (info == null)
                    continue;
                items.add(new ArtistItem(info, group.tag));
            }
        }

        return items;
    }

    /**
     * Builds GuestItem rows with the shared listener. The boolean passed to each item is true only
     * when the list has exactly one guest.
     */
    public static ArrayList<BaseItem> toGuestItems(List<User> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (User guest : list) {
            GuestItem item = new GuestItem(guest, list.size() == 1, onClickListener);
            items.add(item);
        }

        return items;
    }

    /**
     * One GuestRankItem per rank record, unfiltered.
     */
    public static ArrayList<BaseItem> toGuestRankItems(List<GuestRankData> list) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (GuestRankData data : list) {
            GuestRankItem item = new GuestRankItem(data);
            items.add(item);
        }
        return items;
    }

    /**
     * One MVPFriendsItem per non-null user; null or empty input gives an empty list.
     */
    public static ArrayList<MVPFriendsItem> toMVPFriendsItems(List<User> list) {
        ArrayList<MVPFriendsItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (User info : list) {
            if (info == null) continue;
            items.add(new MVPFriendsItem(info));
        }
        return items;
    }

    /**
     * Builds one ChatGameItem per game resource, then always appends one more item with no
     * resource and no listener. A null list still returns an empty list before that extra item is
     * added.
     */
    public static ArrayList<BaseItem> toChatGameItems(List<GameResource> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (GameResource res : list) {
            ChatGameItem gameItem = new ChatGameItem(res, onClickListener);
            items.add(gameItem);
        }

        // This trailing item is added even when the input list is empty, so a non-null input
        // always yields at least one row.
        ChatGameItem recommendItem = new ChatGameItem(null, null);
        items.add(recommendItem);

        return items;
    }

    /**
     * Wraps pre-notices in LatestPreNoticeItem rows sharing the listener; unlike
     * toPreNoticeListItems it takes no tag.
     */
    public static ArrayList<BaseItem> toLatestPreNoticeItems(List<PreNoticeItem> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (PreNoticeItem notice : list) {
            LatestPreNoticeItem item = new LatestPreNoticeItem(notice, onClickListener);
            items.add(item);
        }
        return items;
    }

    /**
     * Filters backpack gifts for the send-gift panel: null entries, entries of type -1, entries
     * rejected by isValid and entries for which shouldShowInSendGift is false are all skipped.
     */
    public static ArrayList<GiftBackpackItem> toGiftBackpackItems(List<BackpackGiftData> list) {
        ArrayList<GiftBackpackItem> items = new ArrayList<>();
        if (list != null) {
            for (BackpackGiftData info : list) {
                // The checks run left to right and stop at the first that applies, so the static
                // checks are only reached for non-null entries whose type is not -1.
                if (info == null || info.type == -1 || !BackpackGiftData.isValid(info) || !BackpackGiftData.shouldShowInSendGift(info)) {
                    continue;
                }
                GiftBackpackItem item = new GiftBackpackItem(info);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Shortcut for toVideoInfoItems with isCanPlay fixed to true.
     */
    public static ArrayList<BaseItem> toVideoItems(List<VideoItemInfo> list, int pageType, View.OnClickListener onClickListener) {
        return toVideoInfoItems(list, pageType, true, onClickListener);
    }

    /**
     * Builds NewAnchorItem rows for shows that pass Show.isValid, each with the shared listener;
     * null or empty input returns an empty list.
     */
    public static ArrayList<NewAnchorItem> toNewAnchorItems(List<Show> list, View.OnClickListener onClickListener) {
        ArrayList<NewAnchorItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (Show info : list) {

            // 过滤非法的 Show list
            if (!Show.isValid(info)) {
                continue;
            }

            NewAnchorItem showItem = new NewAnchorItem(info, onClickListener);
            items.add(showItem);
        }
        return items;
    }

    /**
     * Wraps each user in a FamilyInviteItem with the listener, using the FamilyInviteItem
     * constructor that takes a User; no header row is added here.
     */
    public static ArrayList<BaseItem> toFamilyInviteUserItems(List<User> users, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();

        if (users != null) {
            for (User user : users) {
                FamilyInviteItem item = new FamilyInviteItem(user, onClickListener);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * One UserListItem per user, all sharing the same listener.
     */
    public static ArrayList<UserListItem> toUserItemsWithListener(List<User> list, View.OnClickListener onClickListener) {
        ArrayList<UserListItem> items = new ArrayList<>();
        if (list != null) {
            for (User info : list) {
                UserListItem item = new UserListItem(info, onClickListener);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The followEnable flag is passed unchanged to every FollowItem, so one call builds rows that
     * all have the same setting.
     */
    public static ArrayList<BaseItem> toFollowItems(List<User> list, boolean followEnable) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list != null) {
            for (User info : list) {
                FollowItem item = new FollowItem(info, followEnable);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Shortcut for toVideoFeedItemList with isCanPlay fixed to false.
     */
    public static ArrayList<BaseItem> toVideoFeedItemsWithFragment(List<VideoItemInfo> list, Fragment fragment, View.OnClickListener onCommentClickListener) {
        return toVideoFeedItemList(list, false, fragment, onCommentClickListener);
    }

    /**
     * Builds the family recommendation list: one FamilyInviteTopItem header followed by one
     * FamilyInviteItem per recommendation. Null or empty input returns before the header, so a
     * header never appears without rows.
     */
    public static ArrayList<BaseItem> toFamilyRecommendItems(List<FamilyRecommend> list, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        // The header goes first, which puts the first recommendation at position 1 in the result.
        FamilyInviteTopItem topItem = new FamilyInviteTopItem();
        items.add(topItem);

        for (FamilyRecommend info : list) {
            FamilyInviteItem item = new FamilyInviteItem(info, onClickListener);
            items.add(item);
        }
        return items;
    }

    /**
     * Builds one ChatItem per socket message and gives each item all four listeners. The map's
     * keys are ignored, and a LinkedHashMap is iterated in insertion order, so the rows follow the
     * order in which messages were put into the map.
     */
    public static ArrayList<ChatItem> toChatItems(LinkedHashMap<String, SocketMessageData> sockets, View.OnClickListener onNameClickListener, View.OnClickListener onRequestSongClickListener, View.OnClickListener onPromptClickListener, View.OnClickListener onActionClickListener) {
        ArrayList<ChatItem> items = new ArrayList<>();
        if (sockets == null) {
            return items;
        }

        for (Map.Entry<String, SocketMessageData> entry : sockets.entrySet()) {
            ChatItem item = new ChatItem(entry.getValue());
            item.setNameClickListener(onNameClickListener);
            item.setRequestSongClickListener(onRequestSongClickListener);
            item.setPromtClickListener(onPromptClickListener);
            item.setActionClickListener(onActionClickListener);
            items.add(item);
        }
        return items;
    }

    /**
     * Builds message rows and, when groupMessageEnable is true, marks the messages that start a
     * new time group. Every message is checked against its predecessor: if the time gap is at most
     * 300 and the current group has fewer than 15 messages, it joins that group; otherwise it
     * starts a new one. With grouping off, isNewGroup stays false for every row.
     */
    public static ArrayList<MessageItem> toMessageItems(AppPresenter presenter, List<Message> list, boolean groupMessageEnable, boolean withGamePrompt) {
        ArrayList<MessageItem> items = new ArrayList<>();
        if (list != null) {
            // The local flag just copies groupMessageEnable; it decides whether the grouping block
            // below runs at all.
            boolean isTimeGroupedMessage = false;
            if (groupMessageEnable) {
                isTimeGroupedMessage = true;
            }

            // lastTime starts at 0, so the first message starts a new group unless its time value
            // is 300 or less.
            long lastTime = 0;
            final long groupTimeInterval = 300;
            final int GROUP_SIZE = 15;
            int groupCount = 1;
            boolean isNewGroup;
            for (Message info : list) {

                // For group chats the presenter's group id is written into each Message, which
                // changes the caller's message objects in place.
                if (presenter instanceof GroupMessagePresenter) {
                    info.groupId = ((GroupMessagePresenter) presenter).groupId;
                }

                // Check group count
                isNewGroup = false;
                // Worked example with times 1000, 1100 and 1500: 1000 - 0 > 300 starts a group
                // with count 1; 1100 - 1000 = 100 joins it, giving count 2; 1500 - 1100 = 400
                // starts a new group.
                if (isTimeGroupedMessage) {
                    // The size cap splits long runs: after 15 messages close together the count is
                    // 15, so the 16th fails the count check and starts a new group even when its
                    // gap is small.
                    if (info.time - lastTime <= groupTimeInterval && groupCount < GROUP_SIZE) {
                        groupCount++;
                    } else {
                        groupCount = 1;
                        isNewGroup = true;
                    }
                    lastTime = info.time;
                }

                BaseItem item;
                // Picks the row class from mType: card, system, game, audio, image and video
                // messages get their own subclasses, and every other type falls back to
                // MessageItem. Only game rows also receive withGamePrompt.
                if (info.mType == Message.MESSAGE_TYPE_CARD) {          // 答题Item
                    item = new DatiMessageItem(info, isNewGroup);
                } else if (info.mType == Message.MESSAGE_TYPE_SYSTEM) {      // 系统
                    item = new SystemMessageItem(info, isNewGroup);
                } else if (info.mType == Message.MESSAGE_TYPE_GAME) {      // 游戏消息
                    item = new GameMessageItem(info, withGamePrompt, isNewGroup);
                } else if (info.mType == Message.MESSAGE_TYPE_AUDIO) {
                    item = new AudioMessageItem(info, isNewGroup);
                } else if (info.mType == Message.MESSAGE_TYPE_IMAGE) {
                    item = new ImageMessageItem(info, isNewGroup);
                }else if (info.mType == Message.MESSAGE_TYPE_VIDEO) {
                    item = new VideoMessageItem(info, isNewGroup);
                } else {
                    item = new MessageItem(info, isNewGroup);
                }
                // The cast requires every class chosen above to be a MessageItem, since the list
                // holds MessageItem.
                items.add((MessageItem) item);
            }
        }
        return items;
    }
    
    /**
     * Builds rows only for latestMsgs, always applying the same time grouping as toMessageItems
     * and continuing from the newest history message. Nothing from historyMsgs is turned into a
     * row, and a null latestMsgs gives an empty list.
     */
    public static ArrayList<MessageItem> toMessageItemsWithHistory(AppPresenter presenter, List<Message> historyMsgs, List<Message> latestMsgs, boolean withGamePrompt) {
        ArrayList<MessageItem> items = new ArrayList<>();
        if (latestMsgs != null) {

            // 最新一条历史消息的时间
            long lastTime = 0;
            // Taking the last history message's time as the starting point lets the first new
            // message join the history's final group when the gap is 300 or less, instead of
            // always starting a new group.
            if (historyMsgs != null && !historyMsgs.isEmpty()) {
                Message message = historyMsgs.get(historyMsgs.size() - 1);
                if (message != null) {
                    lastTime = message.time;
                }
            }

            final long groupTimeInterval = 300;
            final int GROUP_SIZE = 15;
            // The count starts at 1 no matter how many history messages were already in that
            // group, so the 15-message cap counts only messages from latestMsgs.
            int groupCount = 1;
            boolean isNewGroup;
            for (Message info : latestMsgs) {

                if (presenter instanceof GroupMessagePresenter) {
                    info.groupId = ((GroupMessagePresenter) presenter).groupId;
                }

                // Check group count
                isNewGroup = false;
                // Same rule as toMessageItems but with no enable flag. For example, with history
                // ending at 2000, a new message at 2200 continues the group and one at 2400
                // continues it too, since each gap is 200.
                if (info.time - lastTime <= groupTimeInterval && groupCount < GROUP_SIZE) {
                    groupCount++;
                } else {
                    groupCount = 1;
                    isNewGroup = true;
                }
                lastTime = info.time;

                BaseItem item;
                if (info.mType == Message.MESSAGE_TYPE_CARD) {          // 答题Item
                    item = new DatiMessageItem(info, isNewGroup);
                } else if (info.mType == Message.MESSAGE_TYPE_SYSTEM) {      // 系统
                    item = new SystemMessageItem(info, isNewGroup);
                } else if (info.mType == Message.MESSAGE_TYPE_GAME) {      // 游戏消息
                    item = new GameMessageItem(info, withGamePrompt, isNewGroup);
                } else if (info.mType == Message.MESSAGE_TYPE_AUDIO) {
                    item = new AudioMessageItem(info, isNewGroup);
                } else if (info.mType == Message.MESSAGE_TYPE_IMAGE) {
                    item = new ImageMessageItem(info, isNewGroup);
                }else if (info.mType == Message.MESSAGE_TYPE_VIDEO) {
                    item = new VideoMessageItem(info, isNewGroup);
                } else {
                    item = new MessageItem(info, isNewGroup);
                }
                items.add((MessageItem) item);
            }
        }
        return items;
    }

    /**
     * Builds one message row with the same type dispatch as the list methods, but the caller
     * supplies isNewGroup, so no grouping is computed here. A null message returns null, and for
     * group chats the presenter's group id is written into the message first.
     */
    public static BaseItem toMessageItem(AppPresenter presenter, Message message, boolean withGamePrompt, boolean isNewGroup) {

        if (message == null) {
            return null;
        }

        if (presenter instanceof GroupMessagePresenter) {
            message.groupId = ((GroupMessagePresenter) presenter).groupId;
        }

        BaseItem item;
        if (message.mType == Message.MESSAGE_TYPE_CARD) {          // 答题Item
            item = new DatiMessageItem(message, isNewGroup);
        } else if (message.mType == Message.MESSAGE_TYPE_SYSTEM) {      // 系统
            item = new SystemMessageItem(message, isNewGroup);
        } else if (message.mType == Message.MESSAGE_TYPE_GAME) {      // 游戏消息
            item = new GameMessageItem(message, withGamePrompt, isNewGroup);
        } else if (message.mType == Message.MESSAGE_TYPE_AUDIO) {
            item = new AudioMessageItem(message, isNewGroup);
        } else if (message.mType == Message.MESSAGE_TYPE_IMAGE) {
            item = new ImageMessageItem(message, isNewGroup);
        }else if (message.mType == Message.MESSAGE_TYPE_VIDEO) {
            item = new VideoMessageItem(message, isNewGroup);
        } else {
            item = new MessageItem(message, isNewGroup);
        }
        return item;
    }

    /**
     * Pairs the icon and text resource ids by index into ShareItem rows. The loop length comes
     * from imgIds, so contents must have at least as many entries; either array being null gives
     * an empty list.
     */
    public static ArrayList<ShareItem> toShareItems(int[] imgIds, int[] contents) {
        ArrayList<ShareItem> items = new ArrayList<>();
        if (imgIds == null || contents == null)
            return items;
        for (int i = 0; i < imgIds.length; i++) {
            int imgId = imgIds[i];
            int content = contents[i];
            ShareItem item = new ShareItem(imgId, content);
            items.add(item);
        }
        return items;
    }

    /**
     * Same index pairing as toShareItems, but builds BaseShareItem rows that all get the same
     * isInstall flag.
     */
    public static ArrayList<BaseShareItem> toBaseShareItems(int[] imgIds, int[] contents, boolean isInstall) {
        ArrayList<BaseShareItem> items = new ArrayList<>();
        if (imgIds == null || contents == null)
            return items;
        for (int i = 0; i < imgIds.length; i++) {
            int imgId = imgIds[i];
            int content = contents[i];
            BaseShareItem item = new BaseShareItem(imgId, content, isInstall);
            items.add(item);
        }
        return items;
    }

    /**
     * Returns a fresh RankEmptyItem built with 0 on each call.
     */
    public static RankEmptyItem createRankEmptyItem() {
        return new RankEmptyItem(0);
    }

    /**
     * Wraps a single banner in a BannerItem; null is not checked here.
     */
    public static BannerItem toBannerItem(BannerInfo bannerInfo) {
        return new BannerItem(bannerInfo);
    }

    /**
     * One ArtistCategoryItem per non-null category info; a null list gives an empty list.
     */
    public static ArrayList<ArtistCategoryItem> toArtistCategoryItems(List<ArtistCategory.Info> list) {
        ArrayList<ArtistCategoryItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }

        for (ArtistCategory.Info info : list) {
            if (info == null) {
                continue;
            }
            ArtistCategoryItem item = new ArtistCategoryItem(info);
            items.add(item);
        }
        return items;
    }

    /**
     * Shared builder for video cards: skips null entries and those rejected by
     * VideoItemInfo.isValid, then gives every VideoInfoItem the same pageType, playback flag and
     * listener.
     */
    public static ArrayList<BaseItem> toVideoInfoItems(List<VideoItemInfo> list, int pageType, boolean isCanPlay, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return items;
        }
        for (VideoItemInfo info : list) {
            if (info == null || !VideoItemInfo.isValid(info)) {
                continue;
            }
            items.add(new VideoInfoItem(info, pageType, isCanPlay, onClickListener));
        }
        return items;
    }


    /**
     * Builds the video feed, choosing a row class per entry. Entries that are null, invalid, or
     * have no videoInfo are skipped before the type is read.
     */
    public static ArrayList<BaseItem> toVideoFeedItemList(List<VideoItemInfo> list, boolean isCanPlay, Fragment fragment, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return items;
        }
        for (VideoItemInfo info : list) {
            // The videoInfo check is applied to every entry, so rank, event and like rows also
            // need a videoInfo even though only video rows play it.
            if (info == null || !VideoItemInfo.isValid(info) || info.videoInfo == null) {
                continue;
            }
            // itemType 0 means a playable video row, and only that row receives isCanPlay; any
            // other itemType is resolved by uiType below.
            if (info.itemType == 0) {
                //展示video
                items.add(new VideoFeedItemVideo(info, isCanPlay, fragment, onClickListener));
            } else {
                // uiType 0, 1 and 2 select the rank, event and like rows; any other uiType adds
                // nothing, so the entry is dropped without notice.
                if (info.uiType == 0) {
                    //展示排行榜
                    items.add(new VideoFeedItemRank(info, fragment, onClickListener));
                } else if (info.uiType == 1) {
                    //展示活动
                    items.add(new VideoFeedItemEvent(info, fragment, onClickListener));
                } else if (info.uiType == 2) {
                    //展示点赞
                    items.add(new VideoFeedItemLike(info, fragment, onClickListener));
                }
            }
        }
        return items;
    }

    /**
     * Builds clock-in reward cells that all share imgWidth, skipping null rewards and those that
     * RewardsItem.isValid rejects.
     */
    public static ArrayList<RewardItemCell> toClockInRewardItems(List<RewardsItem> list, int imgWidth) {
        ArrayList<RewardItemCell> items = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return items;
        }

        for (RewardsItem info : list) {
            if (info == null || !RewardsItem.isValid(info)) {
                continue;
            }
            items.add(new RewardItemCell(info, imgWidth));
        }
        return items;
    }

    /**
     * Same filtering as toVideoInfoItems, but builds LargeVideoInfoItem rows that share the given
     * playViewWidth.
     */
    public static ArrayList<BaseItem> toLargeVideoInfoItems(List<VideoItemInfo> list, int playViewWidth, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> items = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return items;
        }
        for (VideoItemInfo info : list) {
            if (info == null || !VideoItemInfo.isValid(info)) {
                continue;
            }
            items.add(new LargeVideoInfoItem(info, playViewWidth, onClickListener));
        }
        return items;
    }

    /**
     * Every comment row gets the same videoId and commentCount, so one call covers the comments of
     * a single video; null and invalid comments are skipped.
     */
    public static ArrayList<VideoCommentItem> toVideoCommentItems(List<VideoComment> list, long videoId, int commentCount) {
        ArrayList<VideoCommentItem> items = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return items;
        }
        for (VideoComment info : list) {
            if (info == null || !VideoComment.isValid(info)) {
                continue;
            }
            items.add(new VideoCommentItem(info, videoId, commentCount));
        }
        return items;
    }

    /**
     * Filters gifts for the backpack screen. Entries of type -1 are always kept without consulting
     * shouldShowInBackpack, while toGiftBackpackItems drops them.
     */
    public static ArrayList<BackpackGiftItem> toBackpackGiftItems(List<BackpackGiftData> list, View.OnClickListener onClickListener) {
        ArrayList<BackpackGiftItem> items = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return items;
        }

        for (BackpackGiftData info : list) {
            // Example: a type -1 entry fails the inner test and is kept; a type 5 entry is kept
            // only when shouldShowInBackpack returns true.
            if (info == null || (info.type != -1 && !BackpackGiftData.shouldShowInBackpack(info))) {
                continue;
            }
            items.add(new BackpackGiftItem(info, onClickListener));
        }
        return items;
    }

    /**
     * Builds one achievement row per achievement in the summary; familySummary must be non-null,
     * while a null achievements list gives an empty list. Every row shares the same needRefresh
     * array and listener.
     */
    public static ArrayList<BaseItem> toFamilyAchievementItems(FamilySummary familySummary, View.OnClickListener onClickListener, FamilyAchievement[] needRefresh, boolean is_editable_def, boolean isShowAll) {
        ArrayList<BaseItem> familyAchievementItems = new ArrayList<>();
        if (familySummary.achievements != null) {
            for (FamilyAchievement achievement : familySummary.achievements) {
                // Rows are editable only when editing is allowed by default and the full list is
                // not being shown; for example, is_editable_def true and isShowAll true gives
                // false. The value is the same for every achievement.
                boolean editable = !isShowAll && is_editable_def;
                familyAchievementItems.add(new FamilyManageAchievementItem(achievement, onClickListener, needRefresh, editable));
            }
        }
        return familyAchievementItems;
    }

    /**
     * Wraps each joined family entry, passing the same isMultiFamily flag and listener to every
     * row.
     */
    public static ArrayList<BaseItem> toJoinedFamilyItems(List<JoinedFamilyListItemInfo> items, boolean isMultiFamily, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> joinedFamilyItems = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (JoinedFamilyListItemInfo joinedFamilyListItemInfo : items) {
                JoinedFamilyListItem item = new JoinedFamilyListItem(joinedFamilyListItemInfo, isMultiFamily, onClickListener);
                joinedFamilyItems.add(item);
            }
        }
        return joinedFamilyItems;
    }

    /**
     * Each member row receives the given uid so it can compare it with the member it shows; a null
     * list gives an empty list.
     */
    public static ArrayList<BaseItem> toFamilyMemberItems(List<FamilyMemberInfo> memberInfos, String uid) {
        ArrayList<BaseItem> familyMembers = new ArrayList<>();
        if (memberInfos == null) {
            return familyMembers;
        }
        for (FamilyMemberInfo member : memberInfos) {
            familyMembers.add(new FamilyMemberVerticalItem(member, uid));
        }
        return familyMembers;
    }

    /**
     * Builds a feed that starts with the current show and then the show and nearby entries from
     * each feed's contents. A null feedContents returns an empty list, even when a valid show was
     * given.
     */
    public static ArrayList<BaseItem> toFeedContentItems(List<FeedContent> feedContents, Show show, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> feedContentItems = new ArrayList<>();

        if (feedContents == null) {
            return feedContentItems;
        }

        // add current live show
        if (Show.isValid(show)) {
            // The current show is put first only when it passes Show.isValid; the int argument 26
            // is passed as given.
            LatestShowItem showItem = new LatestShowItem(show, 26, true);
            showItem.setOnClickListener(onClickListener);
            feedContentItems.add(showItem);
        }

        // Null feeds, feeds with no contents, and null content entries are skipped; the remaining
        // entries keep their order across feeds.
        for (FeedContent feed : feedContents) {
            if (feed == null) continue;
            if (feed.contents == null || feed.contents.isEmpty()) continue;
            for (FeedContentData feedData : feed.contents) {
                if (feedData == null) continue;
                // A feed show whose showId equals the current show's id is skipped, so the current
                // show is not listed twice; when show is null, every feed show is kept. The id
                // comparison also runs when the current show was not added at the top.
                if (feedData instanceof FeedContentDataShow) {
                    // ignore current live show
                    if (show == null || !((FeedContentDataShow) feedData).show.showId.equals(show.showId)) {
                        LatestShowItem showItem = new LatestShowItem(((FeedContentDataShow) feedData).show, 26, true);
                        showItem.setOnClickListener(onClickListener);
                        feedContentItems.add(showItem);
                    }
                }
                // Nearby entries become ShowItemNearby rows built from the entry's nearby field,
                // with the shared listener.
                if (feedData instanceof FeedContentDataNearby) {
                    feedContentItems.add(new ShowItemNearby(((FeedContentDataNearby) feedData).nearby, onClickListener));
                }
            }
        }

        return feedContentItems;
    }

    /**
     * Builds guest rows and flags the one whose uid matches myUid. TextUtils.equals treats two
     * nulls as equal, so with a null myUid any user with a null uid is flagged.
     */
    public static ArrayList<BaseItem> toGuestBottomItems(List<User> users, View.OnClickListener onClickListener, String myUid) {
        ArrayList<BaseItem> feedContentItems = new ArrayList<>();

        if (users == null) {
            return feedContentItems;
        }

        for (User user : users) {
            feedContentItems.add(new GuestBottomItem(user, TextUtils.equals(myUid, user.uid), onClickListener));
        }

        return feedContentItems;
    }

    /**
     * Wraps each VideoInfo in a new VideoItemInfo built with false and adds it as a video row with
     * playback off. No isValid or null check is made here, unlike toVideoFeedItemList.
     */
    public static ArrayList<BaseItem> toVideoFeedItemsFromInfo(List<VideoInfo> videoList, Fragment fragment, View.OnClickListener onClickListener) {
        ArrayList<BaseItem> feedContentItems = new ArrayList<>();

        if (videoList == null) {
            return feedContentItems;
        }

        for (VideoInfo video : videoList) {
            feedContentItems.add(new VideoFeedItemVideo(new VideoItemInfo(video, false), false, fragment, onClickListener));
        }

        return feedContentItems;
    }
}
