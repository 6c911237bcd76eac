// Stand-in for the Sohu news share library: the outside share service is absent, and the user is told so.
package com.sohu.newsclientshare;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.sohu.newsclientshare.models.ShareEntity;

public class ShareControler {
    private static ShareControler instance;

    public static synchronized ShareControler getInstance(Context context) {
        if (instance == null) {
            instance = new ShareControler();
        }
        return instance;
    }

    public void share(Activity activity, ShareEntity entity) {
        Toast.makeText(activity, "分享服务不可用", Toast.LENGTH_SHORT).show();
    }
}
