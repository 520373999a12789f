/*
 * Shared singleton used as the default first-option handler of ThreeOptionDialog; Intrinsics makes
 * it throw on a null dialog, and otherwise it does nothing and returns Unit.
 */
package net.fenberen.android.dokidoki.dialog.live;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NoOpDesc1Action extends Lambda implements Function1 {
   public static final NoOpDesc1Action INSTANCE = new NoOpDesc1Action();

   @Override
   public Object invoke(Object arg) {
      this.invoke((ThreeOptionDialog)arg);
      return Unit.INSTANCE;
   }

   public final void invoke(ThreeOptionDialog it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
   }

   NoOpDesc1Action() {
      super(1);
   }
}
