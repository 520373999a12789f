/*
 * Frame layout that inflates a fixed layout resource into itself and offers two helpers.
 * getActivity finds the hosting Activity by unwrapping the ContextWrapper chain. findCachedView
 * memoizes findViewById results in a lazily created map.
 */
package net.fenberen.android.dokidoki.gift.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TurnTableMoreView extends FrameLayout {
   private HashMap viewCache;

   public final Activity getActivity() {
      Context context = this.getContext();

      // Walks base contexts until an Activity is found; reaching a context that is not a
      // ContextWrapper ends the walk with null.
      while(true) {
         if (!(context instanceof ContextWrapper)) {
            context = null;
            break;
         }

         if (context instanceof Activity) {
            break;
         }

         context = ((ContextWrapper)context).getBaseContext();
      }

      return (Activity)context;
   }

   // Fills in defaults for the arguments flagged in mask
   public TurnTableMoreView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public TurnTableMoreView(Context context) {
      this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
   }

   public TurnTableMoreView(Context context, AttributeSet attrs) {
      this(context, attrs, 0, 4, (DefaultConstructorMarker)null);
   }

   public TurnTableMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Passing this as root attaches the inflated children directly to this layout.
      LayoutInflater.from(context).inflate(2131493508, this);
   }

   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View view = cached;
      // A null lookup is stored too, but get returns null for it again, so a missing id is
      // searched on every call.
      if (cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
