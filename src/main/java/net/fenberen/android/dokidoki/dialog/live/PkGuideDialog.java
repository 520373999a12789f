/*
 * Bottom-sheet menu of four rows (PK, KaLaOK, moment, lottery) that play entrance animations and,
 * on an eligible first showing, place a one-time guide hint above the PK label. Each row closes
 * the dialog and reports the choice through OptionListener. The PK row first checks the client
 * config's pk_opt and only shows its alert when PK is turned off. The hint's display depends on a
 * flag in the live SharedPrefs, which is cleared once it has shown. findActivity walks the context
 * wrappers to reach the host activity that the hint view needs.
 */
package net.fenberen.android.dokidoki.dialog.live;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.dialog.BaseDialog2;
import net.fenberen.android.dokidoki.page.guide.NewGuideHintView;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.share.bean.PKOpt;
import net.fenberen.android.lib_core.util.ResUtils;

public final class PkGuideDialog  extends BaseDialog2 {
   private PkGuideDialog.OptionListener listener;

   /**
    * Static accessors let the anonymous listeners below reach private state; getHostActivity
    * yields null when no Activity is found in the context chain.
    */
   public static final Activity getHostActivity(PkGuideDialog dialog) {
      return dialog.findActivity();
   }

   public static final PkGuideDialog.OptionListener getListener(PkGuideDialog dialog) {
      return dialog.listener;
   }

   /**
    * Intrinsics rejects null, so the listener can be replaced but not cleared; until the first
    * call it is null and the rows only dismiss.
    */
   public final void setListener(PkGuideDialog.OptionListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      this.listener = listener;
   }

   /**
    * Expands the sheet fully and blocks hiding, starts the row animations, then decides on the PK
    * hint; an exception during the sheet setup is printed and the remaining steps still run.
    */
   private final void setupPkGuide() {
      try {
         View bottomSheet = this.findViewById(net.fenberen.android.lib_core.R.id.design_bottom_sheet);
         if(bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            Intrinsics.checkExpressionValueIsNotNull(behavior, "behavior");
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setHideable(false);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.playEntranceAnimations();
      ClientConfigManager configManager = ClientConfigManager.getInstance();
      Intrinsics.checkExpressionValueIsNotNull(configManager, "ClientConfigManager.getInstance()");
      PKOpt pkOpt = configManager.getConfig().pk_opt;
      // A missing pk_opt counts as enabled; showLivePkNewKey defaults to true, so the hint is
      // offered until it has been shown once.
      if((pkOpt == null || pkOpt.is_enabled == 1) && SharedPrefs.getInstance(SharedPrefs.liveKey).getBoolean(SharedPrefs.showLivePkNewKey, true)) {
         TextView pkNewView = (TextView)this.findViewById(R.id.tvPkNew);
         if(pkNewView == null) {
            Intrinsics.throwNpe();
         }

         // Posting to the label defers the hint to the label's message queue, so it runs after the
         // current setup finishes and the label can be used as an anchor.
         pkNewView.post(new Runnable() {
            public final void run() {
               ViewGroup container = (ViewGroup)PkGuideDialog.this.findViewById(com.google.android.material.R.id.container);
               // Both the host activity and the material container are required; if either is
               // missing no hint appears and the flag stays true, so it is tried again on a later
               // showing.
               if(PkGuideDialog.getHostActivity(PkGuideDialog.this) != null && container != null) {
                  Activity activity = PkGuideDialog.getHostActivity(PkGuideDialog.this);
                  if(activity == null) {
                     Intrinsics.throwNpe();
                  }

                  NewGuideHintView hintView = new NewGuideHintView(activity);
                  hintView.setRootContent(container);
                  TextView anchor = (TextView)PkGuideDialog.this.findViewById(R.id.tvPkNew);
                  if(anchor == null) {
                     Intrinsics.throwNpe();
                  }

                  hintView.showAt(anchor, NewGuideHintView.Placement.TOP);
                  String hint = ResUtils.getString(R.string.Guide_PK);
                  Intrinsics.checkExpressionValueIsNotNull(hint, "ResUtils.getString(R.string.Guide_PK)");
                  hintView.setHintText(hint);
                  hintView.show();
                  // Cleared only after the hint has been shown, which limits it to a single
                  // appearance.
                  SharedPrefs.getInstance(SharedPrefs.liveKey).putBoolean(SharedPrefs.showLivePkNewKey, false);
               }

            }
         });
      }

   }

   /**
    * Loads a separate animation resource for each row and starts all four at the same moment.
    */
   private final void playEntranceAnimations() {
      Animation pkAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_slide_out_right);
      Animation kaLaOkAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_slide_out_top);
      Animation momentAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_slide_out_middle);
      Animation lotteryAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_slide_out_right_delay);
      ((LinearLayout)this.findViewById(R.id.llPK)).startAnimation(pkAnimation);
      ((LinearLayout)this.findViewById(R.id.llKaLaOK)).startAnimation(kaLaOkAnimation);
      ((LinearLayout)this.findViewById(R.id.llMoment)).startAnimation(momentAnimation);
      ((LinearLayout)this.findViewById(R.id.llLottery)).startAnimation(lotteryAnimation);
   }

   protected void bindListener() {
      ((LinearLayout)this.findViewById(R.id.llPK)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            ClientConfigManager configManager = ClientConfigManager.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(configManager, "ClientConfigManager.getInstance()");
            PKOpt pkOpt = configManager.getConfig().pk_opt;
            // PK is blocked only when pk_opt exists and is_enabled is not 1; for example,
            // is_enabled 0 shows pk_opt.alert as a toast and leaves the dialog open.
            if(pkOpt != null && pkOpt.is_enabled != 1) {
               ToastHelper.show(pkOpt.alert);
            } else {
               // Dismissing before the callback means the dialog closes even when no listener has
               // been set.
               PkGuideDialog.this.dismiss();
               PkGuideDialog.OptionListener optionListener = PkGuideDialog.getListener(PkGuideDialog.this);
               if(optionListener != null) {
                  optionListener.onPkClick();
               }
            }

         }
      });
      ((LinearLayout)this.findViewById(R.id.llKaLaOK)).setOnClickListener(new View.OnClickListener() {
         // The other three rows skip any config check; each one dismisses and then notifies.
         public final void onClick(View view) {
            PkGuideDialog.this.dismiss();
            PkGuideDialog.OptionListener optionListener = PkGuideDialog.getListener(PkGuideDialog.this);
            if(optionListener != null) {
               optionListener.onKaLaOkClick();
            }

         }
      });
      ((LinearLayout)this.findViewById(R.id.llMoment)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            PkGuideDialog.this.dismiss();
            PkGuideDialog.OptionListener optionListener = PkGuideDialog.getListener(PkGuideDialog.this);
            if(optionListener != null) {
               optionListener.onMomentClick();
            }

         }
      });
      ((LinearLayout)this.findViewById(R.id.llLottery)).setOnClickListener(new View.OnClickListener() {
         public final void onClick(View view) {
            PkGuideDialog.this.dismiss();
            PkGuideDialog.OptionListener optionListener = PkGuideDialog.getListener(PkGuideDialog.this);
            if(optionListener != null) {
               optionListener.onLotteryClick();
            }

         }
      });
   }

   protected void bindViews() {
   }

   protected int createContentView() {
      return R.layout.dialog_live_pk_guide;
   }

   protected void initViews() {
      this.setupPkGuide();
      this.noop();
   }

   /**
    * Unwraps ContextWrapper layers through getBaseContext until an Activity appears; reaching a
    * context that is not a wrapper ends the loop and returns null.
    */
   private final Activity findActivity() {
      for(Context context = this.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper)context).getBaseContext()) {
         if(context instanceof Activity) {
            return (Activity)context;
         }
      }

      return null;
   }

   private final void noop() {
   }

   public PkGuideDialog(Context context) {
      super(context, R.style.BottomSheetDialog);
   }

   /**
    * One callback per row; each is invoked after the dialog has already been dismissed.
    */
   public interface OptionListener {
      void onPkClick();

      void onKaLaOkClick();

      void onMomentClick();

      void onLotteryClick();
   }
}
