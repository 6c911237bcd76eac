/*
 * Keeps the OAID value the same in the analytics store and the ad SDK store, preferring the
 * analytics value when both exist.
 */
package com.ralrazo.fixer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.analytics.internal.OAIDHelper;

public class OAIDFixer {
  /**
   * A write happens only when the resolved value is non-empty and that store holds something
   * different, so repeated calls log just real changes.
   */
  public static void syncOaid(Context context){
      String oaid = resolveOaid(context);
      if(!TextUtils.isEmpty(oaid)){
          if(!TextUtils.equals(oaid, OAIDHelper.getOaid(context))){
              Log.d("QZS","fixed report oaid:"+oaid);
              OAIDHelper.saveOaid(context, oaid);
          }
          if(!TextUtils.equals(oaid, com.dalneno.adSdk.common.OAIDHelper.getOAID(context))){
              Log.d("QZS","fixed felinkad oaid:"+oaid);
              com.dalneno.adSdk.common.OAIDHelper.setOAID(context, oaid);
          }
      }
  }

  public static String resolveOaid(Context context) {
      String oaid = OAIDHelper.getOaid(context);
      if (TextUtils.isEmpty(oaid)) {
          oaid = com.dalneno.adSdk.common.OAIDHelper.getOAID(context);
      }
      return oaid;
  }
}
