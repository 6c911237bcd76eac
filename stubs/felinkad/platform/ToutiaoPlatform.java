// Stand-in for the felinkad ad aggregation SDK: the Toutiao ad platform, absent here; keeps the settings it is given.
package felinkad.platform;

import android.content.Context;

public class ToutiaoPlatform {
    private static String appId;
    private static boolean allowLocation;
    private static boolean usePhoneState;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static void setAllowLocation(boolean allow) {
        allowLocation = allow;
    }

    public static void setUsePhoneState(boolean use) {
        usePhoneState = use;
    }
}
