/*
 * Turns a string into styled, clickable text in a TextView. applyLinks splits markup holding <link
 * value='…' color='…' href='…'>label</link> elements into plain and link pieces and gives each
 * link a span that opens its href after a login check. showComment puts an optional "@name " span
 * before the comment body, and each span posts an event when clicked. showReplyMention fills an
 * EditText with "@name :" marked by a CommentAtUserSpan, focuses it and raises the keyboard, and
 * getCommentAtUserSpan reads that span back later. The three display methods do nothing when the
 * stored text is empty or the view is null, and fall back to plain text if building the spans
 * throws.
 */
package net.fenberen.android.dokidoki.video.videotag;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.video.event.VideoCommentLongClickEvent;
import net.fenberen.android.dokidoki.video.event.VideoUserMenuEvent;
import net.fenberen.android.dokidoki.video.model.VideoComment;
import net.fenberen.android.lib_core.event.EventManager;

public class VideoActivityLinkParser {
    
    private TextView textView;
    /**
     * The markup for applyLinks, the fallback text for showComment, and the name shown after "@"
     * for showReplyMention.
     */
    private String linkText;

    public VideoActivityLinkParser(String linkText, TextView textView) {
        this.linkText = linkText;
        this.textView = textView;
    }
    
    /**
     * linkText is null here, so applyLinks, showComment and showReplyMention all return at once
     * and only getCommentAtUserSpan does anything.
     */
    public VideoActivityLinkParser(TextView textView) {
        this(null, textView);
    }
    
    /**
     * Each pass cuts off the text before the first "<link" as a plain piece, parses the link, and
     * goes on with the text after "</link>". E.g. "Hi <link value='v' color='#ff0000'
     * href='u'>Go</link>!" yields "Hi ", a red link "Go" with openUrl "u", then "!". Every path
     * adds a piece, so the list always ends with a plain piece, which may be empty.
     */
    private List<LinkSegment> parseLinks(String text) {
        List<LinkSegment> list = new ArrayList<VideoActivityLinkParser.LinkSegment>();
        while (true) {
            int linkStart = text.indexOf("<link");
            if (linkStart == -1) {
                LinkSegment linkSegment = new LinkSegment();
                linkSegment.text = text;
                list.add(linkSegment);
                break;
            } else {
                // This looks for the first '>' anywhere in the remaining text; if there is none,
                // the rest is kept as plain text and parsing stops.
                int linkInfoClose = text.indexOf(">");
                if (linkInfoClose == -1) {
                    // format not correct
                    LinkSegment linkSegment = new LinkSegment();
                    linkSegment.text = text;
                    list.add(linkSegment);
                    break;
                }
                
                // If "</link>" is missing, linkEnd is -1 and the substring below throws;
                // applyLinks catches that and shows the raw string.
                int linkEnd = text.indexOf("</link>");
                if (linkInfoClose != -1) {
                    LinkSegment sub_text = new LinkSegment();
                    sub_text.text = text.substring(0, linkStart);
                    list.add(sub_text);
                    
                    String link = text.substring(linkStart, linkEnd);

                    // 7 is the length of "value='", so value_start points at the first character
                    // of the value and value_end at its closing quote.
                    int value_start = link.indexOf("value='") + 7;
                    int value_end = link.indexOf("'", value_start);
                    LinkSegment linkSegment = new LinkSegment();
                    linkSegment.value = link.substring(value_start, value_end);

                    int color_start = link.indexOf("color='") + 7;
                    int color_end = link.indexOf("'", color_start);
                    // The label is everything after the first '>' in the link slice, which runs up
                    // to but not including "</link>".
                    linkSegment.text = link.substring(link.indexOf(">") + 1);
                    try {
                        // Any failure here, whether a color name parseColor rejects or a missing
                        // attribute that makes the substring throw, leaves the piece with
                        // defaultColor.
                        linkSegment.color = Color.parseColor(link.substring(color_start, color_end).trim());
                    } catch (Exception e) {
                        linkSegment.color = LinkSegment.defaultColor;
                    }
                    
                    // 6 is the length of "href='", in the same way as the value and color offsets
                    // above.
                    int href_start = link.indexOf("href='") + 6;
                    int href_end = link.indexOf("'", href_start);
                    if (href_start > 0 && href_end > 0) {
                        linkSegment.openUrl = link.substring(href_start, href_end);
                    }
                    // 2 equals TYPE_LINK, the value applyLinks checks before adding a LinkSpan.
                    linkSegment.type = 2;
                    list.add(linkSegment);
                    // 7 is the length of "</link>", so the next pass starts just after the closing
                    // tag.
                    text = text.substring(linkEnd + 7);
                } else {
                    // format not correct
                    LinkSegment linkSegment = new LinkSegment();
                    linkSegment.text = text;
                    list.add(linkSegment);
                    break;
                }
            }
        }

        return list;
    }
    
    public void applyLinks() {
        if (!TextUtils.isEmpty(linkText) && textView != null) {
            try {
                List<LinkSegment> list = parseLinks(linkText);
                if (list.size() == 0) {
                    // parse error
                    textView.setText(linkText);
                    return;
                }
                
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // A transparent highlight and background keep a tapped span from showing a
                // coloured box behind it.
                textView.setHighlightColor(Color.TRANSPARENT);
                textView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                textView.setBackgroundColor(Color.TRANSPARENT);

                // lets the clickable spans receive clicks
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            
                for (LinkSegment linkSegment : list) {
                    // start and end bracket just this piece's text in the builder, so a link span
                    // covers only its label.
                    int start = ssb.length();
                    
                    ssb.append(linkSegment.text);
                    
                    int end = ssb.length();
                    
                    if (linkSegment.type == LinkSegment.TYPE_LINK) {
                        // type "link"
                        ssb.setSpan(new LinkSpan(linkSegment.openUrl, linkSegment.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                
                textView.setText(ssb);
            } catch (Exception e) {
                // Any exception while parsing or building shows the unparsed markup as plain text.
                textView.setText(linkText);
            }
        }
    }
    
    public void showComment(User user, VideoComment comment, int position) {
        if (!TextUtils.isEmpty(linkText) && textView != null) {
            try {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                textView.setHighlightColor(Color.TRANSPARENT);
                textView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                textView.setBackgroundColor(Color.TRANSPARENT);
                
                // lets the clickable spans receive clicks
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                // Without a valid user there is no prefix, and the comment span starts at offset
                // 0.
                if (User.isValid(user)) {
                    ssb.append("@").append(user.getScreenName()).append(" ");
                    ssb.setSpan(new ActionSpan(user, ActionSpan.TYPE_USER, position), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                
                int start = ssb.length();
                ssb.append(comment.commentContent);
                
                ssb.setSpan(new ActionSpan(comment, ActionSpan.TYPE_COMMENT, position), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                textView.setText(ssb);
            } catch (Exception e) {
                // The plain fallback uses linkText as the body and adds the name whenever user is
                // non-null, even if it did not pass User.isValid.
                if (user != null) {
                    textView.setText("@" + user.getScreenName() + " " +  linkText);
                } else {
                    textView.setText(linkText);
                }
            }
        }
    }
    
    public void showReplyMention(User toUser, long toCid) {
        if (!TextUtils.isEmpty(linkText) && textView != null && User.isValid(toUser) && textView instanceof EditText) {
            try {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                textView.setHighlightColor(Color.TRANSPARENT);
                textView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
                textView.setBackgroundColor(Color.TRANSPARENT);
                
                // lets the clickable spans receive clicks
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                
                ssb.append("@").append(linkText).append(" :");
                
                // The span stores the reply target's uid, the comment id and the prefix length, so
                // the values can be read back from the edited text later.
                ssb.setSpan(new CommentAtUserSpan(Color.parseColor("#ffed43"), toUser.uid, toCid, ssb.length()), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(ssb);
                
                textView.requestFocus();
                textView.requestFocusFromTouch();
                
                // Focus and the soft keyboard are requested so the user can type straight after
                // the prefix, and the cursor is then put at the end of it.
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(textView, 0);
                }
                
                ((EditText)textView).setSelection(ssb.length());
            } catch (Exception e) {
                // This fallback writes the prefix with no span, so getCommentAtUserSpan then
                // returns null.
                textView.setText("@" + linkText + " :");

                textView.requestFocus();
                textView.requestFocusFromTouch();
                
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(textView, 0);
                }
                
                ((EditText)textView).setSelection(textView.length());
            }
        }
    }
    
    /**
     * Returns the first CommentAtUserSpan found anywhere in the EditText's current text, or null
     * if the view is not an EditText or holds none.
     */
    public CommentAtUserSpan getCommentAtUserSpan() {
        CommentAtUserSpan atUserSpan = null;
        if (textView != null && textView instanceof EditText) {
           CommentAtUserSpan[] spans = ((EditText)textView).getText().getSpans(0, textView.length(), CommentAtUserSpan.class);
           if (spans.length > 0) {
               atUserSpan = spans[0];
           }
        }
        
        return atUserSpan;
    }
    
    /**
     * Only colours the mention and carries the reply target; it is not clickable.
     */
    public static class CommentAtUserSpan extends ForegroundColorSpan {
        
        public String replyUid;
        public long replyCid;
        public int length;
        
        public CommentAtUserSpan(int color, String replyUid, long replyCid, int length) {
            super(color);
            this.replyUid = replyUid;
            this.replyCid = replyCid;
            this.length = length;
        }
        
    }
    
    /**
     * A link from applyLinks, coloured with its piece's color and opening its URL when tapped.
     */
    private static class LinkSpan extends ClickableSpan {
        
        String url;
        int color;

        public LinkSpan(String url, int color) {
            this.url = url;
            this.color = color;
        }
        
        @Override
        public void onClick(View view) {
            
            // A bare "video.rank" is rewritten to the local scheme; the field keeps the rewritten
            // value for later clicks.
            if ("video.rank".equals(url)) {
                url = "local://video.rank";
            }
            
            // When loginIfNeeded returns true the URL is not opened on this click.
            if (AccountManager.getInstance().loginIfNeeded("video")) {
                return;
            }
            
            OpenUrlHandler.openUrl(url, CommonUtils.getBaseActivityFromView(view));
        }
        
        @Override
        public void updateDrawState(final TextPaint textPaint) {
            // After the default link styling, the piece's colour replaces the link colour and the
            // underline, background and shadow are removed.
            super.updateDrawState(textPaint);
            textPaint.setColor(color);
            textPaint.setUnderlineText(false);
            textPaint.bgColor = Color.TRANSPARENT;
            textPaint.linkColor = Color.TRANSPARENT;
            textPaint.clearShadowLayer();
        }
        
    }
    
    /**
     * Clickable span for a comment row: the constructor used fills either user or comment, and
     * type chooses which event a click posts and which colour is drawn; position goes into the
     * event unchanged.
     */
    public static class ActionSpan extends ClickableSpan {
        
        public static final int TYPE_USER = 1;
        public static final int TYPE_COMMENT = 2;
        
        User user;
        VideoComment comment;
        int type;
        int position;
        
        public ActionSpan(User user, int type, int position) {
            this.user = user;
            this.type = type;
            this.position = position;
        }

        public ActionSpan(VideoComment comment, int type, int position) {
            this.comment = comment;
            this.type = type;
            this.position = position;
        }
        
        @Override
        public void onClick(View widget) {
            // A type other than the two constants posts nothing.
            switch (type) {
                case TYPE_USER:
                EventManager.postDefaultEvent(new VideoUserMenuEvent(user, position));
                break;
                
                case TYPE_COMMENT:
                EventManager.postDefaultEvent(new VideoCommentLongClickEvent(comment, position));
                break;
            }
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Users are drawn in yellow and comment text in white, with no underline, background
            // or shadow.
            switch (type) {
            case TYPE_USER:
                ds.setColor(Color.parseColor("#ffed43"));
                break;
                
            case TYPE_COMMENT:
                ds.setColor(Color.parseColor("#ffffff"));
                break;
            }
            ds.setUnderlineText(false);
            ds.bgColor = Color.TRANSPARENT;
            ds.linkColor = Color.TRANSPARENT;
            ds.clearShadowLayer();
        }
        
    }
    
    /**
     * One parsed piece of markup; a new piece is plain text with empty strings and the default
     * colour until parseLinks fills it in.
     */
    protected static class LinkSegment {
        
        public static final int defaultColor = Color.parseColor("#d5d5d5");
        
        public static final int highlightColor = Color.parseColor("#ffed43");
        public static final int yellowColor = Color.parseColor("#ffff00");
        
        public static final int TYPE_TEXT = 1;
        public static final int TYPE_LINK = 2;
        
        int type = TYPE_TEXT;
        String text = "";
        String value = "";
        String openUrl = "";
        int color = defaultColor;
        
        @Override
        public String toString() {
            // Leaves out the text itself, printing only type, value, URL and colour.
            return "type : " + type + ", value : " + value + ", openUrl = " + openUrl + ", color = " + color;
        }
        
    }

}
