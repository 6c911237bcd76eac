/*
 * Drives the ad facade through splash, feed, reward, banner and interstitial requests and checks
 * which listener callbacks arrive and in what order. Every listener is a dynamic proxy that
 * appends "method:firstArg" to one shared calls list, and the assertions compare that list.
 * Callbacks posted to the main looper only land after idle() drains it, while setting checks
 * report synchronously. The reward test also checks that onPause holds delivery back until
 * onResume, and that onDestroy drops anything still pending.
 */
package com.dalneno.adSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dalneno.adSdk.adListener.BannerAdListener;
import com.dalneno.adSdk.adListener.InterstitialAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DalnenoAdTest {
    /**
     * Shared by every recorder and lambda in a test; JUnit builds a new instance, and so a new
     * list, for each test.
     */
    private final List<String> calls = new ArrayList<>();

    /** A listener of any type that writes "method:firstArg" for every call. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // One handler serves any listener interface, so listener methods are recorded without
        // being named here.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            calls.add(m.getName() + ":" + (args == null ? "" : args[0]));
            // A proxy must not return null where the return type is a primitive boolean, so false
            // is returned there and null everywhere else.
            return m.getReturnType() == boolean.class ? false : null;
        });
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted callbacks are in calls before the
        // assertions read it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity activity() {
        // Only create() is run, which is enough to give the ad code an Activity context.
        return Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void splashRequestEndsInFailureSoTheWelcomeScreenGoesOn() {
        Activity activity = activity();
        AdSetting setting = new AdSetting.Builder("1001").setContext(activity)
                .setAdContainer(new FrameLayout(activity)).build();
        new DalnenoAd().showSplashAd(setting, recorder(SplashAdListener.class));
        idle();
        // A single callback, the failure, ends the splash request.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("onAdFailed:"));
    }

    @Test
    public void feedAndRewardRequestsEndInTheirFailureCallbacks() {
        Activity activity = activity();
        DalnenoAd ad = new DalnenoAd();
        ad.loadNativeAd(new AdSetting.Builder("2001").setContext(activity).setFeedAdRequestAdCount(3).build(),
                recorder(OnNativeAdLoadListener.class));
        ad.loadRewardVideoAd(new AdSetting.Builder("3001").setContext(activity).build(),
                msg -> calls.add("reward:" + msg));
        idle();
        // The native failure comes first and the reward failure second, in the order the requests
        // were made.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).startsWith("onAdLoadFail:"));
        assertTrue(calls.get(1).startsWith("reward:"));
        // Asking to show an ad that never loaded loads again, which fails again.
        ad.showRewardVideoAd(activity);
        idle();
        assertEquals(3, calls.size());
    }

    @Test
    public void rewardAdWaitsWhilePausedAndIsSilentOnceDestroyed() {
        Activity activity = activity();
        DalnenoAd ad = new DalnenoAd();
        ad.showPreloadRewardVideoAd(activity, (code, msg) -> calls.add("show:" + code));
        ad.loadRewardVideoAd(new AdSetting.Builder("3001").setContext(activity).build(),
                msg -> calls.add("failed"));
        // Pausing before the looper is drained holds the load failure back.
        ad.onPause();
        idle();
        // The show callback with code 3, from showing before any load, is logged while paused; the
        // held failure is not.
        assertEquals(List.of("show:3"), calls);
        ad.onResume();
        idle();
        // onResume releases the held failure.
        assertEquals(List.of("show:3", "failed"), calls);
        ad.showPreloadRewardVideoAd(activity, (code, msg) -> calls.add("show:" + code));
        // No idle() is needed here, because the second show reports code 2 at once.
        assertEquals("show:2", calls.get(2));

        ad.loadRewardVideoAd(new AdSetting.Builder("3001").setContext(activity).build(),
                msg -> calls.add("late"));
        // Destroying before the looper drains means the late failure is never delivered, so calls
        // stays at 3.
        ad.onDestroy();
        idle();
        assertEquals(3, calls.size());
    }

    @Test
    public void settingChecksReportTheMissingPartAtOnce() {
        Activity activity = activity();
        Context app = RuntimeEnvironment.getApplication();
        DalnenoAd ad = new DalnenoAd();
        // The empty pid is reported before the container or context are looked at.
        ad.showBannerAd(new AdSetting.Builder("").setContext(activity)
                .setAdContainer(new FrameLayout(activity)).build(), recorder(BannerAdListener.class));
        ad.loadNativeAd(new AdSetting.Builder("2001").build(), recorder(OnNativeAdLoadListener.class));
        ad.showBannerAd(new AdSetting.Builder("4001").setContext(activity).build(),
                recorder(BannerAdListener.class));
        // An application context is refused for interstitial and splash ads, which need an
        // Activity.
        ad.loadInterstitialAd(new AdSetting.Builder("5001").setContext(app).build(),
                recorder(InterstitialAdListener.class));
        ad.showSplashAd(new AdSetting.Builder("1001").setContext(app)
                .setAdContainer(new FrameLayout(app)).build(), recorder(SplashAdListener.class));
        // All five checks fail synchronously, with no idle(), and each message names the first
        // missing part.
        assertEquals(List.of("onAdFailed:Dalneno adPid is empty.",
                "onAdLoadFail:Dalneno context is null.",
                "onAdFailed:Dalneno adContainer is null.",
                "onAdFailed:Dalneno context is not an Activity.",
                "onAdFailed:Dalneno context is not an Activity."), calls);
        // Feed and full-screen ads need no container.
        AdSetting feed = new AdSetting.Builder("2001").setContext(app).build();
        assertEquals(0, feed.checkSetting(true));
        // checkSetting returns 0 when nothing is missing, even though neither of these settings
        // has a container.
        assertEquals(0, new AdSetting.Builder("3001").setContext(activity).build().checkSetting(false, true));
    }
}
