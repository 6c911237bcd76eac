// Stand-in for the felinkad ad aggregation SDK: the extra ad platform, absent here.
package felinkad.platform;

import android.content.Context;

public class ExtraPlatform {
    private static boolean inited;

    public static void init(Context context) {
        inited = true;
    }
}
