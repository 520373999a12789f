/*
 * Builds a ten-entry UserWindow list: entry 0 built with zeros and -1 values, then nine entries
 * numbered 1 to 9, laid out three by three.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.window.UserWindow;

import java.util.ArrayList;
import java.util.List;

public class WindowGridFactory {
  public static List<UserWindow> createWindowGrid() {
    List<UserWindow> grid = new ArrayList<>();
    grid.add(new UserWindow(0, 0, -1, -1, 0));
    for (int i = 0; i < 9; ) {
      int col = i / 3;
      int row = i % 3;
      // The ++i runs after col and row have used the old i, so i=4 gives 480, 270 and the number
      // 5.
      grid.add(new UserWindow(col * 480, row * 270, 270, 480, ++i));
    }
    return grid;
  }
}
