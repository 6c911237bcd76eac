// Stand-in for the felinkad ad aggregation SDK: feed ad loader that always answers no fill.
package felinkad.loader;

import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.OnNativeAdLoadListener;

public class NativeAdLoader {
    private final AdSetting setting;

    public NativeAdLoader(AdSetting setting) {
        this.setting = setting;
    }

    public void load(boolean firstLoad, int adCount, final OnNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFail("no fill");
            }
        });
    }
}
