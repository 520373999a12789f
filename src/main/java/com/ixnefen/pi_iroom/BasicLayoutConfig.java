/*
 * Immutable value implementation of PSiRoom.LayoutConfig holding an Activity, the root ViewGroup,
 * the initial UserWindow list and an update listener. Instances are created only through the
 * nested Builder: its setters reject null at once, and build() refuses to construct until all four
 * values are present, so the accessors never return null. equals and hashCode work field by field
 * in the same order, so two equal BasicLayoutConfig objects also hash alike.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;

import java.util.List;

final class BasicLayoutConfig extends PSiRoom.LayoutConfig {

  private final Activity activity;
  private final ViewGroup rootLayout;
  /**
   * Stored by reference as handed to the builder, so a later change to the caller's list shows
   * through initWindows(), equals and hashCode.
   */
  private final List<UserWindow> initWindows;
  private final UserWindowUpdateListener userWindowUpdateListener;

  /**
   * Private, so Builder.build(), which has already ruled out nulls, is the only way to obtain an
   * instance.
   */
  private BasicLayoutConfig(Activity activity,
                            ViewGroup rootLayout,
                            List<UserWindow> initWindows,
                            UserWindowUpdateListener userWindowUpdateListener) {
    this.activity = activity;
    this.rootLayout = rootLayout;
    this.initWindows = initWindows;
    this.userWindowUpdateListener = userWindowUpdateListener;
  }

  @Override
  public Activity activity() {
    return activity;
  }

  @Override
  public ViewGroup rootLayout() {
    return rootLayout;
  }

  @Override
  public List<UserWindow> initWindows() {
    return initWindows;
  }

  @Override
  public UserWindowUpdateListener userWindowUpdateListener() {
    return userWindowUpdateListener;
  }

  @Override
  public String toString() {
    return "LayoutConfig{activity=" + activity + ", rootLayout=" + rootLayout
        + ", initWindows=" + initWindows + ", userWindowUpdateListener="
        + userWindowUpdateListener + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality goes through the PSiRoom.LayoutConfig accessors, so it also holds against other
    // implementations with the same four values.
    if (o instanceof PSiRoom.LayoutConfig) {
      PSiRoom.LayoutConfig that = (PSiRoom.LayoutConfig) o;
      // This object's fields are non-null by construction, so these equals calls cannot throw; a
      // null from the other object's accessor simply makes the result false.
      return activity.equals(that.activity())
          && rootLayout.equals(that.rootLayout())
          && initWindows.equals(that.initWindows())
          && userWindowUpdateListener.equals(that.userWindowUpdateListener());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by the prime 1000003 and XOR-ing its hash, letting
    // int overflow wrap; the first step, for example, turns 1 into 1000003 before the activity's
    // hash is mixed in.
    int h = 1;
    h *= 1000003;
    h ^= activity.hashCode();
    h *= 1000003;
    h ^= rootLayout.hashCode();
    h *= 1000003;
    h ^= initWindows.hashCode();
    h *= 1000003;
    h ^= userWindowUpdateListener.hashCode();
    return h;
  }

  /**
   * Collects the four values in any order; each field stays null until its setter runs, which is
   * how build() tells what is missing.
   */
  static final class Builder extends PSiRoom.LayoutConfig.Builder {

    private Activity activity;
    private ViewGroup rootLayout;
    private List<UserWindow> initWindows;
    private UserWindowUpdateListener userWindowUpdateListener;

    @Override
    public PSiRoom.LayoutConfig.Builder activity(Activity activity) {
      // Rejecting null here makes the failure point at the faulty call, instead of surfacing later
      // in build() as a missing property.
      if (activity == null) {
        throw new NullPointerException("Null activity");
      }
      this.activity = activity;
      return this;
    }

    @Override
    public PSiRoom.LayoutConfig.Builder rootLayout(ViewGroup rootLayout) {
      if (rootLayout == null) {
        throw new NullPointerException("Null rootLayout");
      }
      this.rootLayout = rootLayout;
      return this;
    }

    @Override
    public PSiRoom.LayoutConfig.Builder initWindows(List<UserWindow> initWindows) {
      if (initWindows == null) {
        throw new NullPointerException("Null initWindows");
      }
      this.initWindows = initWindows;
      return this;
    }

    @Override
    public PSiRoom.LayoutConfig.Builder userWindowUpdateListener(
        UserWindowUpdateListener userWindowUpdateListener) {
      if (userWindowUpdateListener == null) {
        throw new NullPointerException("Null userWindowUpdateListener");
      }
      this.userWindowUpdateListener = userWindowUpdateListener;
      return this;
    }

    @Override
    public PSiRoom.LayoutConfig build() {
      // Every unset property name is appended with a leading space, so one exception lists all the
      // gaps; setting only activity, for example, yields "Missing required properties: rootLayout
      // initWindows userWindowUpdateListener".
      String missing = "";
      if (activity == null) {
        missing += " activity";
      }
      if (rootLayout == null) {
        missing += " rootLayout";
      }
      if (initWindows == null) {
        missing += " initWindows";
      }
      if (userWindowUpdateListener == null) {
        missing += " userWindowUpdateListener";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new BasicLayoutConfig(activity, rootLayout, initWindows, userWindowUpdateListener);
    }
  }
}
