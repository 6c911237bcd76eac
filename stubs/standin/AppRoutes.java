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

public final class AppRoutes {

    /** Push tokens reported with act=pushRegister, in the order they came. */
    public static final List<Map<String, String>> PUSH_TOKENS = new CopyOnWriteArrayList<>();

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
        WebStandin.onAct("104", AppRoutes::appLoad);
    }

    /**
     * The app's load configuration, posted with isNew (1 a new install, 2 an existing one): the answer of
     * app-load.json, where a new install gets the fields of its newInstall part instead (no tips of what is
     * new). The tqsid header is what AntiHijackingUtil takes for an answer of the service itself.
     */
    private static WebStandin.Reply appLoad(WebStandin.Call call) {
        JsonObject data = WebStandin.data("app-load.json").getAsJsonObject();
        JsonObject answer = data.getAsJsonObject("answer");
        if ("1".equals(call.param("isNew"))) {
            for (Map.Entry<String, JsonElement> part : data.getAsJsonObject("newInstall").entrySet()) {
                for (Map.Entry<String, JsonElement> field : part.getValue().getAsJsonObject().entrySet()) {
                    answer.getAsJsonObject(part.getKey()).add(field.getKey(), field.getValue());
                }
            }
        }
        WebStandin.Reply reply = WebStandin.Reply.json(answer);
        reply.headers.put("tqsid", Long.toHexString(System.nanoTime()));
        return reply;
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

    /**
     * A package named in app-downloads.json: the bytes of the build's package file that it names
     * (under target/); a Range request (bytes=a-b, b inclusive and optional) gets that part with 206
     * and Content-Range.
     */
    private static WebStandin.Reply apk(WebStandin.Call call) throws java.io.IOException {
        JsonObject files = WebStandin.data("app-downloads.json").getAsJsonObject();
        String name = call.path.substring("/apk/".length());
        if (!files.has(name)) {
            return WebStandin.Reply.notFound();
        }
        java.io.File target = new java.io.File(System.getProperty("standin.dir", "target/standin")).getParentFile();
        byte[] bytes = java.nio.file.Files.readAllBytes(
                new java.io.File(target, files.getAsJsonObject(name).get("file").getAsString()).toPath());
        String range = call.headers.get("range");
        if (range == null || !range.startsWith("bytes=")) {
            return new WebStandin.Reply(200, "application/vnd.android.package-archive", bytes);
        }
        String[] ends = range.substring("bytes=".length()).split("-", -1);
        int from = Integer.parseInt(ends[0].trim());
        int to = ends[1].trim().isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1].trim()), bytes.length - 1);
        WebStandin.Reply part = new WebStandin.Reply(206, "application/vnd.android.package-archive",
                java.util.Arrays.copyOfRange(bytes, from, to + 1));
        part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        return part;
    }
}
