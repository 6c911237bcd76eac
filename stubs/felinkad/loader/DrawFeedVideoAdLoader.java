// Stand-in for the felinkad ad aggregation SDK: draw feed video ad loader that always answers no fill.
package felinkad.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.adListener.DrawFeedVideoAdLoadListener;

public class DrawFeedVideoAdLoader {
    private final AdSetting setting;
    private final DrawFeedVideoAdLoadListener listener;

    public DrawFeedVideoAdLoader(AdSetting setting, DrawFeedVideoAdLoadListener listener) {
        this.setting = setting;
        this.listener = listener;
    }

    public void load(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFail("no fill");
            }
        });
    }
}
