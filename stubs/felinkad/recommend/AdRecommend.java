// Stand-in for the felinkad ad aggregation SDK: the user's switch for recommended ads, kept in preferences (off for a number of days, or on).
package felinkad.recommend;

import android.content.Context;
import android.content.SharedPreferences;

public class AdRecommend {
    private static final String KEY_DISABLED_UNTIL = "disabled_until";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("felinkad_recommend", Context.MODE_PRIVATE);
    }

    public static void disable(Context context, int days) {
        prefs(context).edit().putLong(KEY_DISABLED_UNTIL, System.currentTimeMillis() + days * 86400000L).apply();
    }

    public static void enable(Context context) {
        prefs(context).edit().remove(KEY_DISABLED_UNTIL).apply();
    }

    public static boolean isEnabled(Context context) {
        return System.currentTimeMillis() >= prefs(context).getLong(KEY_DISABLED_UNTIL, 0L);
    }
}
