/*
 * Converts text length into GBK width units and density-independent pixels into pixels, both
 * rounding half up.
 */
package com.nd.android.snsshare.help;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public class StrFun {

  // Counts characters in GBK width units: two bytes count as one, rounded.
  public static int getGbkCharCount(String WString) {
	  byte[] bytes = null;
	  if (WString == null) return 0;
	  try {
		  bytes = WString.getBytes("GBK");
	  } catch (UnsupportedEncodingException e) {
		  e.printStackTrace();
	  }
	  // For "ab中" GBK gives 4 bytes, and 2.0 + 0.5 truncates to 2; three bytes give 1.5 + 0.5,
	  // which is 2.
	  return bytes != null ? (int)(bytes.length / 2.0f + 0.5f) : 0;
  }
  
  public static int dpToPx(Context context, float dp) {
	  final float scale = context.getResources().getDisplayMetrics().density;
	  // At density 1.5, 3 dp gives 4.5 + 0.5, which truncates to 5.
	  return (int) (dp * scale + 0.5f);
  }
}
