/*
 * Renders one chat-room message as a reusable row: a bubble background, badge icons, an optional
 * action button, like and welcome buttons, a decoration image and coloured, clickable message
 * text. `setItem` drives each render in a fixed order: `buildPrefix`, `setLevels`, `setButton`,
 * `setAction`, `setBackground`, `setDecor`, then `setMessageText`. `setMessageText` is posted to
 * the bubble layout, so it runs after layout, when badge and button positions are known. Colours
 * and decoration styles come from two static tables filled at class load. Per-background settings
 * come from `bgInfoMap`, which all rows share and which is read from a config file on first use.
 * The click listeners are stored in fields by the setter methods and read later by the spans and
 * the button.
 */
package net.fenberen.android.dokidoki.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.ChatItemUiInfo;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.bean.ChatItemModel;
import net.fenberen.android.dokidoki.family.FamilyRole;
import net.fenberen.android.lib_core.image.ImageManager;
import net.fenberen.android.lib_core.util.ConfigFileUtil;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

/**
 * The row is meant to be recycled: every render path sets the visibility of the four badges, the
 * button, the like and welcome views and the decoration again, so leftover state from an earlier
 * message is overwritten.
 */
public class ChatItemView2 extends RelativeLayout {

    /**
     * These sizes are converted from dp to pixels once, at class load. The 21dp values are the
     * default decoration size that `setDecor` restores before each render.
     */
    private static final float defaultCornerRadius = DisplayUtils.dpToPx(10f);
    private static final int iconWidth = DisplayUtils.dpToPx(21f);
    private static final int iconHeight = DisplayUtils.dpToPx(21f);
    /**
     * Maps a background id to its bubble settings. It is loaded lazily by `setItem` from the
     * "chat_bg_type" config file. If the read yields null, the load is tried again on the next
     * `setItem` call.
     */
    public static HashMap<Integer, ChatItemUiInfo.ChatItemBgInfo> bgInfoMap;

    /**
     * The message type picks the colours and bubble from `colorConfigMap`, the button in
     * `setButton`, and how the prefix and text are split. `INVALID` has no colour entry, so it
     * gets no bubble and falls back to the `DEFAULT` text colours.
     */
    public enum MessageType {
        INVALID,
        DEFAULT,
        CHAT,
        ROOM,
        FOLLOW,
        LIKE,
        GIFT,
        NORMAL_FAMILY,
        ADMIN_FAMILY,
        SYSTEM,
        REQUEST_SONG_ANCHOR,
        REQUEST_SONG_AUDIENCE,
        LOTTERY,
        LUCKY_BAG,
        QUIZ,
        SYSTEM_NORMAL,
        TURN_TABLE_LOTTERY,
        APP_PROMPT_CHAT,
        APP_PROMPT_FOCUS,
        APP_PROMPT_GIFT,
        APP_PROMPT_SHARE,
        APP_PROMPT_FOCUSED,
        APP_CHAT_AT,
        APP_CHAT_SEND_BASEBALL_GIFT,
        APP_CHAT_HIT_BASEBALL,
        APP_CHAT_SCORE_BASEBALL,
        APP_PROMPT_NEW_USER,
        APP_CHAT_AT_NEW_USER
    }

    /**
     * Badge type read from the model by `setAction` and `setBackground`. `GIFT_LIKE` shows the
     * like view and `APP_NEW_USER_WELCOME` shows the welcome view; both force a plain bubble
     * whatever the message type.
     */
    public enum ActionType {
        NONE,
        GIFT_LIKE,
        APP_NEW_USER_WELCOME
    }

    /**
     * Text styling for one message type: whether a bubble is drawn, the colour of the sender
     * prefix span and the colour of the message body.
     */
    public static class ColorConfig {
        /**
         * 是否有气泡背景
         */
        boolean hasBubble;
        /**
         * 关键词颜色(昵称)
         */
        int keywordColor;
        /**
         * 文字颜色
         */
        int textColor;

        ColorConfig(boolean hasBubble, int keywordColor, int textColor) {
            this.hasBubble = hasBubble;
            this.keywordColor = keywordColor;
            this.textColor = textColor;
        }
    }

    /**
     * Decoration style of a message. It keys `bgStyleMap` for the bubble colour and the icon drawn
     * in the decoration slot.
     */
    public enum BgType {
        NORMAL,
        SAKURA,
        STAR,
        FIREWORKS,
        SNOWFLAKE,
        ANNIVESARY,    // 周年纪念图标
        DIAMOND,    // 钻石
        ANGEL,    // 天使
        WORLD_CUP,
        RICH_LEVEL_SPECIAL,
        RICH_LEVEL_LUXURY,
        RICH_LEVEL_SUPREME,
    }

    /**
     * Bubble fill colour plus a drawable resource id for the decoration; `setDecor` treats any id
     * of 0 or below as "no icon".
     */
    public static class BgStyle {
        /**
         * 气泡颜色
         */
        int bubbleColor;
        /**
         * 装饰图标
         */
        int decorationIcon;

        BgStyle(int bubbleColor, int decorationIcon) {
            this.bubbleColor = bubbleColor;
            this.decorationIcon = decorationIcon;
        }
    }

    /**
     * Filled once in the static block below. Types without an entry return null, and every reader
     * checks for that.
     */
    private static Map<MessageType, ColorConfig> colorConfigMap = new HashMap<>();

    static {
        int aquaColor = Color.parseColor("#4afff4");
        int pinkColor = Color.parseColor("#ff14f5");
        int yellowColor = Color.parseColor("#fff115");
        int whiteColor = Color.parseColor("#ffffff");

        // `setMessageText` uses the `DEFAULT` entry as the fallback for any type missing from this
        // map, so it must stay present.
        colorConfigMap.put(MessageType.DEFAULT, new ColorConfig(false, aquaColor, aquaColor));
        colorConfigMap.put(MessageType.SYSTEM, new ColorConfig(false, pinkColor, pinkColor));
        // Only entries with `hasBubble` true get a bubble in `setBackground` and can show a
        // decoration in `setDecor`; for example, `CHAT` does, `ROOM` does not.
        colorConfigMap.put(MessageType.CHAT, new ColorConfig(true, yellowColor, whiteColor));
        colorConfigMap.put(MessageType.ROOM, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.FOLLOW, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.TURN_TABLE_LOTTERY, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.LIKE, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.GIFT, new ColorConfig(false, yellowColor, pinkColor));
        colorConfigMap.put(MessageType.NORMAL_FAMILY, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.ADMIN_FAMILY, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.REQUEST_SONG_ANCHOR, new ColorConfig(true, yellowColor, whiteColor));
        colorConfigMap.put(MessageType.REQUEST_SONG_AUDIENCE, new ColorConfig(false, yellowColor, whiteColor));
        colorConfigMap.put(MessageType.LOTTERY, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.LUCKY_BAG, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.QUIZ, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.SYSTEM_NORMAL, new ColorConfig(false, aquaColor, aquaColor));

        colorConfigMap.put(MessageType.APP_PROMPT_CHAT, new ColorConfig(true, whiteColor, whiteColor));
        colorConfigMap.put(MessageType.APP_PROMPT_FOCUS, new ColorConfig(true, whiteColor, whiteColor));
        colorConfigMap.put(MessageType.APP_PROMPT_GIFT, new ColorConfig(true, whiteColor, whiteColor));
        colorConfigMap.put(MessageType.APP_PROMPT_SHARE, new ColorConfig(true, whiteColor, whiteColor));
        colorConfigMap.put(MessageType.APP_PROMPT_FOCUSED, new ColorConfig(true, whiteColor, whiteColor));
        colorConfigMap.put(MessageType.APP_CHAT_AT, new ColorConfig(true, yellowColor, whiteColor));
        // 全部颜色为白色
        colorConfigMap.put(MessageType.APP_CHAT_SEND_BASEBALL_GIFT, new ColorConfig(true, whiteColor, whiteColor));
        colorConfigMap.put(MessageType.APP_CHAT_HIT_BASEBALL, new ColorConfig(true, whiteColor, whiteColor));
        colorConfigMap.put(MessageType.APP_CHAT_SCORE_BASEBALL, new ColorConfig(true, whiteColor, whiteColor));
        // The new-user types get no bubble from this table; a bubble appears only when the badge
        // is `APP_NEW_USER_WELCOME` or `GIFT_LIKE`.
        colorConfigMap.put(MessageType.APP_PROMPT_NEW_USER, new ColorConfig(false, yellowColor, aquaColor));
        colorConfigMap.put(MessageType.APP_CHAT_AT_NEW_USER, new ColorConfig(false, yellowColor, whiteColor));
    }

    /**
     * Looked up with the model's decor type. A null or unmapped key returns null, which
     * `setBackground` replaces with `NORMAL`.
     */
    private static Map<BgType, BgStyle> bgStyleMap = new HashMap<>();

    static {
        // ARGB colour with alpha 0x66 (about 40 percent opaque black). Every style shares it, so
        // the styles differ only by icon.
        int blackColor = Color.parseColor("#66000000");
        // -1 marks "no decoration icon" for plain messages.
        bgStyleMap.put(BgType.NORMAL, new BgStyle(blackColor, -1));
        bgStyleMap.put(BgType.SAKURA, new BgStyle(blackColor, R.drawable.comments_sakura));
        bgStyleMap.put(BgType.STAR, new BgStyle(blackColor, R.drawable.comments_star));
        bgStyleMap.put(BgType.FIREWORKS, new BgStyle(blackColor, R.drawable.comments__firewors));
        bgStyleMap.put(BgType.SNOWFLAKE, new BgStyle(blackColor, R.drawable.comments_snowflake));
        bgStyleMap.put(BgType.ANNIVESARY, new BgStyle(blackColor, 2131231077));
        bgStyleMap.put(BgType.DIAMOND, new BgStyle(blackColor, 2131231079));
        bgStyleMap.put(BgType.ANGEL, new BgStyle(blackColor, 2131231076));
        bgStyleMap.put(BgType.WORLD_CUP, new BgStyle(blackColor, R.drawable.comments_fifa_ball));
        bgStyleMap.put(BgType.RICH_LEVEL_SPECIAL, new BgStyle(blackColor, R.drawable.comments_star));
        bgStyleMap.put(BgType.RICH_LEVEL_LUXURY, new BgStyle(blackColor, 2131233817));
        bgStyleMap.put(BgType.RICH_LEVEL_SUPREME, new BgStyle(blackColor, 2131233818));
    }

    /**
     * Same values as the pink and aqua used in `colorConfigMap`. `highlightColor` marks song
     * titles and the baseball number, and `defaultColor` colours the "@" and the mentioned name.
     */
    private static int highlightColor = Color.parseColor("#ff14f5");
    private static int defaultColor = Color.parseColor("#4afff4");
    /**
     * Translucent fill used only for the `APP_CHAT_AT` bubble.
     */
    private static int atColor = Color.parseColor("#3D620CFF");

    /**
     * Bubble container; its padding is adjusted by the callback that `setItem` passes to
     * `setMessageText`.
     */
    private StrokeGradientRelativeLayout bgLayout;
    private TextView textView;
    private TextView buttonView;
    private ImageView roleIcon;
    FanLevelText fanLevelView;
    LevelText richLevelView;
    LevelText levelView;
    private SimpleDraweeView avatarView;
    private WorldCupGuessRightTimesView worldCupView;
    private View welcomeView;
    private View likeView;

    /**
     * Set through the setters below; a null listener is ignored and the old one kept. The spans
     * copy these fields when the posted text step runs, while the button reads them at click time.
     */
    private View.OnClickListener userClickListener;
    private View.OnClickListener textClickListener;
    private View.OnClickListener atClickListener;
    private View.OnClickListener anchorClickListener;
    private View.OnClickListener secondaryClickListener;
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener welcomeClickListener;

    /**
     * Every constructor calls `initView` so the child references are bound before any setter is
     * used.
     */
    public ChatItemView2(Context context) {
        super(context);
        initView();
    }

    public ChatItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatItemView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the row layout and attaches it to this view, then caches the children. The
     * `LEFT_OF` rule in `setAction` depends on the welcome view's id from this layout.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(2131492939, this);
        bgLayout = findViewById(R.id.chat_item_layout);
        roleIcon = findViewById(R.id.chat_item_role);
        fanLevelView = findViewById(R.id.chat_item_level);
        levelView = findViewById(R.id.chat_item_seat);
        richLevelView = findViewById(R.id.chat_item_rich);
        textView = findViewById(R.id.chat_item_text_view);
        buttonView = findViewById(R.id.chat_item_button);
        avatarView = findViewById(R.id.chat_item_avatar);
        welcomeView = findViewById(R.id.chat_item_welcome);
        likeView = findViewById(R.id.chat_item_like);
    }

    /**
     * The uid and user are stored as tags on the text view. `ListenerSpan` passes that text view
     * to the listener, so the listener can read them back.
     */
    public void setUserClickListener(View.OnClickListener listener, int uid, User user) {
        if (listener != null) {
            userClickListener = listener;
            textView.setTag(R.id.tag_show_at, uid);
            textView.setTag(R.id.tag_user, user);
        }
    }

    /**
     * The message type is tagged on the button so the shared listener can tell which prompt was
     * pressed.
     */
    public void setButtonClickListener(View.OnClickListener listener, MessageType type) {
        if (listener != null) {
            buttonClickListener = listener;
            buttonView.setTag(R.id.message_type, type);
        }
    }

    /**
     * The like and welcome views get the same tag and both use this listener once `setAction`
     * attaches it.
     */
    public void setWelcomeClickListener(View.OnClickListener listener, String uid) {
        if (listener != null) {
            likeView.setTag(R.id.tag_track_id, uid);
            welcomeView.setTag(R.id.tag_track_id, uid);
            welcomeClickListener = listener;
        }
    }

    /**
     * Used only when a `REQUEST_SONG_ANCHOR` message's button is pressed; every other button goes
     * to `buttonClickListener`.
     */
    public void setAnchorClickListener(View.OnClickListener listener, String uid) {
        if (listener != null) {
            anchorClickListener = listener;
            buttonView.setTag(R.id.tag_track_id, uid);
        }
    }

    /**
     * Chooses among three cases: a like or welcome badge forces a flat `NORMAL` bubble; a type
     * whose colour entry has a bubble gets a fill and possibly a border from `info` or the decor
     * style; anything else hides the background. In each drawn case the corner radius is set
     * before the stroke, because the stroke reuses `getBgRound()`.
     */
    public void setBackground(ChatItemModel model, ChatItemUiInfo.ChatItemBgInfo info) {
        MessageType type = model.getChatType();
        BgType decorType = model.getDecorType();
        if (model.getBadgeType() == ActionType.GIFT_LIKE || model.getBadgeType() == ActionType.APP_NEW_USER_WELCOME) {
            bgLayout.setShowBackground(true);
            BgType bgType = BgType.NORMAL;
            // Two equal colours give a flat fill through the gradient API.
            int[] colors = new int[]{bgStyleMap.get(bgType).bubbleColor, bgStyleMap.get(bgType).bubbleColor};
            if (info != null && info.corner_radius > 0f) {
                bgLayout.setBgGradient(colors, DisplayUtils.dpToPxF(info.corner_radius));
            } else {
                bgLayout.setBgGradient(colors, defaultCornerRadius);
            }
            // A zero-width transparent stroke clears any border left over from the previous
            // message shown in this row.
            bgLayout.setStrokeGradient(0, new int[]{Color.TRANSPARENT}, bgLayout.getBgRound());
        } else if (colorConfigMap.get(type) != null && colorConfigMap.get(type).hasBubble) {
            bgLayout.setShowBackground(true);
            int[] colors;
            if (type == MessageType.CHAT) {
                // Without configured fill colours, the bubble uses the decor style's colour.
                if (info == null || info.fill_colors == null || info.fill_colors.length == 0) {
                    // A null or unknown decor type falls back to `NORMAL`, so the lookup below
                    // cannot return null.
                    if (bgStyleMap.get(decorType) == null) {
                        decorType = BgType.NORMAL;
                    }
                    colors = new int[]{bgStyleMap.get(decorType).bubbleColor, bgStyleMap.get(decorType).bubbleColor};
                } else {
                    try {
                        // A single configured colour is doubled so the gradient still gets two
                        // stops; for example, {"#112233"} becomes two equal ints.
                        if (info.fill_colors.length == 1) {
                            colors = new int[]{Color.parseColor(info.fill_colors[0]), Color.parseColor(info.fill_colors[0])};
                        } else {
                            colors = new int[info.fill_colors.length];
                            for (int i = 0; i < colors.length; i++) {
                                colors[i] = Color.parseColor(info.fill_colors[i]);
                            }
                        }
                    } catch (Exception e) {
                        if (bgStyleMap.get(decorType) == null) {
                            decorType = BgType.NORMAL;
                        }
                        colors = new int[]{bgStyleMap.get(decorType).bubbleColor, bgStyleMap.get(decorType).bubbleColor};
                        e.printStackTrace();
                    }
                }
            } else if (type == MessageType.APP_CHAT_AT) {
                // Mentions use the fixed translucent colour and ignore `info` and the decor type.
                colors = new int[]{atColor, atColor};
            } else {
                if (bgStyleMap.get(decorType) == null) {
                    decorType = BgType.NORMAL;
                }
                colors = new int[]{bgStyleMap.get(decorType).bubbleColor, bgStyleMap.get(decorType).bubbleColor};
            }
            // A configured radius is in dp and is used only when positive; otherwise the 10dp
            // default applies.
            if (info != null && info.corner_radius > 0f) {
                bgLayout.setBgGradient(colors, DisplayUtils.dpToPxF(info.corner_radius));
            } else {
                bgLayout.setBgGradient(colors, defaultCornerRadius);
            }

            // Only `CHAT` bubbles can have a visible border.
            if (type == MessageType.CHAT) {
                if (info != null && info.border_colors != null && info.border_colors.length > 0) {
                    // A missing or non-positive width falls back to 1dp; `border_width` 2 gives
                    // `dpToPx(2)`.
                    int strokeWidth = DisplayUtils.dpToPx(info.border_width > 0f ? info.border_width : 1f);
                    String[] borderColors = info.border_colors;
                    int[] borderColors2;
                    try {
                        borderColors2 = new int[borderColors.length];
                        for (int i = 0; i < borderColors2.length; i++) {
                            borderColors2[i] = Color.parseColor(borderColors[i]);
                        }
                        bgLayout.setStrokeGradient(strokeWidth, borderColors2, bgLayout.getBgRound());
                    } catch (Exception e) {
                        bgLayout.setStrokeGradient(0, new int[]{Color.TRANSPARENT}, bgLayout.getBgRound());
                    }
                } else if (decorType == BgType.WORLD_CUP) {
                    bgLayout.setStrokeGradient(DisplayUtils.dpToPxF(1f), new int[]{Color.parseColor("#fff115")}, bgLayout.getBgRound());
                } else {
                    bgLayout.setStrokeGradient(0, new int[]{Color.TRANSPARENT}, bgLayout.getBgRound());
                }
            } else {
                bgLayout.setStrokeGradient(0, new int[]{Color.TRANSPARENT}, bgLayout.getBgRound());
            }
        } else {
            // Types with no colour entry or no bubble draw only text.
            bgLayout.setShowBackground(false);
        }
        // Forces a redraw so the new fill and stroke show even when the size has not changed.
        bgLayout.invalidate();
    }

    /**
     * `avatarView` is the decoration slot. It is reset to the 21dp default size, then the branches
     * decide what to show: nothing for non-bubble or non-`CHAT` types; a world-cup counter image;
     * a built-in icon when there is no config; or the first configured decoration.
     */
    public void setDecor(ChatItemModel model, ChatItemUiInfo.ChatItemBgInfo info) {
        MessageType type = model.getChatType();
        BgType decorType = model.getDecorType();
        LayoutParams params = (LayoutParams) avatarView.getLayoutParams();
        params.width = iconWidth;
        params.height = iconHeight;
        if (colorConfigMap.get(type) == null || !colorConfigMap.get(type).hasBubble) {
            avatarView.setVisibility(GONE);
        } else if (type != MessageType.CHAT) {
            avatarView.setVisibility(GONE);
        } else if (decorType == BgType.WORLD_CUP) {
            if (model.getRank() > 0) {
                avatarView.setVisibility(VISIBLE);
                if (worldCupView == null) {
                    worldCupView = new WorldCupGuessRightTimesView(getContext());
                }
                worldCupView.setTimes(model.getRank());
                Bitmap bitmap = worldCupView.getViewBitmap();
                avatarView.setImageBitmap(bitmap);
            } else {
                avatarView.setVisibility(GONE);
            }
        } else if (info == null) {
            BgStyle style = bgStyleMap.get(decorType);
            if (style == null || style.decorationIcon <= 0) {
                avatarView.setVisibility(GONE);
            } else {
                avatarView.setVisibility(VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), style.decorationIcon);
                avatarView.setImageBitmap(bitmap);
            }
        } else {
            List<ChatItemUiInfo.ChatDecor> decors = info.decorations;
            if (decors == null || decors.size() == 0) {
                avatarView.setVisibility(GONE);
            } else {
                // 取第一个装饰
                ChatItemUiInfo.ChatDecor chatDecor = decors.get(0);
                if (chatDecor.chatDecor != null && chatDecor.chatDecor.image_dict != null) {
                    // The size is a pair of dp values [width, height] and applies only when
                    // exactly two are given. The margins need exactly four values: the first
                    // becomes the top margin and the fourth a negative right margin. For example,
                    // {2,0,0,5} gives a top of 2dp and a right of -5dp.
                    if (chatDecor.chatDecor.size != null && chatDecor.chatDecor.size.length == 2) {
                        params.width = DisplayUtils.dpToPx(chatDecor.chatDecor.size[0]);
                        params.height = DisplayUtils.dpToPx(chatDecor.chatDecor.size[1]);
                        // The image descriptor's width and height are also set to the pixel size
                        // before it is passed to the image loader.
                        chatDecor.chatDecor.image_dict.width = DisplayUtils.dpToPx(chatDecor.chatDecor.size[0]);
                        chatDecor.chatDecor.image_dict.height = DisplayUtils.dpToPx(chatDecor.chatDecor.size[1]);
                        if (chatDecor.chatDecor.margins != null && chatDecor.chatDecor.margins.length == 4) {
                            params.topMargin = DisplayUtils.dpToPx(chatDecor.chatDecor.margins[0]);
                            params.rightMargin = -DisplayUtils.dpToPx(chatDecor.chatDecor.margins[3]);
                        }
                    }
                    avatarView.setVisibility(VISIBLE);
                    ImageManager.loadImageToView(
                            chatDecor.chatDecor.image_dict,
                            avatarView,
                            DisplayUtils.dpToPx(25f),
                            DisplayUtils.dpToPx(25f));
                } else if (decorType == null || decorType == BgType.NORMAL) {
                    avatarView.setVisibility(GONE);
                } else {
                    if (bgStyleMap.get(decorType) == null || bgStyleMap.get(decorType).decorationIcon <= 0) {
                        avatarView.setVisibility(GONE);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), bgStyleMap.get(decorType).decorationIcon);
                        avatarView.setImageBitmap(bitmap);
                        avatarView.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Builds and sets the message text. The work is posted to `bgLayout` so it runs after the
     * badge views and the button have been laid out and their `getRight()`/`getLeft()` values are
     * real. `callback` runs last, on the UI thread, after the text is set.
     */
    public void setMessageText(String prefix, ChatItemModel model, final Function0<Void> callback) {
        bgLayout.post(() -> {
            StringBuilder prefixSpace = new StringBuilder();

            // Leading spaces are added only when at least one badge is showing, so the text starts
            // after the badges drawn over its first line.
            if (!(roleIcon.getVisibility() == GONE &&
                    fanLevelView.getVisibility() == GONE &&
                    levelView.getVisibility() == GONE &&
                    richLevelView.getVisibility() == GONE)) {

                int roleIconRight = 0;
                if (roleIcon.getVisibility() == VISIBLE) {
                    roleIconRight = roleIcon.getRight();
                }
                int levelRight = 0;
                if (fanLevelView.getVisibility() == VISIBLE) {
                    levelRight = fanLevelView.getRight();
                }
                int seatNoRight = 0;
                if (levelView.getVisibility() == VISIBLE) {
                    seatNoRight = levelView.getRight();
                }
                int richLevelRight = 0;
                if (richLevelView.getVisibility() == VISIBLE) {
                    richLevelRight = richLevelView.getRight();
                }

                List<Integer> rights = new ArrayList<>();
                rights.add(roleIconRight);
                rights.add(levelRight);
                rights.add(seatNoRight);
                rights.add(richLevelRight);
                // 找出四个view最右边的view
                Integer maxRight = Collections.max(rights);

                int prefixTextWidth = 0;
                // Adds one space at a time until its measured width reaches `maxRight - 4` pixels.
                // With `maxRight` 60 and 6px spaces, 9 spaces measure 54 (less than 56) and 10
                // measure 60, so 10 are used.
                while (prefixTextWidth < maxRight - 4) {
                    prefixSpace.append(" ");
                    Paint p = textView.getPaint();
                    prefixTextWidth = (int) p.measureText(prefixSpace.toString());
                }
            }

            String str = "";
            try {
                // When the action button is visible, the prefix must end before the button's left
                // edge minus 5dp; `breakText` returns how many characters fit and stores their
                // width in `widths[0]`.
                if (buttonView.getVisibility() == VISIBLE && !prefix.isEmpty()) {
                    Paint p = textView.getPaint();
                    float[] widths = new float[1];
                    widths[0] = 0;
                    int segmentLength = p.breakText(prefixSpace.toString() + prefix, true, buttonView.getLeft() - DisplayUtils.dpToPx(5f), widths);
                    // The prefix is too long: it is split where it stops fitting. If 8 of 12
                    // characters fit, the string is those 8, a newline, then the last 4.
                    if (segmentLength < (prefixSpace.toString() + prefix).length()) {
                        str += (prefixSpace.toString() + prefix).substring(0, segmentLength) + "\n";
                        str += (prefixSpace.toString() + prefix).substring(segmentLength);
                    } else if (segmentLength == (prefixSpace.toString() + prefix).length()) {
                        if (widths[0] < buttonView.getLeft() - DisplayUtils.dpToPx(5f)) {
                            str += prefixSpace + prefix;
                        } else {
                            str += prefixSpace + prefix + "\n";
                        }
                    } else {
                        str += prefixSpace + prefix;
                    }
                } else {
                    str += prefixSpace + prefix;
                }
            } catch (Exception e) {
                str += prefixSpace + prefix;
            }
            MessageType type = model.getChatType();
            String text = model.getText();
            int specialTextColor;
            int textColor;
            // Types without a colour entry use the `DEFAULT` colours.
            if (colorConfigMap.get(type) == null) {
                specialTextColor = colorConfigMap.get(MessageType.DEFAULT).keywordColor;
                textColor = colorConfigMap.get(MessageType.DEFAULT).textColor;
            } else {
                specialTextColor = colorConfigMap.get(type).keywordColor;
                textColor = colorConfigMap.get(type).textColor;
            }
            SpannableString ssb;
            // If `str` has only spaces or nothing, there is no sender prefix, so only the body is
            // split into coloured parts.
            if (TextUtils.isEmpty(str.trim())) {
                if (type == MessageType.APP_CHAT_AT && model.getUser() != null) {
                    // A mention becomes three spans: "@" and the name both in `defaultColor` with
                    // the mention listener, then the body.
                    ssb = buildSpannable("@", defaultColor, atClickListener, model.getUser().getScreenName() + " ", defaultColor, atClickListener, text, textColor, textClickListener);
                } else if (type == MessageType.REQUEST_SONG_AUDIENCE || type == MessageType.REQUEST_SONG_ANCHOR) {
                    // `lastIndexOf` gives -1 when there is no closing corner bracket, so `index`
                    // is 0. Otherwise everything up to and including the last "」" is highlighted
                    // with the secondary listener.
                    int index = text.lastIndexOf("」") + 1;
                    if (index > 0) {
                        String first = text.substring(0, index);
                        String other = text.substring(index);
                        ssb = buildSpannable(first, highlightColor, secondaryClickListener, other, textColor, textClickListener);
                    } else {
                        ssb = buildSpannable(text, textColor, textClickListener);
                    }
                } else if (model.getChatType() == MessageType.APP_CHAT_SEND_BASEBALL_GIFT) {
                    // Looks for a run of digits followed by a space and "m". `start` holds the
                    // first digit of the current run and is cleared by any character other than a
                    // digit or a space. In "Hit 12 m!", `start` becomes 4, the loop stops at the
                    // "m" at 7, and "12 m" is highlighted.
                    int start = 0;
                    for (int index = 0; index < text.length(); index++) {
                        char c = text.charAt(index);
                        if (c >= '0' && c <= '9') {
                            if (start == 0) {
                                start = index;
                            }
                        } else if (c == 'm' && index > 0 && text.charAt(index - 1) == ' ' && index > 1 && (text.charAt(index - 2) >= '0' && text.charAt(index - 2) <= '9')) {
                            break;
                        } else {
                            if (start > 0 && c != ' ') {
                                start = 0;
                            }
                        }
                    }

                    // The highlight ends at the first "m" after the number; if none is found,
                    // `endIdx` is -1 and the body stays one plain span.
                    int endIdx = text.indexOf("m", start + 1);
                    if (start > 0 && start < endIdx && endIdx < text.length()) {
                        String t1 = text.substring(0, start);
                        String specialText = text.substring(start, endIdx + 1);
                        String t2 = text.substring(endIdx + 1);
                        ssb = buildSpannable(t1, textColor, textClickListener, specialText, highlightColor, textClickListener, t2, textColor, textClickListener);
                    } else {
                        ssb = buildSpannable(text, textColor, textClickListener);
                    }
                } else {
                    ssb = buildSpannable(text, textColor, textClickListener);
                }
            } else {
                // With a sender prefix, the prefix is its own span in the keyword colour and opens
                // the user listener. The other parts follow as in the branches above.
                if (type == MessageType.APP_CHAT_AT && model.getUser() != null) {
                    ssb = buildSpannable(str, specialTextColor, userClickListener, "@", defaultColor, atClickListener, model.getUser().getScreenName() + " ", defaultColor, atClickListener, text, textColor, textClickListener);
                } else if (type == MessageType.REQUEST_SONG_AUDIENCE || type == MessageType.REQUEST_SONG_ANCHOR) {
                    int index = text.lastIndexOf("」") + 1;
                    String t1 = text.substring(0, index);
                    String t2 = text.substring(index);
                    ssb = buildSpannable(str, specialTextColor, userClickListener, t1, highlightColor, secondaryClickListener, t2, textColor, textClickListener);
                } else {
                    ssb = buildSpannable(str, specialTextColor, userClickListener, text, textColor, textClickListener);
                }
            }
            // `buildSpannable` returns null when its first part is empty, and the text view then
            // shows no text.
            textView.setText(ssb);
            // `LinkMovementMethod` is what routes taps to the `ClickableSpan`s; without it, none
            // of the listeners fire.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // `setItem` uses this to set padding once the text is in place.
            callback.invoke();
        });
    }

    /**
     * Shows the like or the welcome view depending on the badge and hides the other with
     * `INVISIBLE`. It then anchors the bubble: to the left of the welcome view with a 4dp gap when
     * either is showing, or with no anchor and a 33dp right margin when both are hidden.
     */
    private void setAction(ChatItemModel model) {
        ActionType badgeType = model.getBadgeType();
        switch (badgeType) {
            case GIFT_LIKE:
                welcomeView.setVisibility(INVISIBLE);
                likeView.setVisibility(VISIBLE);
                likeView.setOnClickListener(welcomeClickListener);
                break;
            case APP_NEW_USER_WELCOME:
                likeView.setVisibility(INVISIBLE);
                welcomeView.setVisibility(VISIBLE);
                welcomeView.setOnClickListener(welcomeClickListener);
                break;
            default:
                welcomeView.setVisibility(INVISIBLE);
                likeView.setVisibility(INVISIBLE);
                break;
        }
        if (welcomeView.getVisibility() == INVISIBLE && likeView.getVisibility() == INVISIBLE) {
            LayoutParams params = (LayoutParams) bgLayout.getLayoutParams();
            // A subject of 0 removes the `LEFT_OF` rule left by an earlier message.
            params.addRule(LEFT_OF, 0);
            params.rightMargin = DisplayUtils.dpToPx(33f);
        } else {
            LayoutParams params = (LayoutParams) bgLayout.getLayoutParams();
            params.addRule(LEFT_OF, R.id.chat_item_welcome);
            params.rightMargin = DisplayUtils.dpToPx(4f);
        }
    }

    /**
     * Chooses the button's icon and text from the message type. Icon -1 is the sentinel for "no
     * button" and hides it before the text is used; icon 0 means text only. The baseball types
     * change only the text and keep the default baseball icon.
     */
    public void setButton(ChatItemModel model) {
        if (model == null) {
            return;
        }
        int icon = R.drawable.icon_baseball_pk_msg;
        int buttonText = -1;
        switch (model.getChatType()) {
            case APP_PROMPT_FOCUS:
                icon = R.drawable.icon_chat_focus;
                buttonText = 2131821300;
                break;
            case APP_PROMPT_GIFT:
                icon = R.drawable.icon_chat_gift;
                buttonText = 2131822059;
                break;
            case APP_PROMPT_CHAT:
                icon = R.drawable.icon_chat_msg;
                buttonText = 2131822046;
                break;
            case APP_PROMPT_SHARE:
                icon = R.drawable.icon_chat_share;
                buttonText = 2131822063;
                break;
            case REQUEST_SONG_ANCHOR:
                icon = 0;
                buttonText = 2131821378;
                break;
            case APP_CHAT_SEND_BASEBALL_GIFT:
                buttonText = 2131821658;
                break;
            case APP_CHAT_HIT_BASEBALL:
                buttonText = 2131822662;
                break;
            case APP_CHAT_SCORE_BASEBALL:
                buttonText = 2131822670;
                break;
            default:
                icon = -1;
                break;
        }
        if (icon == -1) {
            buttonView.setVisibility(GONE);
            return;
        } else {
            buttonView.setVisibility(VISIBLE);
        }
        if (icon != 0) {
            Drawable drawable = getContext().getResources().getDrawable(icon);
            // `setCompoundDrawables` uses the bounds as given, so they are fixed to 16dp here.
            drawable.setBounds(0, 0, DisplayUtils.dpToPx(16f), DisplayUtils.dpToPx(16f));
            buttonView.setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clears any icon left by the previous message.
            buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        buttonView.setText(buttonText);
        // The listener fields are read when the button is clicked, so a listener set after
        // `setButton` still takes effect.
        buttonView.setOnClickListener(v -> {
            if (model.getChatType() == MessageType.REQUEST_SONG_ANCHOR) {
                if (anchorClickListener != null) {
                    anchorClickListener.onClick(v);
                }
            } else {
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Shows the four badges to the left of the text. They are all hidden for prompts, system and
     * family messages, `APP_CHAT_AT_NEW_USER`, and whenever there is no prefix. Otherwise the role
     * icon appears only for `OWNER` and `MANAGER`, the fan level for roles other than `NORMAL` and
     * `OWNER`, the seat for a positive seat index, and the rich badge for a gift count above 1.
     */
    public void setLevels(ChatItemModel model, String prefix) {
        if (model == null || isAppPrompt(model.getChatType()) || model.getChatType() == MessageType.SYSTEM || model.getChatType() == MessageType.APP_CHAT_AT_NEW_USER ||
                model.getChatType() == MessageType.ADMIN_FAMILY || model.getChatType() == MessageType.NORMAL_FAMILY || model.getChatType() == MessageType.SYSTEM_NORMAL || StringUtils.isEmpty(prefix)) {
            roleIcon.setVisibility(GONE);
            fanLevelView.setVisibility(GONE);
            levelView.setVisibility(GONE);
            richLevelView.setVisibility(GONE);
            return;
        }

        int roleId = -1;
        switch (model.getFamilyRole()) {
            case OWNER:
                roleId = R.drawable.family_master_chat;
                break;
            case MANAGER:
                roleId = R.drawable.family_administrator_chat;
                break;
        }
        if (roleId == -1 || StringUtils.isEmpty(prefix)) {
            roleIcon.setVisibility(GONE);
        } else {
            roleIcon.setVisibility(VISIBLE);
            roleIcon.setImageResource(roleId);
        }

        if (model.getFamilyRole() == FamilyRole.NORMAL || model.getFamilyRole() == FamilyRole.OWNER) {
            fanLevelView.setVisibility(GONE);
        } else {
            fanLevelView.setVisibility(VISIBLE);
            fanLevelView.setLevel(model.getLevel());
        }

        if (model.getSeatIndex() > 0) {
            levelView.setVisibility(VISIBLE);
            levelView.setLevel(model.getSeatIndex(), model.getDuration() == 0 ? 10001 : -1);
        } else {
            levelView.setVisibility(GONE);
        }

        if (model.getGiftCount() > 1) {
            richLevelView.setVisibility(VISIBLE);
            richLevelView.setLevel(model.getGiftCount(), 10000);
        } else {
            richLevelView.setVisibility(GONE);
        }
    }

    /**
     * Entry point for rendering one model; null is ignored. The order matters: badges and the
     * button must be set before `setMessageText` measures them, and `setDecor` must run before the
     * callback checks the decoration's visibility. Any exception is swallowed, which can leave the
     * row partly updated.
     */
    public void setItem(int chatItemBgId, ChatItemModel model) {
        if (model == null) {
            return;
        }
        try {
            ChatItemUiInfo.ChatItemBgInfo chatItemBgInfo = null;
            // The config is parsed into the shared static map only while that map is still null.
            if (bgInfoMap == null) {
                bgInfoMap = JacksonUtils.readValue(
                        ConfigFileUtil.getFromFile("chat_bg_type"),
                        new TypeReference<HashMap<Integer, ChatItemUiInfo.ChatItemBgInfo>>() {
                        });
            }
            if (bgInfoMap != null) {
                chatItemBgInfo = bgInfoMap.get(chatItemBgId);
            }
            String prefix = buildPrefix(model);
            setLevels(model, prefix);
            setButton(model);
            setAction(model);
            setBackground(model, chatItemBgInfo);
            setDecor(model, chatItemBgInfo);
            // The right padding grows to 15dp when a decoration is shown, leaving room for it;
            // otherwise the padding is the same on both sides.
            setMessageText(prefix, model, () -> {
                if (avatarView.getVisibility() == VISIBLE) {
                    bgLayout.setPadding(
                            DisplayUtils.dpToPx(4.5f),
                            DisplayUtils.dpToPx(3f),
                            DisplayUtils.dpToPx(15f),
                            DisplayUtils.dpToPx(3f));
                } else {
                    bgLayout.setPadding(DisplayUtils.dpToPx(4.5f),
                            DisplayUtils.dpToPx(3f),
                            DisplayUtils.dpToPx(4.5f),
                            DisplayUtils.dpToPx(3f));
                }
                return null;
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * `ROOM` messages are drawn 1sp smaller; a size of 14 gives 13sp.
     */
    public void setTextSize(int size, ChatItemModel model) {
        if (model.getChatType() == MessageType.ROOM) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 1);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Returns the sender prefix, or an empty string for an empty sub text, prompts and system
     * messages. `CHAT` and `APP_CHAT_AT` add a colon, so "abc" becomes "abc: ". `LUCKY_BAG` and
     * family messages keep "abc " but strip every "abc" from the model's own text, which changes
     * the model in place.
     */
    public String buildPrefix(ChatItemModel model) {
        MessageType msgType = model.getChatType();
        String prefix = model.getSubText();
        if (TextUtils.isEmpty(prefix) || isAppPrompt(msgType) ||
                msgType == MessageType.SYSTEM || msgType == MessageType.SYSTEM_NORMAL) {
            return "";
        }
        if (msgType == MessageType.CHAT || msgType == MessageType.APP_CHAT_AT) {
            prefix += ":";
        } else if (msgType == MessageType.LUCKY_BAG || msgType == MessageType.ADMIN_FAMILY || msgType == MessageType.NORMAL_FAMILY) {
            if (!StringUtils.isEmpty(model.getText())) {
                model.setText(model.getText().replace(prefix, ""));
            }
        }
        return prefix + " ";
    }

    /**
     * These shorter overloads pass null for the parts they omit; the four-part version treats a
     * null part as absent.
     */
    private SpannableString buildSpannable(String str1, int color1, View.OnClickListener listener1) {
        return buildSpannable(str1, color1, listener1, null, 0, null);
    }

    private SpannableString buildSpannable(String str1, int color1, View.OnClickListener listener1,
                                           String str2, int color2, View.OnClickListener listener2) {
        return buildSpannable(str1, color1, listener1, str2, color2, listener2, null, 0, null);
    }

    private SpannableString buildSpannable(String str1, int color1, View.OnClickListener listener1,
                                           String str2, int color2, View.OnClickListener listener2,
                                           String str3, int color3, View.OnClickListener listener3) {
        return buildSpannable(str1, color1, listener1, str2, color2, listener2, str3, color3, listener3, null, 0, null);
    }

    /**
     * Joins the non-empty parts and gives each one a `ListenerSpan` with its own colour and
     * listener, with offsets that follow one another. For "abc: " and "hello", the spans are [0,5)
     * and [5,10). It returns null when the first part is empty, and it stops adding spans at the
     * first empty part after the first.
     */
    private SpannableString buildSpannable(String str1, int color1, View.OnClickListener listener1,
                                           String str2, int color2, View.OnClickListener listener2,
                                           String str3, int color3, View.OnClickListener listener3,
                                           String str4, int color4, View.OnClickListener listener4) {
        if (TextUtils.isEmpty(str1)) {
            return null;
        }
        String combinedStr = str1;
        if (!TextUtils.isEmpty(str2)) {
            combinedStr += str2;
        }
        if (!TextUtils.isEmpty(str3)) {
            combinedStr += str3;
        }
        if (!TextUtils.isEmpty(str4)) {
            combinedStr += str4;
        }

        int start = 0;
        int end = str1.length();
        SpannableString ssb = new SpannableString(combinedStr);
        ListenerSpan span1 = new ListenerSpan(listener1, color1);
        // With `SPAN_INCLUSIVE_EXCLUSIVE`, each span covers its own part only and does not take in
        // the first character of the next part.
        ssb.setSpan(span1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (TextUtils.isEmpty(str2)) {
            return ssb;
        }

        start = str1.length();
        end = end + str2.length();
        ListenerSpan span2 = new ListenerSpan(listener2, color2);
        ssb.setSpan(span2, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (TextUtils.isEmpty(str3)) {
            return ssb;
        }

        start = start + str2.length();
        end = end + str3.length();
        ListenerSpan span3 = new ListenerSpan(listener3, color3);
        ssb.setSpan(span3, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (TextUtils.isEmpty(str4)) {
            return ssb;
        }

        start = start + str3.length();
        end = end + str4.length();
        ListenerSpan span4 = new ListenerSpan(listener4, color4);
        ssb.setSpan(span4, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public boolean isAppPrompt(MessageType type) {
        return type == MessageType.APP_PROMPT_CHAT ||
                type == MessageType.APP_PROMPT_FOCUS ||
                type == MessageType.APP_PROMPT_FOCUSED ||
                type == MessageType.APP_PROMPT_GIFT ||
                type == MessageType.APP_PROMPT_SHARE ||
                type == MessageType.APP_CHAT_SEND_BASEBALL_GIFT ||
                type == MessageType.APP_CHAT_HIT_BASEBALL ||
                type == MessageType.APP_CHAT_SCORE_BASEBALL;
    }

    /**
     * A `ClickableSpan` that forwards clicks to a listener it holds only weakly. The caller must
     * keep the listener strongly reachable, or clicks silently do nothing once it is collected.
     */
    static class ListenerSpan extends ClickableSpan {

        private final WeakReference<View.OnClickListener> listenerWeakReference;
        private final int color;

        public ListenerSpan(View.OnClickListener listener, int color) {
            listenerWeakReference = new WeakReference<>(listener);
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (listenerWeakReference.get() != null) {
                listenerWeakReference.get().onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
