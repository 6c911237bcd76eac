// Routes of the web-services stand-in (see WebStandin): plain stand-in, not the maker's service.
// Weather and city services: every answer is computed from the request's city code, word, date or
// coordinates and the cities of weather-cities.json; a city's weather is its climate record dated from today.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class WeatherRoutes {

    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static JsonObject data;

    private WeatherRoutes() {
    }

    static void register() {
        WebStandin.on("/api/situs/hotCities", call -> WebStandin.Reply.ok(hotCities()));
        WebStandin.on("/api/situs/search", call -> WebStandin.Reply.ok(search(call.param("prefix"))));
        WebStandin.on("/api/situs/locate2", call -> WebStandin.Reply.ok(locate(call.param("marsLat"), call.param("marsLng"))));
        WebStandin.on("/api/weather/situs", call -> cityReply(call.param("situs"), WeatherRoutes::listRow));
        WebStandin.on("/api/weather/homepage", call -> cityReply(call.param("city"), WeatherRoutes::homepage));
        WebStandin.on("/api/weather/plugin", call -> cityReply(call.param("situs"), WeatherRoutes::plugin));
        WebStandin.on("/api/weather/detail", call -> cityReply(call.param("situs"), c -> detail(c, call.param("date"), call.host)));
        WebStandin.on("/api/weather/air", call -> cityReply(call.param("situs"), WeatherRoutes::air));
        WebStandin.on("/api/weather/warning", call -> cityReply(call.param("situs"), c -> items(warnings(c, true))));
        WebStandin.on("/api/weather/data", call -> cityReply(call.param("situs"), WeatherRoutes::fortyDays));
        WebStandin.on("/api/weather/ranking", call -> cityReply(call.param("situs"), WeatherRoutes::ranking));
    }

    private interface CityAnswer {
        JsonObject answer(JsonObject city);
    }

    private static synchronized JsonObject data() {
        if (data == null) {
            data = WebStandin.data("weather-cities.json").getAsJsonObject();
        }
        return data;
    }

    private static List<JsonObject> cities() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("cities")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject city(String situs) {
        for (JsonObject c : cities()) {
            if (c.get("situs").getAsString().equals(situs)) {
                return c;
            }
        }
        return null;
    }

    /** A code that the data does not hold gets 404, as an absent city would. */
    private static WebStandin.Reply cityReply(String situs, CityAnswer answer) {
        JsonObject city = city(situs);
        return city == null ? WebStandin.Reply.notFound() : WebStandin.Reply.ok(answer.answer(city));
    }

    private static JsonObject items(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    private static JsonObject hotCities() {
        JsonArray groups = new JsonArray();
        for (JsonElement g : data().getAsJsonArray("hot")) {
            JsonArray list = new JsonArray();
            for (JsonElement code : g.getAsJsonObject().getAsJsonArray("situs")) {
                list.add(brief(city(code.getAsString())));
            }
            JsonObject group = new JsonObject();
            group.addProperty("title", g.getAsJsonObject().get("title").getAsString());
            group.add("cities", list);
            groups.add(group);
        }
        return items(groups);
    }

    private static JsonObject brief(JsonObject city) {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(city, "name"));
        o.addProperty("situs", str(city, "situs"));
        return o;
    }

    /** Cities whose name, province or code holds the word; an unknown word gives an empty list. */
    private static JsonObject search(String word) {
        JsonArray list = new JsonArray();
        String w = word == null ? "" : word.trim();
        for (JsonObject c : cities()) {
            if (!w.isEmpty() && (str(c, "name").contains(w) || str(c, "descript").contains(w) || str(c, "situs").startsWith(w))) {
                JsonObject o = brief(c);
                o.addProperty("descript", str(c, "descript"));
                list.add(o);
            }
        }
        return items(list);
    }

    /** The city nearest the given coordinates. */
    private static JsonObject locate(String lat, String lng) {
        double la = Double.parseDouble(lat);
        double ln = Double.parseDouble(lng);
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject c : cities()) {
            double dLat = c.get("lat").getAsDouble() - la;
            double dLng = (c.get("lng").getAsDouble() - ln) * Math.cos(Math.toRadians(la));
            double d = dLat * dLat + dLng * dLng;
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        JsonObject o = brief(best);
        o.addProperty("marsLat", lat);
        o.addProperty("marsLng", lng);
        o.addProperty("inMars", 1);
        return o;
    }

    /** One day of a city, computed from its climate normals of that month; the same city and date give the same day. */
    static final class Day {
        final LocalDate date;
        final int hi;
        final int lo;
        final int code;
        final int aqi;
        final int wind;
        final String windDir;

        Day(JsonObject city, LocalDate date) {
            this.date = date;
            int m = date.getMonthValue() - 1;
            Random r = new Random((str(city, "situs") + date).hashCode());
            int high = city.getAsJsonArray("hi").get(m).getAsInt() + r.nextInt(7) - 3;
            int low = city.getAsJsonArray("lo").get(m).getAsInt() + r.nextInt(5) - 2;
            hi = Math.max(high, low + 2);
            lo = low;
            boolean wet = r.nextInt(100) < city.getAsJsonArray("wet").get(m).getAsInt();
            int dry = new int[]{1, 1, 2, 2, 3}[r.nextInt(5)];
            int rain = r.nextInt(3) == 0 ? 8 : (r.nextInt(2) == 0 ? 7 : 13);
            int base = (int) (city.get("aqi").getAsInt() * (0.5 + r.nextDouble()));
            aqi = wet ? base / 2 : base;
            code = wet ? (hi <= 1 ? 19 : lo <= 0 ? 18 : rain) : (aqi > 150 ? 6 : dry);
            wind = 1 + r.nextInt(5);
            windDir = data().getAsJsonArray("winds").get(r.nextInt(8)).getAsString();
        }

        /** The temperature at an hour of the day: lowest near 2 a.m., highest near 2 p.m. */
        int tempAt(int hour) {
            return (int) Math.round((hi + lo) / 2.0 + (hi - lo) / 2.0 * Math.cos(2 * Math.PI * (hour - 14) / 24));
        }

        String text() {
            return climateName(code);
        }

        String range() {
            return lo + "~" + hi + "°";
        }

        String dateName() {
            return WEEK[date.getDayOfWeek().getValue() - 1];
        }
    }

    private static String climateName(int code) {
        return data().getAsJsonObject("climates").get(String.valueOf(code)).getAsString();
    }

    private static JsonObject climate(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("id", code);
        o.addProperty("name", climateName(code));
        o.addProperty("shortName", climateName(code));
        return o;
    }

    private static JsonObject aqiLevel(int aqi) {
        for (JsonElement e : data().getAsJsonArray("aqiLevels")) {
            if (aqi <= e.getAsJsonObject().get("max").getAsInt()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject temp(Day d) {
        JsonObject o = new JsonObject();
        o.addProperty("low", d.lo);
        o.addProperty("height", d.hi);
        return o;
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static int nowHour() {
        return LocalDateTime.now().getHour();
    }

    private static String detailAct(JsonObject city, LocalDate date) {
        return "https://weatherapi.calendar.example/api/weather/detail?situs=" + str(city, "situs") + "&date=" + DAY.format(date);
    }

    private static String act(int cAct, JsonObject city, String more) {
        return "http://domain/?cAct=" + cAct + "&situs=" + str(city, "situs") + more;
    }

    /** Sunrise and sunset in China Standard Time from the city's latitude, longitude and the day of the year. */
    private static String[] sun(JsonObject city, LocalDate date) {
        double lat = Math.toRadians(city.get("lat").getAsDouble());
        double decl = Math.toRadians(23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365.0));
        double half = Math.toDegrees(Math.acos(-Math.tan(lat) * Math.tan(decl))) / 15;
        double noon = 12 + (120 - city.get("lng").getAsDouble()) / 15;
        return new String[]{clock(date, noon - half), clock(date, noon + half)};
    }

    private static String clock(LocalDate date, double hours) {
        int minutes = (int) Math.round(hours * 60);
        return String.format("%sT%02d:%02d:00+08:00", DAY.format(date), minutes / 60, minutes % 60);
    }

    private static JsonArray warnings(JsonObject city, boolean detail) {
        JsonArray list = new JsonArray();
        String pubtime = DAY.format(today()) + " 06:00:00";
        for (JsonElement e : data().getAsJsonArray("warnings")) {
            JsonObject w = e.getAsJsonObject();
            boolean inSeason = false;
            for (JsonElement m : w.getAsJsonArray("months")) {
                inSeason |= m.getAsInt() == today().getMonthValue();
            }
            if (!inSeason || !str(w, "situs").equals(str(city, "situs"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("title", str(w, "title"));
            o.addProperty("content", str(w, "content"));
            o.addProperty("defend", str(w, "defend"));
            o.addProperty("pubtime", pubtime);
            JsonArray colors = data().getAsJsonArray("levelColors");
            if (detail) {
                o.addProperty("levelIndex", w.get("levelIndex").getAsInt());
                o.add("levelColors", colors);
            } else {
                o.addProperty("color", colors.get(w.get("levelIndex").getAsInt()).getAsString());
                o.addProperty("type", str(w, "title").replaceAll(".*发布", ""));
            }
            list.add(o);
        }
        return list;
    }

    /** A row of the city list: the air now, the temperature now and today with the five days after it. */
    private static JsonObject listRow(JsonObject city) {
        Day today = new Day(city, today());
        JsonObject air = new JsonObject();
        air.addProperty("text", str(aqiLevel(today.aqi), "text"));
        air.addProperty("color", str(aqiLevel(today.aqi), "color"));
        JsonObject current = new JsonObject();
        current.addProperty("code", String.valueOf(today.code));
        current.addProperty("temp", String.valueOf(today.tempAt(nowHour())));
        JsonArray daily = new JsonArray();
        for (int i = 0; i < 6; i++) {
            Day d = new Day(city, today().plusDays(i));
            JsonObject o = new JsonObject();
            o.addProperty("dateStr", DAY.format(d.date));
            o.add("temp", temp(d));
            o.add("climate", climate(d.code));
            daily.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("air", air);
        o.add("current", current);
        o.add("daily", daily);
        return o;
    }

    private static JsonObject card(int type, JsonObject city) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("cityCode", str(city, "situs"));
        o.addProperty("cityName", str(city, "name"));
        return o;
    }

    /**
     * The home page's cards: weather now (111, with the rainfall of the coming hours when they hold rain or snow),
     * 24 hours (300), the coming days (200), air (130), forty days (202, whose figures the app takes from the forty-day
     * data), rank (203) and, for a city with a driving-restriction rule in the data, its plate endings (204).
     */
    private static JsonObject homepage(JsonObject city) {
        Day today = new Day(city, today());
        Day tomorrow = new Day(city, today().plusDays(1));
        int hour = nowHour();
        JsonArray cards = new JsonArray();

        JsonObject now = card(111, city);
        now.addProperty("temperature", today.tempAt(hour) + "°");
        now.addProperty("feelsLike", (today.tempAt(hour) - today.wind / 2) + "°");
        now.addProperty("publisher", "中央气象台");
        now.addProperty("pubTime", LocalDateTime.now().withMinute(0).withSecond(0).withNano(0).toString() + ":00");
        now.addProperty("today", "今天 " + today.text() + " " + today.range());
        now.addProperty("todayShort", "今天 " + today.text() + " " + today.range());
        now.addProperty("tomorrow", "明天 " + tomorrow.text() + " " + tomorrow.range());
        now.addProperty("todayAct", detailAct(city, today.date));
        now.addProperty("tomorrowAct", detailAct(city, tomorrow.date));
        now.addProperty("todayWindDesc", today.windDir + " " + today.wind + "级");
        now.addProperty("todayCode", today.code);
        now.addProperty("isNight", hour < 6 || hour >= 18);
        JsonObject aqi = new JsonObject();
        aqi.addProperty("text", str(aqiLevel(today.aqi), "text") + " " + today.aqi);
        now.add("aqi", aqi);
        now.add("warning", warnings(city, false));
        cards.add(now);

        JsonObject hours = card(300, city);
        hours.addProperty("title", "24小时天气");
        hours.addProperty("gmt", 8);
        hours.add("temp", temp(today));
        String[] sun = sun(city, today.date);
        JsonObject sunObj = new JsonObject();
        sunObj.addProperty("sunrise", sun[0]);
        sunObj.addProperty("sunset", sun[1]);
        hours.add("sun", sunObj);
        JsonArray hourItems = new JsonArray();
        JsonArray rain = new JsonArray();
        String rainText = null;
        ZonedDateTime start = ZonedDateTime.now().withMinute(0).withSecond(0).withNano(0);
        for (int i = 0; i < 24; i++) {
            ZonedDateTime t = start.plusHours(i);
            Day d = new Day(city, t.toLocalDate());
            JsonObject o = new JsonObject();
            o.addProperty("name", String.format("%02d:00", t.getHour()));
            o.addProperty("datetime", ISO.format(t));
            o.addProperty("temp", d.tempAt(t.getHour()));
            o.addProperty("climate", d.code);
            o.addProperty("dayType", t.getHour() < 6 || t.getHour() >= 18 ? 2 : 1);
            o.addProperty("type", 1);
            hourItems.add(o);
            // millimetres in the hour: the wet codes (7 and up) rain or snow, a moderate rain the most
            rain.add(d.code < 7 ? 0 : d.code == 8 ? 5 : d.code == 19 ? 0.5 : 1.5);
            if (d.code >= 7 && rainText == null) {
                rainText = (i == 0 ? "正在下" : (t.toLocalDate().equals(today.date) ? "" : "明天") + String.format("%02d:00起有", t.getHour())) + d.text() + "，出门记得带伞";
            }
        }
        hours.add("items", hourItems);
        cards.add(hours);
        if (rainText != null) {
            JsonObject rainfall = new JsonObject();
            rainfall.addProperty("description", rainText);
            rainfall.add("precipitation", rain);
            JsonArray levels = new JsonArray();
            levels.add(2.5);
            levels.add(8);
            levels.add(16);
            rainfall.add("levels", levels);
            now.add("rainfall", rainfall);
        }

        JsonObject days = card(200, city);
        JsonArray dayItems = new JsonArray();
        for (int i = -1; i < 15; i++) {
            Day d = new Day(city, today().plusDays(i));
            JsonObject o = new JsonObject();
            o.addProperty("dateStr", DAY.format(d.date));
            o.addProperty("dateName", d.dateName());
            o.add("temp", temp(d));
            o.add("day", climate(d.code));
            o.add("night", climate(d.code));
            o.add("climate", climate(d.code));
            o.add("nightClimate", climate(d.code));
            JsonObject air = new JsonObject();
            air.addProperty("aqi", d.aqi);
            air.addProperty("title", str(aqiLevel(d.aqi), "text"));
            air.addProperty("text", str(aqiLevel(d.aqi), "text"));
            air.addProperty("color", str(aqiLevel(d.aqi), "color"));
            o.add("air", air);
            JsonObject winds = new JsonObject();
            winds.addProperty("direction", d.windDir);
            winds.addProperty("grade", d.wind + "级");
            o.add("winds", winds);
            o.addProperty("act", detailAct(city, d.date));
            dayItems.add(o);
        }
        JsonObject future = new JsonObject();
        future.add("items", dayItems);
        days.add("future", future);
        cards.add(days);

        JsonObject air = card(130, city);
        air.addProperty("title", "空气质量预报");
        air.addProperty("description", "今天空气质量" + str(aqiLevel(today.aqi), "text"));
        air.add("items", airForecast(city, 5));
        cards.add(air);
        cards.add(card(202, city));

        JsonObject rank = card(203, city);
        rank.add("left", rankItem(city, "高温", rankOf(city, true), act(283, city, "&type=0")));
        rank.add("right", rankItem(city, "低温", rankOf(city, false), act(283, city, "&type=1")));
        cards.add(rank);
        for (JsonElement e : data().getAsJsonArray("limits")) {
            if (str(e.getAsJsonObject(), "situs").equals(str(city, "situs"))) {
                cards.add(restriction(city, e.getAsJsonObject()));
            }
        }
        return items(cards);
    }

    /**
     * The plate endings restricted today and on the two days after by the city's rule: on weekdays the rule's
     * endings in turn from Monday, the turn moving on one day every "weeks" weeks from "from"; none at weekends.
     */
    private static JsonObject restriction(JsonObject city, JsonObject rule) {
        JsonArray tails = rule.getAsJsonArray("tails");
        long turn = ChronoUnit.WEEKS.between(LocalDate.parse(str(rule, "from")), today()) / rule.get("weeks").getAsInt();
        JsonArray none = new JsonArray();
        none.add("不限行");
        JsonArray limits = new JsonArray();
        for (int i = 0; i < 3; i++) {
            LocalDate d = today().plusDays(i);
            int weekday = d.getDayOfWeek().getValue() - 1;
            JsonObject o = new JsonObject();
            o.addProperty("date", DAY.format(d));
            o.add("values", weekday >= 5 ? none : tails.get((int) ((weekday + turn) % tails.size())));
            limits.add(o);
        }
        JsonObject o = card(204, city);
        o.addProperty("city", str(city, "name"));
        o.addProperty("limitRule", str(rule, "rule"));
        o.add("limits", limits);
        return o;
    }

    private static JsonArray airForecast(JsonObject city, int n) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < n; i++) {
            Day d = new Day(city, today().plusDays(i));
            JsonObject o = new JsonObject();
            o.addProperty("date", DAY.format(d.date));
            o.addProperty("dateStr", DAY.format(d.date));
            o.addProperty("dateName", i == 0 ? "今天" : d.dateName());
            o.addProperty("title", str(aqiLevel(d.aqi), "text"));
            o.addProperty("color", str(aqiLevel(d.aqi), "color"));
            o.addProperty("aqi", d.aqi);
            list.add(o);
        }
        return list;
    }

    private static JsonObject rankItem(JsonObject city, String title, int ranking, String act) {
        JsonObject o = new JsonObject();
        o.addProperty("text1", "今日" + title + "排名");
        o.addProperty("text2", str(city, "name"));
        o.addProperty("text3", "第" + ranking + "名");
        o.addProperty("act", act);
        o.addProperty("total", cities().size());
        o.addProperty("ranking", ranking);
        return o;
    }

    /** The cities of the data by today's high (hottest first) or low (coldest first). */
    private static List<JsonObject> ranked(boolean high) {
        List<JsonObject> list = cities();
        list.sort((a, b) -> {
            Day x = new Day(a, today());
            Day y = new Day(b, today());
            return high ? Integer.compare(y.hi, x.hi) : Integer.compare(x.lo, y.lo);
        });
        return list;
    }

    private static int rankOf(JsonObject city, boolean high) {
        List<JsonObject> list = ranked(high);
        for (int i = 0; i < list.size(); i++) {
            if (str(list.get(i), "situs").equals(str(city, "situs"))) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * The city's weather now and its days from yesterday on (the app reads daily.get(1) as today), as
     * widgets, the notification and the air link read it.
     */
    private static JsonObject plugin(JsonObject city) {
        Day today = new Day(city, today());
        int hour = nowHour();
        JsonObject o = new JsonObject();
        o.addProperty("weatherCode", today.code);
        o.addProperty("windDesc", today.windDir + today.wind + "级");
        o.addProperty("cityCode", str(city, "situs"));
        o.addProperty("text", today.text());
        o.addProperty("temperature", today.tempAt(hour) + "℃");
        o.addProperty("tempValue", today.tempAt(hour));
        o.addProperty("publishTime", ISO.format(ZonedDateTime.now().withMinute(0).withSecond(0).withNano(0)));
        o.addProperty("uv", today.code == 1 ? 3 : 1);
        o.addProperty("humidity", (today.code >= 7 ? 85 : 40 + today.wind * 5) + "%");
        o.addProperty("warningAct", act(6, city, ""));
        String[] sun = sun(city, today.date);
        JsonObject sunObj = new JsonObject();
        sunObj.addProperty("sunrise", sun[0]);
        sunObj.addProperty("sunset", sun[1]);
        o.add("sun", sunObj);
        JsonObject aqi = new JsonObject();
        aqi.addProperty("aqi", today.aqi);
        aqi.addProperty("pm25", today.aqi * 7 / 10);
        aqi.addProperty("text", str(aqiLevel(today.aqi), "text"));
        aqi.addProperty("color", str(aqiLevel(today.aqi), "color"));
        aqi.addProperty("act", act(26, city, ""));
        o.add("aqi", aqi);
        JsonArray daily = new JsonArray();
        for (int i = -1; i < 7; i++) {
            Day d = new Day(city, today().plusDays(i));
            JsonObject day = new JsonObject();
            day.addProperty("dateName", d.dateName());
            day.addProperty("dateStr", DAY.format(d.date));
            day.addProperty("act", detailAct(city, d.date));
            day.addProperty("aqiText", str(aqiLevel(d.aqi), "text"));
            day.addProperty("aqiColor", str(aqiLevel(d.aqi), "color"));
            JsonObject winds = new JsonObject();
            winds.addProperty("grade", d.wind + "级");
            winds.addProperty("direction", d.windDir);
            day.add("winds", winds);
            day.add("climate", climate(d.code));
            day.add("temp", temp(d));
            daily.add(day);
        }
        o.add("daily", daily);
        o.add("warning", warnings(city, false));
        return o;
    }

    /** One day's detail; the tabs are the days of the coming week. */
    private static JsonObject detail(JsonObject city, String date, String host) {
        LocalDate day = date == null ? today() : LocalDate.parse(date, DAY);
        Day d = new Day(city, day);
        JsonObject weather = new JsonObject();
        weather.addProperty("code", d.code);
        weather.addProperty("temperature", d.range());
        weather.addProperty("text", d.text());
        weather.addProperty("publish", DAY.format(today()) + " 06:00");
        weather.addProperty("publisher", "中央气象台");
        weather.addProperty("pubTime", DAY.format(today()) + "T06:00:00");
        JsonArray feels = new JsonArray();
        feels.add(feel("风力", d.windDir + " " + d.wind + "级"));
        feels.add(feel("空气质量", str(aqiLevel(d.aqi), "text") + " " + d.aqi));
        feels.add(feel("温差", (d.hi - d.lo) + "°"));
        JsonArray tabs = new JsonArray();
        for (int i = -1; i < 7; i++) {
            Day t = new Day(city, today().plusDays(i));
            JsonObject o = new JsonObject();
            o.addProperty("code", t.code);
            o.addProperty("date", DAY.format(t.date));
            tabs.add(o);
        }
        JsonObject daily = new JsonObject();
        daily.add("items", tabs);
        JsonObject o = new JsonObject();
        o.addProperty("situsName", str(city, "name"));
        o.add("weather", weather);
        o.add("feels", feels);
        o.add("daily", daily);
        o.add("scene", ContentRoutes.channels("https://" + host + "/api/scene/channels").get(0)); // the weather community channel
        return o;
    }

    private static JsonObject feel(String title, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("text", text);
        return o;
    }

    /** The air now, by hour and for the coming days, with the city's place among the cities of the data. */
    private static JsonObject air(JsonObject city) {
        Day today = new Day(city, today());
        JsonObject current = new JsonObject();
        current.addProperty("title", str(aqiLevel(today.aqi), "text"));
        current.addProperty("aqi", today.aqi);
        current.addProperty("color", str(aqiLevel(today.aqi), "color"));
        current.addProperty("text", str(aqiLevel(today.aqi), "hint"));
        current.addProperty("unitDesc", "μg/m³");
        current.addProperty("publish", String.format("%02d:00发布", nowHour()));
        current.addProperty("pm25", today.aqi * 7 / 10);
        current.addProperty("pm10", today.aqi * 11 / 10);
        current.addProperty("so2", 4 + today.aqi / 20);
        current.addProperty("no2", 10 + today.aqi / 4);
        current.addProperty("o3", 30 + today.wind * 8);
        current.addProperty("co", 1);
        List<JsonObject> all = cities();
        all.sort((a, b) -> Integer.compare(new Day(a, today()).aqi, new Day(b, today()).aqi));
        int place = 1;
        while (!str(all.get(place - 1), "situs").equals(str(city, "situs"))) {
            place++;
        }
        JsonObject rank = new JsonObject();
        rank.addProperty("ranking", String.valueOf(place));
        rank.addProperty("rankingTitle", "全国排名");
        rank.addProperty("beatRate", (100 * (all.size() - place) / all.size()) + "%");
        rank.addProperty("beatRateDesc", "击败全国" + (100 * (all.size() - place) / all.size()) + "%的城市");
        current.add("rank", rank);
        JsonArray hourly = new JsonArray();
        LocalDateTime start = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
        for (int i = 0; i < 24; i++) {
            LocalDateTime t = start.plusHours(i);
            int aqi = new Day(city, t.toLocalDate()).aqi + (int) Math.round(10 * Math.sin(t.getHour() / 4.0));
            JsonObject o = new JsonObject();
            o.addProperty("aqi", Math.max(aqi, 5));
            o.addProperty("datetime", TIME.format(t));
            o.addProperty("color", str(aqiLevel(Math.max(aqi, 5)), "color"));
            o.addProperty("title", str(aqiLevel(Math.max(aqi, 5)), "text"));
            hourly.add(o);
        }
        JsonObject airHourly = new JsonObject();
        airHourly.addProperty("title", "24小时空气质量");
        airHourly.add("items", hourly);
        JsonObject forecast = new JsonObject();
        forecast.addProperty("title", "5天空气质量预报");
        forecast.add("items", airForecast(city, 5));
        JsonObject o = new JsonObject();
        o.addProperty("situsName", str(city, "name"));
        o.add("current", current);
        o.add("airHourly", airHourly);
        o.add("forecast", forecast);
        return o;
    }

    /** Forty days from today. */
    private static JsonObject fortyDays(JsonObject city) {
        JsonArray daily = new JsonArray();
        for (int i = 0; i < 40; i++) {
            Day d = new Day(city, today().plusDays(i));
            JsonObject o = new JsonObject();
            o.addProperty("date", DAY.format(d.date));
            o.addProperty("timestamp", d.date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
            o.addProperty("tempMax", d.hi);
            o.addProperty("tempMin", d.lo);
            o.addProperty("aqi", d.aqi);
            o.addProperty("uv", d.code == 1 ? 3 : 1);
            o.addProperty("pressure", 1013 - d.hi / 3);
            o.addProperty("precipitationType", d.code >= 18 ? 2 : d.code >= 7 ? 1 : 0);
            o.addProperty("dayIcon", String.valueOf(d.code));
            o.addProperty("dayText", d.text());
            o.addProperty("daySummary", d.text() + " " + d.range());
            o.addProperty("dayWindDirection", d.windDir);
            o.addProperty("dayWindScala", d.wind);
            o.addProperty("dayWindScalaDesc", d.wind + "级");
            o.addProperty("nightIcon", String.valueOf(d.code));
            o.addProperty("nightText", d.text());
            o.addProperty("nightWindDirection", d.windDir);
            o.addProperty("nightWindScala", d.wind);
            o.addProperty("nightWindScalaDesc", d.wind + "级");
            daily.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("daily", daily);
        return o;
    }

    /** Today's high and low temperature rankings of the cities of the data, the asking city selected. */
    private static JsonObject ranking(JsonObject city) {
        JsonArray list = new JsonArray();
        for (boolean high : new boolean[]{true, false}) {
            List<JsonObject> ranked = ranked(high);
            JsonArray rows = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                Day d = new Day(ranked.get(i), today());
                JsonObject row = new JsonObject();
                row.addProperty("ranking", i + 1);
                row.addProperty("city", str(ranked.get(i), "name"));
                row.addProperty("info", (high ? d.hi : d.lo) + "°");
                rows.add(row);
            }
            JsonArray fields = new JsonArray();
            for (String[] f : new String[][]{{"ranking", "排名"}, {"city", "城市"}, {"info", high ? "最高温" : "最低温"}}) {
                JsonObject field = new JsonObject();
                field.addProperty("name", f[0]);
                field.addProperty("desc", f[1]);
                fields.add(field);
            }
            JsonObject rankingList = new JsonObject();
            rankingList.add("fields", fields);
            rankingList.add("items", rows);
            int place = rankOf(city, high);
            JsonObject item = new JsonObject();
            item.addProperty("name", high ? "高温榜" : "低温榜");
            item.addProperty("compareText", str(city, "name") + "排第" + place + "名");
            item.addProperty("selectedRanking", place);
            JsonObject hottest = rows.get(high ? 0 : rows.size() - 1).getAsJsonObject();
            JsonObject coldest = rows.get(high ? rows.size() - 1 : 0).getAsJsonObject();
            item.add("left", header("最高", hottest));
            item.add("right", header("最低", coldest));
            item.add("rankingList", rankingList);
            list.add(item);
        }
        return items(list);
    }

    private static JsonObject header(String title, JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("info", str(row, "info"));
        o.addProperty("city", str(row, "city"));
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o.get(name).getAsString();
    }
}
