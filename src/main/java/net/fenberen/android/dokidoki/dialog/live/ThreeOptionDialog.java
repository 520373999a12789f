/*
 * Dialog with three text options, each tied to a replaceable callback that receives the dialog
 * itself. The callbacks start as the shared no-op singletons, so a click before any setter call
 * does nothing. The click handlers go through the getters on every click, so a setter called after
 * binding still takes effect. The dialog never dismisses itself; a caller that wants it closed
 * must do so inside the callback.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.lib_core.base.BaseDialog;

public final class ThreeOptionDialog extends BaseDialog {
   /**
    * Declared with ? super, so a handler accepting any supertype of ThreeOptionDialog can be
    * stored; the getters cast it back to the exact type.
    */
   private Function1<? super ThreeOptionDialog, Unit> onDesc1Click = NoOpDesc1Action.INSTANCE;
   private Function1<? super ThreeOptionDialog, Unit> onDesc2Click = NoOpDesc2Action.INSTANCE;
   private Function1<? super ThreeOptionDialog, Unit> onDesc3Click = NoOpDesc3Action.INSTANCE;

   public final Function1<ThreeOptionDialog, Unit> getOnDesc1Click() {
      return (Function1<ThreeOptionDialog, Unit>) this.onDesc1Click;
   }

   public final Function1<ThreeOptionDialog, Unit> getOnDesc2Click() {
      return (Function1<ThreeOptionDialog, Unit>) this.onDesc2Click;
   }

   public final Function1<ThreeOptionDialog, Unit> getOnDesc3Click() {
      return (Function1<ThreeOptionDialog, Unit>) this.onDesc3Click;
   }

   /**
    * Intrinsics rejects null, so these fields are never null and the click handlers can invoke
    * them without checking.
    */
   public final void setOnDesc1Click(Function1<? super ThreeOptionDialog, Unit> onClick) {
      Intrinsics.checkParameterIsNotNull(onClick, "<set-?>");
      this.onDesc1Click = onClick;
   }

   public final void setOnDesc2Click(Function1<? super ThreeOptionDialog, Unit> onClick) {
      Intrinsics.checkParameterIsNotNull(onClick, "<set-?>");
      this.onDesc2Click = onClick;
   }

   public final void setOnDesc3Click(Function1<? super ThreeOptionDialog, Unit> onClick) {
      Intrinsics.checkParameterIsNotNull(onClick, "<set-?>");
      this.onDesc3Click = onClick;
   }

   protected int createContentView() {
      return R.layout.dialog_live_three_option;
   }

   protected void initViews() {
   }

   /**
    * Each handler passes the dialog itself, so a callback can dismiss it or read its views.
    */
   protected void bindListener() {
      ((TextView)this.findViewById(R.id.tvDesc1)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            ThreeOptionDialog.this.getOnDesc1Click().invoke(ThreeOptionDialog.this);
         }
      });
      ((TextView)this.findViewById(R.id.tvDesc2)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            ThreeOptionDialog.this.getOnDesc2Click().invoke(ThreeOptionDialog.this);
         }
      });
      ((TextView)this.findViewById(R.id.tvDesc3)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            ThreeOptionDialog.this.getOnDesc3Click().invoke(ThreeOptionDialog.this);
         }
      });
   }

   public ThreeOptionDialog(Context context) {
      super(context);
   }
}
