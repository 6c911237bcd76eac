/*
 * Parses color strings with Color.parseColor in order, logging and skipping any that fail; null or
 * empty input gives an empty array.
 */
package com.nd.calendar.util;

import android.graphics.Color;
import android.util.Log;

import java.util.List;

public class ColorHelper {
  public static int[] parseColors(List<String> colorStringList) {
    if (colorStringList==null ||  colorStringList.isEmpty() ) {
      return new int[0];
    }
    int[] colors = new int[colorStringList.size()];
    int index = 0;
    for(String iColorStr: colorStringList) {
      try {
        int iColor = Color.parseColor(iColorStr);
        colors[index++] = iColor;
      }
      catch(Throwable iE) {
        Log.e("xxx", "", iE);
      }
    }
    // Trims the unused tail left by skipped entries: three strings with one bad give a length of
    // 2.
    if(index!=colors.length) {
      int[] newColors = new int[index];
      System.arraycopy(colors, 0, newColors, 0, index);
      colors = newColors;
    }
    return colors;
  }
}
