package com.dalneno.audioxm;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public final class XmlySdk$2 implements XmPlayerManager.IConnectListener
{
    @Override
    public void onConnected()
    {
        XmPlayerManager.release();
        // Uses the same log tag as the connect listener in initPlayer.
        Log.e("openTingSDK", "\u64ad\u653e\u5668\u521d\u59cb\u5316\u6210\u529f");
    }
}
