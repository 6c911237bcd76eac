/*
 * Checks the almanac card pipeline. CardParser.parseCards turns a decoded server list into card
 * data, AlmanacCardCutAndTransform expands it into the cards shown, and AlmanacCardHideProcessor
 * marks which of them carry the hide button. AlmanacPageDefaultProcessor supplies a calendar item
 * when there is no reply, and SkipCalendarCard trims the list for the loader below the calendar.
 * The last test checks that HealthDailyAndDateInfoData calls its lunar listener on the main
 * thread. Results are compared as the simple class names of the cards, in order.
 */
package com.ralrazo.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.ralrazo.card.dataProcess.AlmanacCardCutAndTransform;
import com.ralrazo.card.dataProcess.AlmanacCardHideProcessor;
import com.ralrazo.card.dataProcess.AlmanacPageDefaultProcessor;
import com.ralrazo.card.dataProcess.SkipCalendarCard;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.model.almanac.card.BaseCalendarCardData;
import com.ralrazo.model.almanac.health.HealthDailyAndDateInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Which almanac cards the server reply turns into, in what order, and which carry the hide button. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacCardsTest {

    /**
     * Joins simple class names with spaces, so a whole card order compares as one string.
     */
    private static String names(List<?> list) {
        StringBuilder sb = new StringBuilder();
        for (Object o : list) sb.append(o.getClass().getSimpleName()).append(' ');
        return sb.toString().trim();
    }

    private static ArrayList<BaseCardData> parse(String json) {
        ArrayList<BaseCardData> cards = new ArrayList<>();
        // Gson decodes the JSON into a raw List of maps, the form parseCards reads; null entries
        // reach it as null.
        CardParser.parseCards(cards, new Gson().fromJson(json, List.class));
        return cards;
    }

    @Test
    public void replyBecomesAlmanacCardsInOrder() {
        ArrayList<BaseCardData> cards = parse("[{\"type\":1120,\"historyToday\":{\"fetchUrl\":\"u\"}},"
                + "{\"type\":4242},null,{\"type\":1160},{\"type\":1170}]");
        assertEquals("Almanacitems_Type_1120 Almanacitems Almanacitems_Type_1170", names(cards)); // unknown and null dropped
        // Cut-and-transform runs first, so the hide processor sees the expanded list: the three
        // parsed cards come out as eight.
        ArrayList<?> shown = new AlmanacCardHideProcessor().process(new AlmanacCardCutAndTransform().process(cards));
        assertEquals("TodayCalendarCardData YiJiCardData JiXiongData GodDirectData GeneralAlmanacInfoData "
                + "FlyStarCardData HistoryTodayCardData Almanacitems", names(shown));
        assertFalse(((BaseCalendarCardData) shown.get(1)).bindHideOperation); // 宜忌
        assertTrue(((BaseCalendarCardData) shown.get(2)).bindHideOperation); // 吉凶
    }

    @Test
    public void defaultsAndSkips() {
        // no reply yet: one calendar card made from the default item
        ArrayList<?> first = new AlmanacCardCutAndTransform().process(new AlmanacPageDefaultProcessor().process(null));
        // Even with null, the default processor yields one item, which cut-and-transform turns
        // into the six calendar sections and no history card.
        assertEquals("TodayCalendarCardData YiJiCardData JiXiongData GodDirectData GeneralAlmanacInfoData FlyStarCardData",
                names(first));
        // the loader below the calendar drops everything up to the calendar item
        ArrayList<BaseCardData> cards = parse("[{\"type\":1110},{\"type\":1120},{\"type\":1170}]");
        // Everything up to and including the 1120 item is dropped, leaving only the 1170 card.
        assertEquals("Almanacitems_Type_1170", names(new SkipCalendarCard().process(cards)));
        // Without a 1120 item nothing is dropped, and both cards stay.
        assertEquals(2, new SkipCalendarCard().process(parse("[{\"type\":1110},{\"type\":1170}]")).size());
        // a card that parses badly still gives an empty card of its type
        assertEquals(1, parse("[{\"type\":1120,\"historyToday\":5}]").size());
    }

    @Test
    public void healthDateCardGetsItsLunarTextOnTheMainThread() throws Exception {
        // the lunar text is worked out in the pool; the card sets its views from the listener
        HealthDailyAndDateInfoData data = new HealthDailyAndDateInfoData("u", null);
        data.bindData(new DateInfo(2026, 12, 20), null);
        // A one-element array lets the lambda record the thread it ran on.
        Thread[] loadedOn = new Thread[1];
        data.loadLunarInfo(() -> loadedOn[0] = Thread.currentThread());
        // Up to 250 rounds of a 20 ms sleep and a main looper idle, about five seconds in all, let
        // the pool finish and the posted listener run.
        for (int i = 0; i < 250 && loadedOn[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Looper.getMainLooper().getThread(), loadedOn[0]);
    }
}
