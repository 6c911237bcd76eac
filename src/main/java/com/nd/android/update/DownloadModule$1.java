package com.nd.android.update;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ralrazo.UI.CalendarApp;
import com.belnevio.mobomarket.download.helper.PackageUtil;

public class DownloadModule$1 extends Handler
  {
    public DownloadModule module;

    @Override
    public void handleMessage(Message msg) 
    {
    	Intent localIntent = null;
      switch (msg.what)
      {
      case 0:
    	  localIntent = PackageUtil.createInstallIntent(CalendarApp.getAppContext(), module.saveFile);
    	  localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	  module.pendingIntent = PendingIntent.getActivity(module.context, 0, localIntent, 0);
    	  module.showResultNotification(true, module.pendingIntent);
    	  module.context.startActivity(localIntent);
    	  break;
      case 2:
    	  int progress = msg.arg1;
      	  module.notifyListener(progress);
      	  // falls through to the failure notification
      case 1:
    	  module.showResultNotification(false, null);
    	  break;
      default:
        break;
      }
    }
  }
