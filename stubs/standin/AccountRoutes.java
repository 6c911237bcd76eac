// Routes of the web-services stand-in (see WebStandin): plain stand-in, not the maker's service.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

final class AccountRoutes {

    /** One account, kept in memory for the JVM's life. */
    static final class User {
        long id;
        String phone;
        String password;
        String token;
        String nickname;
        String sex = "";
        String faceicon = "";
        byte[] head;
        LocalDate signed;
        LocalDate doubled;
        int continueDays;
        int score;
    }

    static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<Long, User> BY_ID = new ConcurrentHashMap<>();
    /** Session id -> the 3DES key that SetKey handed over. */
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    /** Session id -> the user signed in on it. */
    private static final Map<String, User> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000);
    /** The users whose account-close applications came in, kept for review. */
    private static final List<Long> CLOSE_REQUESTS = new CopyOnWriteArrayList<>();
    private static KeyPair rsa;

    private AccountRoutes() {
    }

    static void register() {
        // the forum data's authors (account-users.json), known to the service before anyone registers
        for (JsonElement e : WebStandin.data("account-users.json").getAsJsonArray()) {
            User u = new User();
            u.id = e.getAsJsonObject().get("id").getAsLong();
            u.nickname = str(e.getAsJsonObject(), "nickname");
            u.sex = str(e.getAsJsonObject(), "sex");
            BY_ID.put(u.id, u);
        }
        WebStandin.on("/account/InitSession", call -> {
            RSAPublicKey pub = (RSAPublicKey) rsa().getPublic();
            JsonObject out = new JsonObject();
            out.addProperty("SessionId", UUID.randomUUID().toString());
            out.addProperty("Modulus", Base64.getEncoder().encodeToString(pub.getModulus().toByteArray()));
            out.addProperty("Exponent", Base64.getEncoder().encodeToString(pub.getPublicExponent().toByteArray()));
            return ok(out);
        });
        WebStandin.on("/account/SetKey", call -> {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa().getPrivate());
            JsonObject body = JsonParser.parseString(new String(cipher.doFinal(call.body), StandardCharsets.UTF_8)).getAsJsonObject();
            KEYS.put(session(call), body.get("Des3Key").getAsString());
            return ok(new JsonObject());
        });
        keyed("/account/Register", call -> {
            JsonObject body = body(call);
            String phone = str(body, "phonenumber");
            String code = body.has("validatecode") ? str(body, "validatecode") : str(body, "validateCode");
            // no text message is sent by the stand-in, so any code that was typed passes
            if (phone.isEmpty() || code.isEmpty()) {
                return fail(2001, "验证码错误");
            }
            if (USERS.containsKey(phone)) {
                return fail(3001, "该手机号已注册");
            }
            User u = new User();
            u.id = IDS.incrementAndGet();
            u.phone = phone;
            u.password = str(body, "password");
            u.nickname = "用户" + phone.substring(phone.length() - 4);
            USERS.put(phone, u);
            BY_ID.put(u.id, u);
            return signIn(call, u);
        });
        keyed("/account/Login", call -> {
            JsonObject body = body(call);
            User u = USERS.get(str(body, "username"));
            if (u == null || !u.password.equals(str(body, "password"))) {
                return fail(4001, "账号或密码错误");
            }
            return signIn(call, u);
        });
        // 自动登录：用户 id 与上次登录发给它的令牌相符时，在本会话登录
        keyed("/account/AutoLogin", call -> {
            JsonObject body = body(call);
            User u = body.has("UserId") ? BY_ID.get(body.get("UserId").getAsLong()) : null;
            if (u == null || u.token == null || !u.token.equals(str(body, "AutoLoginToken"))) {
                return fail(7001, "登录已失效，请重新登录");
            }
            return signIn(call, u);
        });
        // 退出登录：结束本会话的登录与该用户的自动登录令牌
        signedIn("/account/Cancel", (call, u) -> {
            SESSIONS.remove(session(call));
            u.token = null;
            return ok(new JsonObject());
        });
        // 销户申请(SaveCancelInfo)：msg 为 pid&&4&&用户 id&&会话&&closeAccount，以 Des2 的 3DES 密钥封好；
        // 会话上登录的正是这个用户时，申请留下待审核，答 code 0，否则答 code 1
        WebStandin.on("/default.aspx", call -> {
            if (!"SaveCancelInfo".equals(call.param("debug"))) {
                return WebStandin.Reply.notFound();
            }
            String[] msg = closeMessage(call.param("msg"));
            User u = msg.length == 5 ? SESSIONS.get(msg[3]) : null;
            if (u == null || !String.valueOf(u.id).equals(msg[2]) || !"closeAccount".equals(msg[4])) {
                return WebStandin.Reply.json("{\"code\":1}");
            }
            CLOSE_REQUESTS.add(u.id);
            return WebStandin.Reply.ok(new JsonObject());
        });
        WebStandin.on("/account/CheckSession", call ->
                SESSIONS.containsKey(session(call)) ? ok(new JsonObject()) : fail(1003, "会话已过期"));
        signedIn("/account/GetCurrentUserInfo", (call, u) -> {
            JsonObject out = new JsonObject();
            out.addProperty("userid", u.id);
            out.addProperty("user91id", u.id);
            out.addProperty("username", u.nickname);
            out.addProperty("nickname", u.nickname);
            out.addProperty("faceicon", u.faceicon);
            out.addProperty("sex", u.sex);
            out.addProperty("phonecountrycode", "86");
            out.addProperty("phonenumber", u.phone);
            return ok(out);
        });
        keyed("/account/GetUserInfo", call -> {
            User other = BY_ID.get(body(call).has("otheruid") ? body(call).get("otheruid").getAsLong() : -1L);
            if (other == null) {
                return fail(1004, "用户不存在");
            }
            JsonObject out = new JsonObject();
            out.addProperty("userid", other.id);
            out.addProperty("user91id", other.id);
            out.addProperty("nickname", URLEncoder.encode(other.nickname, StandardCharsets.UTF_8));
            out.addProperty("faceicon", other.faceicon);
            out.addProperty("sex", other.sex);
            return ok(out);
        });
        signedIn("/account/UpdateUserInfo", (call, u) -> {
            JsonObject body = body(call);
            if (body.has("nickname")) {
                u.nickname = str(body, "nickname");
            }
            if (body.has("sex")) {
                u.sex = str(body, "sex");
            }
            return ok(new JsonObject());
        });
        signedIn("/account/ChangePassWord", (call, u) -> {
            JsonObject body = body(call);
            if (!u.password.equals(str(body, "oldpassword"))) {
                return fail(4002, "原密码错误");
            }
            u.password = str(body, "newpassword");
            return ok(new JsonObject());
        });
        signedIn("/account/UploadUserHeadImg", (call, u) -> {
            JsonObject body = JsonParser.parseString(new String(
                    new GZIPInputStream(new ByteArrayInputStream(call.body)).readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            u.head = Base64.getMimeDecoder().decode(str(body, "PhotoData"));
            u.faceicon = "https://api.example/account/HeadImg/" + u.id + "?v=" + u.head.length;
            JsonObject out = new JsonObject();
            out.addProperty("faceicon", u.faceicon);
            return ok(out);
        });
        WebStandin.onPrefix("/account/HeadImg/", call -> {
            User u = BY_ID.get(Long.parseLong(call.path.substring("/account/HeadImg/".length())));
            return u == null || u.head == null ? WebStandin.Reply.notFound() : new WebStandin.Reply(200, "image/png", u.head);
        });
        // 闹钟语音：语音包列表(按页)、所选城市的城市语音、语音包与城市语音的压缩包
        WebStandin.onAct("voiceList", call -> {
            JsonArray all = WebStandin.data("account-voices.json").getAsJsonArray();
            int size = Math.max(call.intParam("size", 8), 1);
            int from = Math.max(call.intParam("page", 0), 0) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, all.size()); i++) {
                page.add(all.get(i));
            }
            return WebStandin.Reply.json(page);
        });
        WebStandin.onAct("203", call -> {
            JsonArray out = new JsonArray();
            for (String code : String.valueOf(call.param("citys")).split(",")) {
                if (code.trim().matches("\\d+")) {
                    JsonObject city = new JsonObject();
                    city.addProperty("id", Integer.parseInt(code.trim()));
                    city.addProperty("name", code.trim());
                    city.addProperty("fileUrl", "https://files.example/voice/city/" + call.intParam("sex", 0) + "/" + code.trim() + ".zip");
                    out.add(city);
                }
            }
            return WebStandin.Reply.json(out);
        });
        WebStandin.onPrefix("/voice/", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".zip", "");
            if (call.path.startsWith("/voice/down/")) {
                for (JsonElement voice : WebStandin.data("account-voices.json").getAsJsonArray()) {
                    if (voice.getAsJsonObject().get("id").getAsString().equals(name)) {
                        JsonObject out = new JsonObject();
                        out.add("fileUrl", voice.getAsJsonObject().get("fileUrl"));
                        return WebStandin.Reply.json(out);
                    }
                }
                return WebStandin.Reply.notFound();
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                if (call.path.startsWith("/voice/pack/")) {
                    for (JsonElement voice : WebStandin.data("account-voices.json").getAsJsonArray()) {
                        if (voice.getAsJsonObject().get("id").getAsString().equals(name)) {
                            zip.putNextEntry(new java.util.zip.ZipEntry(name + ".json"));
                            zip.write(voice.toString().getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // a pack counts as whole from 1 MB on (DownVoiceManager.isValidDir): silent placeholder sound
                    zip.putNextEntry(new java.util.zip.ZipEntry("weather.mp3"));
                    zip.write(new byte[1100000]);
                } else if (call.path.startsWith("/voice/city/")) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(name + ".mp3"));
                    zip.write(new byte[4096]);
                } else {
                    return WebStandin.Reply.notFound();
                }
            }
            return new WebStandin.Reply(200, "application/zip", bytes.toByteArray());
        });
        // 每日签到：签到人须是登录的用户；同一天第二次签到或翻倍被拒绝
        WebStandin.on("/api/signin/config", call -> WebStandin.Reply.json(WebStandin.data("account-signin-config.json")));
        WebStandin.on("/api/signin/user", call -> {
            User u = signer(call);
            if (u == null) {
                return signinError(401, "请先登录");
            }
            JsonObject result = signResult(u, u.score);
            result.addProperty("todaySigned", LocalDate.now().equals(u.signed));
            return WebStandin.Reply.ok(result);
        });
        WebStandin.on("/api/signin/daily", call -> {
            User u = signer(call);
            if (u == null) {
                return signinError(401, "请先登录");
            }
            LocalDate today = LocalDate.now();
            if (today.equals(u.signed)) {
                JsonObject out = new JsonObject();
                out.addProperty("code", 4016);
                out.addProperty("error", "今天已经签到过了");
                out.add("result", signResult(u, 0));
                return WebStandin.Reply.json(out);
            }
            u.continueDays = today.minusDays(1).equals(u.signed) ? u.continueDays + 1 : 1;
            u.signed = today;
            int score = dayScore(u);
            u.score += score;
            return WebStandin.Reply.ok(signResult(u, score));
        });
        WebStandin.on("/api/signin/doubleScore", call -> {
            User u = signer(call);
            LocalDate today = LocalDate.now();
            if (u == null || !today.equals(u.signed)) {
                return signinError(400, "今天还没有签到");
            }
            if (today.equals(u.doubled)) {
                return signinError(4017, "今天的积分已经翻倍过了");
            }
            u.doubled = today;
            int score = dayScore(u);
            u.score += score;
            return WebStandin.Reply.ok(signResult(u, score));
        });
    }

    /** One key pair for every session; sessions asked for at once get the same one. */
    private static synchronized KeyPair rsa() throws Exception {
        if (rsa == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            rsa = gen.generateKeyPair();
        }
        return rsa;
    }

    /** A route for the signed-in user of the call's session. */
    private interface UserRoute {
        WebStandin.Reply answer(WebStandin.Call call, User u) throws Exception;
    }

    /**
     * A route whose body is encrypted with the key of its session: a session that the service does not
     * know, or a body not sealed with its key, gets result code 1, on which the app opens a new session
     * and asks again.
     */
    private static void keyed(String path, WebStandin.Route route) {
        WebStandin.on(path, call -> {
            try {
                return KEYS.containsKey(session(call)) ? route.answer(call) : fail(1, "会话已失效");
            } catch (javax.crypto.BadPaddingException e) {
                return fail(1, "会话已失效");
            }
        });
    }

    private static void signedIn(String path, UserRoute route) {
        keyed(path, call -> {
            User u = SESSIONS.get(session(call));
            return u == null ? fail(1003, "请先登录") : route.answer(call, u);
        });
    }

    /** The points of the user's streak day, from the sign-in config. */
    private static int dayScore(User u) {
        JsonArray scores = WebStandin.data("account-signin-config.json").getAsJsonObject()
                .getAsJsonObject("result").getAsJsonArray("continueScore");
        return scores.get(Math.min(u.continueDays, scores.size()) - 1).getAsInt();
    }

    /** The user signed in on an account session (the id that LoginSdk.getLoginSession gives), or null. */
    public static User userOfSession(String sessionId) {
        return sessionId == null ? null : SESSIONS.get(sessionId);
    }

    private static String session(WebStandin.Call call) {
        return call.headers.getOrDefault("sessionid", "");
    }

    /** The JSON body, 3DES-encrypted by the app with the key of its session. */
    private static JsonObject body(WebStandin.Call call) throws Exception {
        String key = KEYS.get(session(call));
        if (call.body.length == 0 || key == null) {
            return new JsonObject();
        }
        return JsonParser.parseString(new String(openDesEde(key.getBytes(StandardCharsets.UTF_8), call.body),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** An account-close msg opened with Des2's key (padded to 24 bytes), split at &&; empty when it does not open. */
    private static String[] closeMessage(String msg) {
        try {
            byte[] key = java.util.Arrays.copyOf("DES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 24);
            return new String(openDesEde(key, Base64.getUrlDecoder().decode(msg)), StandardCharsets.UTF_8).split("&&");
        } catch (Exception e) {
            return new String[0];
        }
    }

    /** 3DES/ECB decryption, as the app seals its account messages. */
    private static byte[] openDesEde(byte[] key, byte[] sealed) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
        return cipher.doFinal(sealed);
    }

    private static String str(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static WebStandin.Reply signIn(WebStandin.Call call, User u) {
        SESSIONS.put(session(call), u);
        JsonObject out = new JsonObject();
        out.addProperty("userid", u.id);
        out.addProperty("SessionId", session(call));
        u.token = new BigInteger(64, new java.util.Random()).toString(16);
        out.addProperty("AutoLoginToken", u.token);
        return ok(out);
    }

    private static WebStandin.Reply ok(JsonObject body) {
        WebStandin.Reply reply = WebStandin.Reply.json(body);
        reply.headers.put("ResultCode", "0");
        reply.headers.put("BodyEncryptType", "0");
        return reply;
    }

    private static WebStandin.Reply fail(int code, String message) {
        WebStandin.Reply reply = WebStandin.Reply.json("{}");
        reply.headers.put("ResultCode", String.valueOf(code));
        reply.headers.put("ResultMessage", URLEncoder.encode(message, StandardCharsets.UTF_8));
        return reply;
    }

    private static User signer(WebStandin.Call call) {
        try {
            return BY_ID.get(Long.parseLong(call.param("userId")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject signResult(User u, int score) {
        JsonObject result = new JsonObject();
        result.addProperty("continueDays", u.continueDays);
        result.addProperty("score", score);
        return result;
    }

    private static WebStandin.Reply signinError(int code, String error) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("error", error);
        return new WebStandin.Reply(400, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
