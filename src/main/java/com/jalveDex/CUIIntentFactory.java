/*
 * Builds the Intents that open the calendar's detail, explanation, lucky-day and favorite screens,
 * packing date objects and other arguments under string keys that the target screens read back.
 * Every builder ends in withNewTaskFlag, either through newIntent or directly after an activity's
 * own factory method. As a result, an Intent made from an application or service Context carries
 * FLAG_ACTIVITY_NEW_TASK, while one made from an Activity stays in that Activity's task. withTitle
 * can be chained onto any returned Intent to add an optional title.
 */
package com.jalveDex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.peltaren.calendar.UI.huangli.ExplainActivity;
import com.peltaren.calendar.UI.huangli.FlyStarDetailActivity;
import com.peltaren.calendar.UI.huangli.FoDaoExplainActivity;
import com.peltaren.calendar.UI.huangli.LuckyDayActivity;
import com.peltaren.calendar.UI.huangli.LunarHourDetailActivity;
import com.peltaren.calendar.UI.huangli.MoonDetailActivity;
import com.peltaren.calendar.UI.huangli.PhenologyDetailActivity;
import com.peltaren.calendar.UI.huangli.SingleExplainActivity;
import com.jalveDex.ui.favorite.FavoriteActivity;

public class CUIIntentFactory {

    /**
     * The date is always put into the extras, but the yjcInfo extra is left out when null, so the
     * screen finds no value under that key. The date key here is INTENT_KEY_DATE, while the
     * lucky-day builder uses INTENT_KEY_DATE_INFO, so each screen must read its own key.
     */
    public static Intent explainIntent(Context context, DateInfo dateInfo, YjcInfo yjcInfo, int order) {
        Intent intent = newIntent(context, ExplainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_KEY_DATE", dateInfo);
        if (yjcInfo != null) {
            bundle.putSerializable("INTENT_KEY_YIJI", yjcInfo);
        }
        bundle.putInt("INTENT_KEY_ORDER", order);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 获取收藏历史Activity
     *
     * @param context 上下文
     * @return Intent
     */
    public static Intent favoriteIntent(Context context) {
        Intent intent = new Intent(context, FavoriteActivity.class);
        return withNewTaskFlag(context, intent);
    }

    /**
     * 打开飞星详情，传入日期
     */
    public static Intent flyStarDetailIntent(Context context, DateInfo dateInfo) {
        final Intent intent = FlyStarDetailActivity.createIntent(context, dateInfo);
        return withNewTaskFlag(context, intent);
    }

    /**
     * The festival type is stored as an int under the same key name that
     * singleExplainIntentWithContent fills with a String, so each receiving screen must read it
     * with the matching getter.
     */
    public static Intent foDaoExplainIntent(Context context, String buddhistFestivalName, int buddhistFestivalType) {
        Intent intent = newIntent(context, FoDaoExplainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_KEY_EXPLAIN_TYPE", buddhistFestivalType);
        bundle.putString("INTENT_KEY_NAME", buddhistFestivalName);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent luckyDayIntent(Context context, DateInfo dateInfo) {
        return luckyDayIntentWithBanner(context, dateInfo, null);
    }

    /**
     * Unlike the optional extras elsewhere here, the banner position is written even when it is
     * null, which is what luckyDayIntent passes.
     */
    public static Intent luckyDayIntentWithBanner(Context context, DateInfo dateInfo, String bannerLocation) {
        Intent intent = newIntent(context, LuckyDayActivity.class);
        intent.putExtra("INTENT_KEY_DATE_INFO", dateInfo);
        intent.putExtra("INTENT_KEY_BANNER_POSITION", bannerLocation);
        return intent;
    }

    public static Intent lunarHourDetailIntent(Context context, DateInfo dateInfo) {
        final Intent intent = LunarHourDetailActivity.createIntent(context, dateInfo);
        return withNewTaskFlag(context, intent);
    }

    public static Intent moonDetailIntent(Context context, DateInfo dateInfo) {
        final Intent intent = MoonDetailActivity.newIntent(context, dateInfo);
        return withNewTaskFlag(context, intent);
    }

    public static Intent phenologyDetailIntent(Context context, DateInfo dateInfo) {
        final Intent intent = PhenologyDetailActivity.newIntent(context, dateInfo);
        return withNewTaskFlag(context, intent);
    }

    /**
     * The target class goes straight to the Intent constructor, and the result then gets the same
     * task-flag handling as every other builder.
     */
    public static Intent newIntent(Context context, Class target) {
        Intent intent = new Intent(context, target);
        return withNewTaskFlag(context, intent);
    }

    public static Intent singleExplainIntent(Context context, DateInfo dateInfo, String explainType) {
        return singleExplainIntentWithContent(context, dateInfo, explainType, null);
    }

    /**
     * content is attached only when it is non-empty, so null or empty content leaves the key
     * absent for the receiving screen.
     */
    public static Intent singleExplainIntentWithContent(Context context, DateInfo dateInfo, String explainType, String content) {
        Intent intent = newIntent(context, SingleExplainActivity.class);
        intent.putExtra("INTENT_KEY_DATE", dateInfo);
        intent.putExtra("INTENT_KEY_EXPLAIN_TYPE", explainType);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("INTENT_KEY_CONTENT", content);
        }
        return intent;
    }

    /**
     * Starting an Activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, so the
     * flag is added only in that case. A null Intent is passed back unchanged, so results from the
     * activity factories can be piped through without a check.
     */
    public static Intent withNewTaskFlag(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Returns the same Intent so it can wrap another builder, for example
     * withTitle(luckyDayIntent(ctx, date), t). A null Intent or an empty title adds nothing.
     */
    public static Intent withTitle(Intent intent, String title) {
        if (intent != null && !TextUtils.isEmpty(title)) {
            intent.putExtra("INTENT_KEY_TITLE", title);
        }
        return intent;
    }
}
