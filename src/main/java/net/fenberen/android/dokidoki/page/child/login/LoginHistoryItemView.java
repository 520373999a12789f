/*
 * Shows one saved login account as a tappable item. setData uses the platform code to choose the
 * icon and background, the is_bind flag to choose whether a marker is shown, and the two screen
 * names to choose which name views are filled. A tap posts a count event through
 * PlatformClickListener. findCachedView looks up child views once and keeps them in a map, so
 * setData can be called again on the same item without searching the layout again.
 */
package net.fenberen.android.dokidoki.page.child.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

import kotlin.text.StringsKt;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.bean.LoginHistoryPlatformsBean;

public final class LoginHistoryItemView extends FrameLayout {

  public LoginHistoryItemView(Context context) {
    this(context, null, 0);
  }

  public LoginHistoryItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @SuppressLint("SetTextI18n")
  public final void setData(LoginHistoryPlatformsBean data) {
    // data must not be null, since its fields are read right away. Codes 0, 1, 2 and 3 show the
    // google, mobile, twitter and fb icon with the matching background. Code 8 hides the icon and
    // uses the dokiid background. Any other code leaves the icon and background as a previous
    // setData call left them.
    int platform = data.platform;
    if (platform != 0) {
      if (platform != 1) {
        if (platform != 2) {
          if (platform != 3) {
            if (platform == 8) {
              ImageView imageView = (ImageView) findCachedView(R.id.ivIcon);
              imageView.setVisibility(View.GONE);
              ((ConstraintLayout) findCachedView(R.id.clItem)).setBackgroundResource(R.drawable.bg_login_history_item_dokiid);
            }
          } else {
            ImageView imageView2 = (ImageView) findCachedView(R.id.ivIcon);
            imageView2.setVisibility(View.VISIBLE);
            ((ImageView) findCachedView(R.id.ivIcon)).setImageResource(R.drawable.ic_login_his_fb);
            ((ConstraintLayout) findCachedView(R.id.clItem)).setBackgroundResource(R.drawable.bg_login_history_item_fb);
          }
        } else {
          ImageView imageView3 = (ImageView) findCachedView(R.id.ivIcon);
          imageView3.setVisibility(View.VISIBLE);
          ((ImageView) findCachedView(R.id.ivIcon)).setImageResource(R.drawable.ic_login_his_twitter);
          ((ConstraintLayout) findCachedView(R.id.clItem)).setBackgroundResource(R.drawable.bg_login_history_item_tt);
        }
      } else {
        ImageView imageView4 = (ImageView) findCachedView(R.id.ivIcon);
        imageView4.setVisibility(View.VISIBLE);
        ((ImageView) findCachedView(R.id.ivIcon)).setImageResource(R.drawable.ic_login_his_mobile);
        ((ConstraintLayout) findCachedView(R.id.clItem)).setBackgroundResource(R.drawable.bg_login_history_item_phn);
      }
    } else {
      ImageView imageView5 = (ImageView) findCachedView(R.id.ivIcon);
      imageView5.setVisibility(View.VISIBLE);
      ((ImageView) findCachedView(R.id.ivIcon)).setImageResource(R.drawable.ic_login_his_google);
      ((ConstraintLayout) findCachedView(R.id.clItem)).setBackgroundResource(R.drawable.bg_login_history_item_gg);
    }
    // is_bind 0 shows the ivWeiBangDing marker; any other value makes it INVISIBLE, which keeps
    // its space in the layout.
    if (data.is_bind == 0) {
      ImageView imageView6 = (ImageView) findCachedView(R.id.ivWeiBangDing);
      imageView6.setVisibility(View.VISIBLE);
    } else {
      ImageView imageView7 = (ImageView) findCachedView(R.id.ivWeiBangDing);
      imageView7.setVisibility(View.INVISIBLE);
    }
    // With both names present, the doki name goes in tvName, the platform name with a leading "("
    // goes in tvName2, and tvBracket is shown. For example, "Ann" and "ann_g" show "Ann" and
    // "(ann_g". The unused name view is cleared.
    if (!StringsKt.isBlank((CharSequence) data.doki_screen_name) && !StringsKt.isBlank((CharSequence) data.platform_screen_name)) {
      TextView textView = (TextView) findCachedView(R.id.tvName3);
      textView.setText("");
      TextView textView2 = (TextView) findCachedView(R.id.tvName);
      textView2.setText(data.doki_screen_name);
      TextView textView3 = (TextView) findCachedView(R.id.tvName2);
      textView3.setText("(" + data.platform_screen_name);
      TextView textView4 = (TextView) findCachedView(R.id.tvBracket);
      textView4.setVisibility(View.VISIBLE);
    } else if (!StringsKt.isBlank((CharSequence) data.doki_screen_name)) {
      TextView textView5 = (TextView) findCachedView(R.id.tvName);
      textView5.setText("");
      TextView textView6 = (TextView) findCachedView(R.id.tvName2);
      textView6.setText("");
      TextView textView7 = (TextView) findCachedView(R.id.tvName3);
      textView7.setText(data.doki_screen_name);
      TextView textView8 = (TextView) findCachedView(R.id.tvBracket);
      textView8.setVisibility(View.GONE);
    } else if (!StringsKt.isBlank((CharSequence) data.platform_screen_name)) {
      TextView textView9 = (TextView) findCachedView(R.id.tvName);
      textView9.setText("");
      TextView textView10 = (TextView) findCachedView(R.id.tvName2);
      textView10.setText("");
      TextView textView11 = (TextView) findCachedView(R.id.tvName3);
      textView11.setText(data.platform_screen_name);
      TextView textView12 = (TextView) findCachedView(R.id.tvBracket);
      textView12.setVisibility(View.GONE);
    }
    // A new listener is set on each call, so the tap always reports the platform of the most
    // recent data.
    setOnClickListener(new PlatformClickListener(data));
  }

  public LoginHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The layout is inflated into this FrameLayout. findCachedView depends on this, because it
    // searches this view's children.
    LayoutInflater.from(context).inflate(R.layout.view_item_login_history, this);
  }

  private HashMap viewCache;

  /**
   * The map is created on first use, and each id is searched with findViewById only once. For
   * example, a second call with R.id.ivIcon returns the stored view. If the lookup returns null,
   * the id is searched again on the next call.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }
}
