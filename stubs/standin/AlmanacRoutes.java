// Routes of the web-services stand-in (see WebStandin): plain stand-in, not the maker's service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

final class AlmanacRoutes {

    private AlmanacRoutes() {
    }

    static void register() {
        WebStandin.on("/api/almanac/v2", AlmanacRoutes::cards);
        WebStandin.on("/api/history/today", AlmanacRoutes::historyToday);
        WebStandin.onPrefix("/api/holidays/legal/", AlmanacRoutes::legalHolidays);
        WebStandin.onAct("305", AlmanacRoutes::tools);
    }

    // The almanac tab's card lists; the wellness list and the audio cards only for a client that says it shows them
    private static WebStandin.Reply cards(WebStandin.Call call) {
        JsonObject data = WebStandin.data("almanac-cards.json").getAsJsonObject();
        boolean audio = "true".equals(call.param("supportXmAudio"));
        JsonObject result = new JsonObject();
        for (String list : new String[]{"almanacItems", "fortuneItems", "wellnessItems"}) {
            JsonArray items = new JsonArray();
            if (!list.equals("wellnessItems") || "true".equals(call.param("supportWellness"))) {
                for (JsonElement item : data.getAsJsonArray(list)) {
                    if (audio || item.getAsJsonObject().get("type").getAsInt() != 800) {
                        items.add(item);
                    }
                }
            }
            result.add(list, items);
        }
        return WebStandin.Reply.ok(result);
    }

    // Events of the requested day (date=MMdd), latest year first, at most ps of them
    private static WebStandin.Reply historyToday(WebStandin.Call call) {
        String date = call.param("date");
        JsonElement day = date == null ? null : WebStandin.data("almanac-history.json").getAsJsonObject().get(date);
        JsonArray items = new JsonArray();
        int size = call.intParam("ps", 3);
        if (day != null) {
            for (JsonElement event : day.getAsJsonArray()) {
                if (items.size() < size) {
                    items.add(event);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return WebStandin.Reply.ok(result);
    }

    // One item per day off and per weekend working day of the year in the path
    private static WebStandin.Reply legalHolidays(WebStandin.Call call) {
        String year = call.path.substring(call.path.lastIndexOf('/') + 1);
        JsonElement periods = WebStandin.data("almanac-legal-holidays.json").getAsJsonObject().get(year);
        if (periods == null) {
            return WebStandin.Reply.notFound();
        }
        JsonArray items = new JsonArray();
        for (JsonElement p : periods.getAsJsonArray()) {
            JsonObject period = p.getAsJsonObject();
            LocalDate last = LocalDate.parse(period.get("to").getAsString());
            for (LocalDate d = LocalDate.parse(period.get("from").getAsString()); !d.isAfter(last); d = d.plusDays(1)) {
                items.add(legalDay(period, d.toString(), false));
            }
            for (JsonElement work : period.getAsJsonArray("workdays")) {
                items.add(legalDay(period, work.getAsString(), true));
            }
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return WebStandin.Reply.ok(result);
    }

    private static JsonObject legalDay(JsonObject period, String date, boolean workday) {
        JsonObject item = new JsonObject();
        item.addProperty("name", period.get("name").getAsString());
        item.addProperty("date", date);
        item.addProperty("workday", workday);
        item.addProperty("zdate", date);
        return item;
    }

    // The almanac tools page: the tool groups
    private static WebStandin.Reply tools(WebStandin.Call call) {
        if (!"213".equals(call.param("cAct"))) {
            return WebStandin.Reply.notFound();
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.add("groups", WebStandin.data("almanac-tools.json").getAsJsonObject().get("groups"));
        return WebStandin.Reply.json(response);
    }
}
