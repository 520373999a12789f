/*
 * Reports whether the process is being driven by the Monkey UI exerciser, asking ActivityManager.
 */
package net.fenberen.android.lib_core.util.anticrack;

import android.app.ActivityManager;

public class DetectMonkey {
   // 检测monkey工具
   public static boolean isUserAMonkey() {
      return ActivityManager.isUserAMonkey();
   }
}
