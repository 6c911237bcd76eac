// Routes of the web-services stand-in (see WebStandin): plain stand-in, not the maker's service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class AppRoutes {

    /** Push tokens reported with act=pushRegister, in the order they came. */
    static final List<Map<String, String>> PUSH_TOKENS = new CopyOnWriteArrayList<>();

    private AppRoutes() {
    }

    static void register() {
        WebStandin.onAct("upgrade", AppRoutes::upgrade);
        WebStandin.onAct("serverTime", call -> {
            JsonObject clock = WebStandin.data("app-serverTime.json").getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("serverTime", ZonedDateTime.now(ZoneId.of(clock.get("zone").getAsString()))
                    .format(DateTimeFormatter.ofPattern(clock.get("format").getAsString())));
            return WebStandin.Reply.json(reply);
        });
        WebStandin.onAct("pushRegister", call -> {
            JsonObject body = call.bodyJson();
            if (!"POST".equals(call.method) || body == null || !body.has("channelId")) {
                return new WebStandin.Reply(400, "application/json", "{\"code\":1}".getBytes());
            }
            PUSH_TOKENS.add(Map.of("pushType", String.valueOf(call.param("pushType")),
                    "channelId", call.param("channelId"), "userId", String.valueOf(call.param("userId"))));
            return WebStandin.Reply.json(WebStandin.data("app-pushRegister.json"));
        });
        WebStandin.onPrefix("/apk/", AppRoutes::apk);
    }

    /** The newest release when it is newer than the version sent (sv), else the sender's own release. */
    private static WebStandin.Reply upgrade(WebStandin.Call call) {
        String sent = String.valueOf(call.param("sv"));
        JsonArray releases = WebStandin.data("app-update.json").getAsJsonObject().getAsJsonArray("releases");
        JsonObject newest = releases.get(releases.size() - 1).getAsJsonObject().deepCopy();
        if (compare(newest.get("versionName").getAsString(), sent) > 0) {
            newest.addProperty("bUpdate", 1);
            return WebStandin.Reply.json(newest);
        }
        for (JsonElement release : releases) {
            if (release.getAsJsonObject().get("versionName").getAsString().equals(sent)) {
                newest = release.getAsJsonObject().deepCopy();
            }
        }
        newest.addProperty("bUpdate", 0);
        return WebStandin.Reply.json(newest);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A package named in app-downloads.json: that many bytes, a zip's first bytes then filler. */
    private static WebStandin.Reply apk(WebStandin.Call call) {
        JsonObject files = WebStandin.data("app-downloads.json").getAsJsonObject();
        String name = call.path.substring("/apk/".length());
        if (!files.has(name)) {
            return WebStandin.Reply.notFound();
        }
        byte[] bytes = new byte[files.getAsJsonObject(name).get("size").getAsInt()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i < 4 ? "PK\3\4".charAt(i) : name.charAt(i % name.length()));
        }
        return new WebStandin.Reply(200, "application/vnd.android.package-archive", bytes);
    }
}
