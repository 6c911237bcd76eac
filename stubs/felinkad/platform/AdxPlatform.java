// Stand-in for the felinkad ad aggregation SDK: the Adx ad platform, absent here; keeps the app id it is given.
package felinkad.platform;

import android.content.Context;

public class AdxPlatform {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }
}
