/*
 * Immutable value implementation of PIiRoom.LayoutConfig that combines three drag settings (a
 * draggable flag, an int distance threshold and a long press-time threshold) with the Activity,
 * root ViewGroup, initial UserWindow list and update listener. Only the nested Builder creates
 * instances. Its object setters reject null, and build() names every property still unset, the
 * primitive ones included, before calling the private constructor. equals and hashCode cover all
 * seven fields in declaration order.
 */
package com.ixnefen.pi_iroom;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;

import java.util.List;

final class DraggableLayoutConfig extends PIiRoom.LayoutConfig {

  private final boolean draggable;
  private final int dragDistanceThreshold;
  /**
   * A long, so hashCode folds its upper and lower 32 bits together before mixing it into the int
   * hash.
   */
  private final long pressTimeThreshold;
  private final Activity activity;
  private final ViewGroup rootLayout;
  private final List<UserWindow> initWindows;
  private final UserWindowUpdateListener userWindowUpdateListener;

  /**
   * Private; reached only from Builder.build() after all seven values have been checked as set.
   */
  private DraggableLayoutConfig(boolean draggable,
                                int dragDistanceThreshold,
                                long pressTimeThreshold,
                                Activity activity,
                                ViewGroup rootLayout,
                                List<UserWindow> initWindows,
                                UserWindowUpdateListener userWindowUpdateListener) {
    this.draggable = draggable;
    this.dragDistanceThreshold = dragDistanceThreshold;
    this.pressTimeThreshold = pressTimeThreshold;
    this.activity = activity;
    this.rootLayout = rootLayout;
    this.initWindows = initWindows;
    this.userWindowUpdateListener = userWindowUpdateListener;
  }

  @Override
  public boolean draggable() {
    return draggable;
  }

  @Override
  public int dragDistanceThreshold() {
    return dragDistanceThreshold;
  }

  @Override
  public long pressTimeThreshold() {
    return pressTimeThreshold;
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
    return "LayoutConfig{draggable=" + draggable + ", dragDistanceThreshold=" + dragDistanceThreshold
        + ", pressTimeThreshold=" + pressTimeThreshold + ", activity=" + activity
        + ", rootLayout=" + rootLayout + ", initWindows=" + initWindows
        + ", userWindowUpdateListener=" + userWindowUpdateListener + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PIiRoom.LayoutConfig) {
      PIiRoom.LayoutConfig that = (PIiRoom.LayoutConfig) o;
      // Primitives are compared with ==, and the object fields with equals on this side's non-null
      // values, so a differing or null value from the other config gives false instead of
      // throwing.
      return draggable == that.draggable()
          && dragDistanceThreshold == that.dragDistanceThreshold()
          && pressTimeThreshold == that.pressTimeThreshold()
          && activity.equals(that.activity())
          && rootLayout.equals(that.rootLayout())
          && initWindows.equals(that.initWindows())
          && userWindowUpdateListener.equals(that.userWindowUpdateListener());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false, so the flag changes
    // the hash either way.
    h ^= draggable ? 1231 : 1237;
    h *= 1000003;
    h ^= dragDistanceThreshold;
    h *= 1000003;
    // This is the same fold as Long.hashCode: XOR the upper 32 bits onto the lower and keep the
    // low int. For example, 500L gives 500, while 1L<<32 gives 1.
    h ^= (int) ((pressTimeThreshold >>> 32) ^ pressTimeThreshold);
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

  static final class Builder extends PIiRoom.LayoutConfig.Builder {

    // A null value means the property has not been set yet
    private Boolean draggable;
    /**
     * Boxed although the setter takes an int, because a primitive would default to 0 and build()
     * could not tell a forgotten threshold from a deliberate zero.
     */
    private Integer dragDistanceThreshold;
    private Long pressTimeThreshold;
    private Activity activity;
    private ViewGroup rootLayout;
    private List<UserWindow> initWindows;
    private UserWindowUpdateListener userWindowUpdateListener;

    @Override
    public PIiRoom.LayoutConfig.Builder draggable(boolean draggable) {
      // Autoboxing stores a non-null Boolean, so the property counts as set even when false; a
      // later call overwrites it.
      this.draggable = draggable;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder dragDistanceThreshold(int dragDistanceThreshold) {
      this.dragDistanceThreshold = dragDistanceThreshold;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder pressTimeThreshold(long pressTimeThreshold) {
      this.pressTimeThreshold = pressTimeThreshold;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder activity(Activity activity) {
      if (activity == null) {
        throw new NullPointerException("Null activity");
      }
      this.activity = activity;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder rootLayout(ViewGroup rootLayout) {
      if (rootLayout == null) {
        throw new NullPointerException("Null rootLayout");
      }
      this.rootLayout = rootLayout;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder initWindows(List<UserWindow> initWindows) {
      if (initWindows == null) {
        throw new NullPointerException("Null initWindows");
      }
      this.initWindows = initWindows;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig.Builder userWindowUpdateListener(
        UserWindowUpdateListener userWindowUpdateListener) {
      if (userWindowUpdateListener == null) {
        throw new NullPointerException("Null userWindowUpdateListener");
      }
      this.userWindowUpdateListener = userWindowUpdateListener;
      return this;
    }

    @Override
    public PIiRoom.LayoutConfig build() {
      // All seven properties are checked, so a builder given only the four objects fails with
      // "Missing required properties: draggable dragDistanceThreshold pressTimeThreshold".
      String missing = "";
      if (draggable == null) {
        missing += " draggable";
      }
      if (dragDistanceThreshold == null) {
        missing += " dragDistanceThreshold";
      }
      if (pressTimeThreshold == null) {
        missing += " pressTimeThreshold";
      }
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
      // Unboxing the three wrapper fields here cannot meet null, because the checks above throw
      // first.
      return new DraggableLayoutConfig(draggable, dragDistanceThreshold, pressTimeThreshold,
          activity, rootLayout, initWindows, userWindowUpdateListener);
    }
  }
}
