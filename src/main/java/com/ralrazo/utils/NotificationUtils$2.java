package com.ralrazo.utils;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.crabsdk.CrabSDK;

/**
 * Dispatches to callback if set, otherwise to handler. Only RemoteServiceException crashes about
 * bad notifications or the startForeground timeout are reported and swallowed. All others are
 * rethrown.
 */
public final class NotificationUtils$2 implements Handler.Callback {
   public Handler.Callback callback;
   public Handler handler;


   public final void reportException(RuntimeException exception) {
      CrabSDK.uploadException(exception);
   }

   @Override
   public boolean handleMessage(@NonNull Message message) {
      try {
         if (this.callback != null) {
            return this.callback.handleMessage(message);
         } else {
            this.handler.handleMessage(message);
            return true;
         }
      } catch (RuntimeException e) {
         String s = e.getLocalizedMessage();
         if (TextUtils.isEmpty(s) || !e.getClass().getName().startsWith("android.app.RemoteServiceException"))
            throw e;

         if (s.contains("Context.startForegroundService() did not then call Service.startForeground()")) {
            // The timeout is still rethrown when the message names a ServiceRecord other than
            // TimeService.
            if (s.contains("ServiceRecord") && !s.contains("TimeService"))
               throw e;

         } else {
            if (!s.contains("Bad notification")) {
               throw e;
            }
         }
         reportException(e);
         return true;
      }
   }
}
