// Routes of the web-services stand-in (see WebStandin): plain stand-in, not the maker's service.
// Forum (scene community), news lists, videos, the audio tab and health food, answered from the
// content-*.json files; the forum's sign-in tokens and what its users publish, comment, like, shield,
// report, upload, delete and read are kept in memory, each request answered for the user of its token.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

final class ContentRoutes {

    private static final JsonObject FORUM = WebStandin.data("content-forum.json").getAsJsonObject();
    private static final JsonObject NEWS = WebStandin.data("content-news.json").getAsJsonObject();
    private static final JsonObject VIDEO = WebStandin.data("content-video.json").getAsJsonObject();
    private static final JsonObject FOOD = WebStandin.data("content-food.json").getAsJsonObject();
    /** Posts published through the app, newest first; its lock guards the kept comments, likes and reports too. */
    private static final List<JsonObject> PUBLISHED = new ArrayList<>();
    private static final List<JsonObject> COMMENTS = new ArrayList<>();
    private static final List<JsonObject> LIKES = new ArrayList<>();
    private static final List<JsonObject> REPORTS = new ArrayList<>();
    /** Ids of deleted posts and comments. */
    private static final Set<Long> DELETED = ConcurrentHashMap.newKeySet();
    /** Forum sign-in token -> account user id. */
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    /** User id -> the posts ("post" + id) and authors ("user" + id) that user shielded. */
    private static final Map<Long, Set<String>> SHIELDED = new ConcurrentHashMap<>();
    /** "userId:messageType" -> the newest received like (0) or comment (1) marked read. */
    private static final Map<String, Long> READ = new ConcurrentHashMap<>();
    private static final Map<Long, byte[]> PHOTOS = new ConcurrentHashMap<>();
    /** Ids of comments, likes and photos made here, after the data's. */
    private static final AtomicLong IDS = new AtomicLong(10000);

    private ContentRoutes() {
    }

    static void register() {
        // forum
        WebStandin.on("/api/user/login", ContentRoutes::login);
        WebStandin.on("/api/user/login/renewal", ContentRoutes::renew);
        WebStandin.on("/api/scene/channels", call -> WebStandin.Reply.ok(list("items", channels(base(call)))));
        WebStandin.on("/api/scene/channels/posts", ContentRoutes::posts);
        WebStandin.on("/api/scene/status", ContentRoutes::status);
        WebStandin.on("/api/scene/status/comments", call -> WebStandin.Reply.ok(comments(call, call.intParam("sceneId", 0), call.intParam("lastId", 0))));
        WebStandin.on("/api/scene/status/comment", ContentRoutes::comment);
        WebStandin.on("/api/scene/status/like", ContentRoutes::like);
        WebStandin.on("/api/scene/status/unlike", call -> shield(call, "post", "id"));
        WebStandin.on("/api/scene/unlike/user", call -> shield(call, "user", "userId"));
        WebStandin.on("/api/scene/report/user", ContentRoutes::report);
        WebStandin.on("/api/scene/file/upload", ContentRoutes::upload);
        WebStandin.onPrefix("/scene/file/", call -> {
            byte[] photo = PHOTOS.get(Long.parseLong(call.path.replaceAll("\\D", "")));
            return photo == null ? WebStandin.Reply.notFound() : new WebStandin.Reply(200, "image/jpeg", photo);
        });
        WebStandin.on("/api/scene/personal/status", ContentRoutes::personalPosts);
        WebStandin.on("/api/scene/message", ContentRoutes::messageCounts);
        WebStandin.on("/api/scene/message/likes", call -> messages(call, "likes"));
        WebStandin.on("/api/scene/message/comments", call -> messages(call, "comments"));
        WebStandin.on("/api/scene/read/message", ContentRoutes::readMessages);
        WebStandin.on("/api/scene/config", call -> WebStandin.Reply.ok(FORUM.get("config")));
        // information and news lists (act=501), videos, audio tab
        WebStandin.onAct("501", ContentRoutes::news);
        WebStandin.on("/api/video/list", ContentRoutes::videos);
        WebStandin.on("/api/audio/ximalaya/assemble",
                call -> WebStandin.Reply.ok(list("items", WebStandin.data("content-audio.json").getAsJsonObject().getAsJsonArray("tabs"))));
        // health food
        WebStandin.on("/api/wellness/food/category", call -> WebStandin.Reply.ok(list("items", FOOD.getAsJsonArray("categories"))));
        WebStandin.on("/api/wellness/food", call -> WebStandin.Reply.ok(list("items",
                foods(f -> f.get("categoryId").getAsString().equals(call.param("cateId")), 0, Integer.MAX_VALUE))));
        WebStandin.on("/api/wellness/food/search", ContentRoutes::searchFood);
        WebStandin.on("/api/wellness/food/detail", call -> foodPart(call, null));
        WebStandin.on("/api/wellness/food/nutrition", call -> foodPart(call, "nutrition"));
        WebStandin.on("/api/wellness/food/match", call -> foodPart(call, "match"));
        WebStandin.on("/api/wellness/food/rank/config", call -> WebStandin.Reply.ok(list("items", FOOD.getAsJsonArray("rankConfig"))));
        WebStandin.on("/api/wellness/food/rank", ContentRoutes::foodRank);
    }

    private static JsonObject list(String name, JsonElement items) {
        JsonObject result = new JsonObject();
        result.add(name, items);
        return result;
    }

    private static String base(WebStandin.Call call) {
        return "https://" + call.host + call.path;
    }

    // ---- forum ----

    /** The forum user (account user id) that the request's tqToken (in its common header) was handed to, or null. */
    private static Long viewer(WebStandin.Call call) {
        try {
            return TOKENS.get(JsonParser.parseString(call.headers.get("common")).getAsJsonObject().get("tqToken").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static WebStandin.Reply refused(int status, String error) {
        JsonObject body = new JsonObject();
        body.addProperty("code", status);
        body.addProperty("error", error);
        return new WebStandin.Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Hands a new token, good for a week, to an account user id. */
    private static WebStandin.Reply token(long userId) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, userId);
        JsonObject result = new JsonObject();
        result.addProperty("tqToken", token);
        result.addProperty("userId", userId);
        result.addProperty("expires", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        return WebStandin.Reply.ok(result);
    }

    /** Forum sign-in: the account session (SessionId) must be signed in as the userId sent. */
    private static WebStandin.Reply login(WebStandin.Call call) {
        AccountRoutes.User user = AccountRoutes.userOfSession(call.param("SessionId"));
        if (user == null || !String.valueOf(user.id).equals(call.param("userId"))) {
            return refused(401, "请先登录");
        }
        return token(user.id);
    }

    /** Renewal: a new token for the user of the token the request carries. */
    private static WebStandin.Reply renew(WebStandin.Call call) {
        Long user = viewer(call);
        return user == null ? refused(401, "请先登录") : token(user);
    }

    /** Each channel and sub-channel with the link that lists its posts, under base (the channels' address). */
    static JsonArray channels(String base) {
        JsonArray items = FORUM.getAsJsonArray("channels").deepCopy();
        for (JsonElement e : items) {
            JsonObject channel = e.getAsJsonObject();
            channel.addProperty("fetchUrl", base + "/posts?channelId=" + channel.get("id").getAsInt());
            for (JsonElement sub : channel.getAsJsonArray("subChannels")) {
                sub.getAsJsonObject().addProperty("fetchUrl", base + "/posts?channelId=" + sub.getAsJsonObject().get("id").getAsInt());
            }
        }
        return items;
    }

    /** The posts that are not deleted: published ones, then the data's, newest first. */
    private static List<JsonObject> allPosts() {
        List<JsonObject> posts = new ArrayList<>();
        synchronized (PUBLISHED) {
            posts.addAll(PUBLISHED);
        }
        List<JsonObject> stored = new ArrayList<>();
        long newest = 0;
        for (JsonElement e : FORUM.getAsJsonArray("posts")) {
            newest = Math.max(newest, e.getAsJsonObject().get("createTime").getAsLong());
        }
        long shift = System.currentTimeMillis() - 3600000L - newest; // the data's posts keep their spacing, the newest an hour ago
        for (JsonElement e : FORUM.getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject().deepCopy();
            post.addProperty("createTime", post.get("createTime").getAsLong() + shift);
            stored.add(post);
        }
        stored.sort(Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed());
        posts.addAll(stored);
        posts.removeIf(p -> DELETED.contains(p.get("id").getAsLong()));
        return posts;
    }

    private static JsonObject findPost(long id) {
        for (JsonObject p : allPosts()) {
            if (p.get("id").getAsLong() == id) {
                return p;
            }
        }
        return null;
    }

    /** The data's records of a kind ("comments", "likes") and those made since, less the deleted. */
    private static List<JsonObject> records(String kind) {
        List<JsonObject> all = new ArrayList<>();
        FORUM.getAsJsonArray(kind).forEach(e -> all.add(e.getAsJsonObject()));
        synchronized (PUBLISHED) {
            all.addAll("likes".equals(kind) ? LIKES : COMMENTS);
        }
        all.removeIf(r -> DELETED.contains(r.get("id").getAsLong()));
        return all;
    }

    /** A post as the viewer sees it: comment and like counts from the kept records, and whether the viewer liked it. */
    private static JsonObject withCounts(JsonObject post, Long viewer) {
        JsonObject copy = post.deepCopy();
        long id = post.get("id").getAsLong();
        int count = 0;
        for (JsonObject c : records("comments")) {
            count += c.get("sceneId").getAsLong() == id ? 1 : 0;
        }
        int likes = 0;
        boolean liked = false;
        synchronized (PUBLISHED) {
            for (JsonObject l : LIKES) {
                if (l.get("sceneId").getAsLong() == id) {
                    likes++;
                    liked |= viewer != null && l.get("userId").getAsLong() == viewer;
                }
            }
        }
        copy.addProperty("commentNum", count);
        copy.addProperty("likeNum", post.get("likeNum").getAsInt() + likes);
        copy.addProperty("liked", liked);
        return copy;
    }

    /** Whether the viewer shielded the post or its author (/status/unlike, /unlike/user). */
    private static boolean shielded(JsonObject post, Long viewer) {
        return viewer != null && (SHIELDED.getOrDefault(viewer, Set.of()).contains("post" + post.get("id").getAsLong())
                || SHIELDED.getOrDefault(viewer, Set.of()).contains("user" + post.get("userId").getAsLong()));
    }

    /** A page of items after the one whose id is lastId (from the start when it is absent), with the next page's link. */
    private static JsonObject page(List<JsonObject> all, String lastId, String link, Long viewer) {
        int from = 0;
        for (int i = 0; lastId != null && i < all.size(); i++) {
            from = all.get(i).get("id").getAsString().equals(lastId) ? i + 1 : from;
        }
        int size = FORUM.get("pageSize").getAsInt();
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i).has("channelId") ? withCounts(all.get(i), viewer) : all.get(i));
        }
        JsonObject result = list("items", items);
        result.addProperty("nextPage", from + size < all.size()
                ? link + (link.contains("?") ? "&" : "?") + "lastId=" + all.get(from + size - 1).get("id").getAsString() : "");
        return result;
    }

    /** A channel's posts, newest first, a page at a time (page=, from 1), less those the viewer shielded. */
    private static WebStandin.Reply posts(WebStandin.Call call) {
        int channelId = call.intParam("channelId", 0);
        int page = Math.max(1, call.intParam("page", 1));
        int size = FORUM.get("pageSize").getAsInt();
        Long viewer = viewer(call);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : allPosts()) {
            if (p.get("channelId").getAsInt() == channelId && !shielded(p, viewer)) {
                posts.add(p);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) {
            items.add(withCounts(posts.get(i), viewer));
        }
        JsonObject result = list("items", items);
        result.addProperty("nextPage", page * size < posts.size()
                ? base(call) + "?channelId=" + channelId + "&page=" + (page + 1) : "");
        return WebStandin.Reply.ok(result);
    }

    /** A user's posts (userId=, else the viewer's own), newest first, a page at a time after lastId. */
    private static WebStandin.Reply personalPosts(WebStandin.Call call) {
        Long viewer = viewer(call);
        String user = call.param("userId") != null ? call.param("userId") : String.valueOf(viewer);
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : allPosts()) {
            if (p.get("userId").getAsString().equals(user)) {
                posts.add(p);
            }
        }
        return WebStandin.Reply.ok(page(posts, call.param("lastId"), base(call) + "?userId=" + user, viewer));
    }

    /** GET: one post with its first page of comments (an unknown id is not found); POST publishes; DELETE deletes the viewer's own. */
    private static WebStandin.Reply status(WebStandin.Call call) {
        if ("POST".equals(call.method)) {
            return publish(call);
        }
        JsonObject post = findPost(call.intParam("id", 0));
        Long viewer = viewer(call);
        if (post == null) {
            return WebStandin.Reply.notFound();
        }
        if ("DELETE".equals(call.method)) {
            if (viewer == null || post.get("userId").getAsLong() != viewer) {
                return refused(403, "只能删除自己的动态");
            }
            DELETED.add(post.get("id").getAsLong());
            return WebStandin.Reply.ok(new JsonObject());
        }
        JsonObject shown = withCounts(post, viewer);
        shown.add("comments", comments(call, post.get("id").getAsLong(), 0));
        return WebStandin.Reply.ok(shown);
    }

    /** A post's comments in order, those after lastId, a page at a time; the next page is on the host that was asked. */
    private static JsonObject comments(WebStandin.Call call, long sceneId, long lastId) {
        int size = FORUM.get("pageSize").getAsInt();
        JsonArray items = new JsonArray();
        boolean more = false;
        List<JsonObject> all = records("comments");
        all.sort(Comparator.comparingLong(c -> c.get("id").getAsLong()));
        for (JsonObject c : all) {
            if (c.get("sceneId").getAsLong() == sceneId && c.get("id").getAsLong() > lastId) {
                if (items.size() == size) {
                    more = true;
                    break;
                }
                items.add(c);
            }
        }
        JsonObject result = list("items", items);
        result.addProperty("nextPage", more ? "https://" + call.host + "/api/scene/status/comments?sceneId=" + sceneId
                + "&lastId=" + items.get(items.size() - 1).getAsJsonObject().get("id").getAsLong() : "");
        return result;
    }

    /** A record made by the viewer on a post: id, sceneId, userId, uapUid and createTime. */
    private static JsonObject record(long sceneId, long viewer) {
        JsonObject r = new JsonObject();
        r.addProperty("id", IDS.incrementAndGet());
        r.addProperty("sceneId", sceneId);
        r.addProperty("userId", viewer);
        r.addProperty("uapUid", viewer);
        r.addProperty("createTime", System.currentTimeMillis());
        return r;
    }

    /** POST: the viewer comments on a post (sceneId, text); DELETE (id=): the comment's or the post's author deletes it. */
    private static WebStandin.Reply comment(WebStandin.Call call) {
        Long viewer = viewer(call);
        if (viewer == null) {
            return refused(401, "请先登录");
        }
        if ("DELETE".equals(call.method)) {
            for (JsonObject c : records("comments")) {
                if (c.get("id").getAsString().equals(call.param("id"))) {
                    JsonObject post = findPost(c.get("sceneId").getAsLong());
                    if (c.get("userId").getAsLong() != viewer && (post == null || post.get("userId").getAsLong() != viewer)) {
                        return refused(403, "只能删除自己的评论");
                    }
                    DELETED.add(c.get("id").getAsLong());
                    return WebStandin.Reply.ok(new JsonObject());
                }
            }
            return WebStandin.Reply.notFound();
        }
        String text = call.param("text");
        if (findPost(call.intParam("sceneId", 0)) == null || text == null || text.trim().isEmpty()) {
            return refused(400, "评论内容不能为空");
        }
        JsonObject c = record(call.intParam("sceneId", 0), viewer);
        c.addProperty("text", text.trim());
        synchronized (PUBLISHED) {
            COMMENTS.add(c);
        }
        return WebStandin.Reply.ok(c);
    }

    /** POST: the viewer likes a post once (sceneId); DELETE: takes the viewer's like back. */
    private static WebStandin.Reply like(WebStandin.Call call) {
        Long viewer = viewer(call);
        long sceneId = call.intParam("sceneId", 0);
        if (viewer == null) {
            return refused(401, "请先登录");
        }
        synchronized (PUBLISHED) {
            JsonObject mine = null;
            for (JsonObject l : LIKES) {
                mine = l.get("sceneId").getAsLong() == sceneId && l.get("userId").getAsLong() == viewer ? l : mine;
            }
            if ("DELETE".equals(call.method)) {
                LIKES.remove(mine);
                return mine == null ? refused(400, "还没有点赞") : WebStandin.Reply.ok(new JsonObject());
            }
            if (findPost(sceneId) == null || mine != null) {
                return refused(400, mine != null ? "已经点过赞了" : "动态不存在");
            }
            JsonObject like = record(sceneId, viewer);
            LIKES.add(like);
            return WebStandin.Reply.ok(like);
        }
    }

    /** The viewer shields a post (/status/unlike, id) or a user (/unlike/user, userId) from their lists. */
    private static WebStandin.Reply shield(WebStandin.Call call, String kind, String param) {
        Long viewer = viewer(call);
        if (viewer == null || call.param(param) == null) {
            return refused(viewer == null ? 401 : 400, viewer == null ? "请先登录" : param);
        }
        SHIELDED.computeIfAbsent(viewer, v -> ConcurrentHashMap.newKeySet()).add(kind + call.param(param));
        return WebStandin.Reply.ok(new JsonObject());
    }

    /** A report of a user for a post or a comment (userId, sceneId or commentId, typeName, description), kept. */
    private static WebStandin.Reply report(WebStandin.Call call) {
        JsonObject body = call.bodyJson();
        Long viewer = viewer(call);
        if (viewer == null || body == null || !body.has("userId") || !body.has("typeName")) {
            return refused(viewer == null ? 401 : 400, viewer == null ? "请先登录" : "typeName");
        }
        body.addProperty("reporter", viewer);
        synchronized (PUBLISHED) {
            REPORTS.add(body);
        }
        return WebStandin.Reply.ok(new JsonObject());
    }

    /** A photo (multipart field file, with width and height) kept for the viewer; answers its id and address. */
    private static WebStandin.Reply upload(WebStandin.Call call) {
        String type = call.headers.getOrDefault("content-type", "");
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        int part = body.indexOf("name=\"file\"");
        Long viewer = viewer(call);
        if (viewer == null || !type.contains("boundary=") || part < 0) {
            return refused(viewer == null ? 401 : 400, "file");
        }
        int start = body.indexOf("\r\n\r\n", part) + 4;
        int end = body.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        long id = IDS.incrementAndGet();
        PHOTOS.put(id, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("url", "https://images.example/scene/file/" + id + ".jpg");
        return WebStandin.Reply.ok(result);
    }

    /** Publishes the viewer's post (channelId, content, situs or location, fileIds); it heads its channel's list. */
    private static WebStandin.Reply publish(WebStandin.Call call) {
        JsonObject body = call.bodyJson();
        Long viewer = viewer(call);
        if (viewer == null) {
            return refused(401, "请先登录");
        }
        if (body == null || !body.has("channelId")) {
            return new WebStandin.Reply(400, "text/plain", "channelId".getBytes());
        }
        JsonObject post = new JsonObject();
        synchronized (PUBLISHED) {
            post.addProperty("id", 2001 + PUBLISHED.size());
            post.addProperty("channelId", body.get("channelId").getAsInt());
            post.addProperty("userId", viewer);
            post.addProperty("uapUid", viewer);
            post.addProperty("content", body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "");
            JsonObject location = body.has("location") && body.get("location").isJsonObject() ? body.getAsJsonObject("location") : null;
            post.addProperty("address", location != null && location.has("address") ? location.get("address").getAsString() : "");
            JsonArray photos = new JsonArray();
            if (body.has("fileIds") && body.get("fileIds").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("fileIds")) {
                    JsonObject photo = new JsonObject();
                    photo.add("id", id);
                    photo.addProperty("image", "https://images.example/scene/file/" + id.getAsString() + ".jpg");
                    photo.add("original", photo.get("image"));
                    photos.add(photo);
                }
            }
            post.add("photos", photos);
            post.addProperty("createTime", System.currentTimeMillis());
            post.addProperty("likeNum", 0);
            post.addProperty("readNum", 0);
            PUBLISHED.add(0, post);
        }
        return WebStandin.Reply.ok(withCounts(post, viewer));
    }

    /** The likes or comments received on the viewer's posts, newest first, each with its post's text and first photo. */
    private static List<JsonObject> received(Long viewer, String kind) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject r : records(kind)) {
            JsonObject post = findPost(r.get("sceneId").getAsLong());
            if (viewer != null && post != null && post.get("userId").getAsLong() == viewer) {
                JsonObject m = r.deepCopy();
                m.add("content", post.get("content"));
                JsonArray photos = post.has("photos") ? post.getAsJsonArray("photos") : new JsonArray();
                m.addProperty("image", photos.size() > 0 ? photos.get(0).getAsJsonObject().get("image").getAsString() : "");
                all.add(m);
            }
        }
        all.sort(Comparator.comparingLong((JsonObject m) -> m.get("id").getAsLong()).reversed());
        return all;
    }

    /** The viewer's unread counts: what was received after the newest that /read/message marked read. */
    private static WebStandin.Reply messageCounts(WebStandin.Call call) {
        Long viewer = viewer(call);
        if (viewer == null) {
            return refused(401, "请先登录");
        }
        int[] unread = new int[2];
        for (int type = 0; type < 2; type++) {
            for (JsonObject m : received(viewer, type == 0 ? "likes" : "comments")) {
                unread[type] += m.get("id").getAsLong() > READ.getOrDefault(viewer + ":" + type, 0L) ? 1 : 0;
            }
        }
        JsonObject result = new JsonObject();
        JsonObject c = new JsonObject();
        c.addProperty("unreadCommentNum", unread[1]);
        c.addProperty("fetchUrl", base(call) + "/comments");
        JsonObject l = new JsonObject();
        l.addProperty("unreadLikesNum", unread[0]);
        l.addProperty("fetchUrl", base(call) + "/likes");
        result.add("commentsReceived", c);
        result.add("likesReceived", l);
        result.addProperty("totalUnread", unread[0] + unread[1]);
        return WebStandin.Reply.ok(result);
    }

    /** messageType 0 marks the viewer's received likes read, 1 their comments. */
    private static WebStandin.Reply readMessages(WebStandin.Call call) {
        Long viewer = viewer(call);
        int type = call.intParam("messageType", -1);
        if (viewer == null || type < 0 || type > 1) {
            return refused(viewer == null ? 401 : 400, viewer == null ? "请先登录" : "messageType");
        }
        List<JsonObject> all = received(viewer, type == 0 ? "likes" : "comments");
        READ.put(viewer + ":" + type, all.isEmpty() ? 0L : all.get(0).get("id").getAsLong());
        return WebStandin.Reply.ok(new JsonObject());
    }

    /** The viewer's received likes or comments, newest first, a page at a time after lastId. */
    private static WebStandin.Reply messages(WebStandin.Call call, String kind) {
        Long viewer = viewer(call);
        return viewer == null ? refused(401, "请先登录")
                : WebStandin.Reply.ok(page(received(viewer, kind), call.param("lastId"), base(call), viewer));
    }

    // ---- information, news and videos ----

    /** cAct=603: the information tabs; else the news list of channel id=, a page at a time (pi=, from 1). */
    private static WebStandin.Reply news(WebStandin.Call call) {
        String link = base(call) + "?act=501&cAct=";
        JsonArray channels = NEWS.getAsJsonArray("channels");
        if ("603".equals(call.param("cAct"))) {
            JsonArray tabs = new JsonArray();
            for (JsonElement e : channels) {
                JsonObject tab = new JsonObject();
                tab.add("title", e.getAsJsonObject().get("title"));
                tab.addProperty("act", link + "601&id=" + e.getAsJsonObject().get("id").getAsInt());
                tab.addProperty("selected", tabs.size() == 0);
                tabs.add(tab);
            }
            return WebStandin.Reply.json(list("items", tabs));
        }
        for (JsonElement e : channels) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.get("id").getAsString().equals(call.param("id"))) {
                JsonArray all = channel.getAsJsonArray("items");
                int page = Math.max(1, call.intParam("pi", 1));
                int size = NEWS.get("pageSize").getAsInt();
                JsonArray items = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    JsonArray item = all.get(i).getAsJsonArray();
                    JsonObject card = new JsonObject();
                    card.addProperty("style", 3);
                    card.add("text", item.get(0));
                    card.addProperty("link", "https://weatherapi.example/news/" + channel.get("id").getAsInt() + "-" + (i + 1) + ".html");
                    card.addProperty("act", card.get("link").getAsString() + "?cAct=4");
                    JsonObject bottom = new JsonObject();
                    bottom.add("left", item.get(1));
                    card.add("bottom", bottom);
                    items.add(card);
                }
                JsonObject body = list("items", items);
                body.add("title", channel.get("title"));
                body.addProperty("nextPage", page * size < all.size()
                        ? link + call.param("cAct") + "&id=" + call.param("id") + "&pi=" + (page + 1) : "");
                return WebStandin.Reply.json(body);
            }
        }
        return WebStandin.Reply.notFound();
    }

    /** The recommended videos, a page at a time (page=, from 1); each carries the link of the list. */
    private static WebStandin.Reply videos(WebStandin.Call call) {
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray all = VIDEO.getAsJsonArray("videos");
        int size = VIDEO.get("pageSize").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject video = all.get(i).getAsJsonObject().deepCopy();
            video.addProperty("style", 7);
            video.addProperty("recommendUrl", base(call));
            list.add(video);
        }
        JsonObject data = list("list", list);
        data.addProperty("nextPage", page * size < all.size() ? base(call) + "?page=" + (page + 1) : "");
        data.addProperty("backdata", String.valueOf(page));
        JsonObject body = new JsonObject();
        body.addProperty("errno", 0);
        body.addProperty("errmsg", "");
        body.addProperty("ver", "1");
        body.add("data", data);
        return WebStandin.Reply.json(body);
    }

    // ---- health food ----

    private static JsonArray foods(Predicate<JsonObject> which, int from, int count) {
        JsonArray items = new JsonArray();
        int matched = 0;
        for (JsonElement e : FOOD.getAsJsonArray("foods")) {
            JsonObject food = e.getAsJsonObject();
            if (which.test(food) && matched++ >= from && items.size() < count) {
                JsonObject item = new JsonObject();
                item.add("id", food.get("id"));
                item.add("name", food.get("name"));
                item.add("initials", food.get("initials"));
                items.add(item);
            }
        }
        return items;
    }

    /** Foods whose name holds the word, a page at a time (page from 1, pageSize); no word, no search. */
    private static WebStandin.Reply searchFood(WebStandin.Call call) {
        String word = call.param("foodName");
        if (word == null || word.isEmpty()) {
            return new WebStandin.Reply(400, "text/plain", "foodName".getBytes());
        }
        int size = Math.max(1, call.intParam("pageSize", 20));
        int page = Math.max(1, call.intParam("page", 1));
        return WebStandin.Reply.ok(list("items", foods(f -> f.get("name").getAsString().contains(word), (page - 1) * size, size)));
    }

    private static WebStandin.Reply foodPart(WebStandin.Call call, String part) {
        for (JsonElement e : FOOD.getAsJsonArray("foods")) {
            JsonObject food = e.getAsJsonObject();
            if (!food.get("id").getAsString().equals(call.param("id"))) {
                continue;
            }
            if (part == null) {
                JsonObject detail = food.deepCopy();
                detail.remove("nutrition");
                detail.remove("match");
                int suitable = 0;
                for (JsonElement row : food.getAsJsonArray("match")) {
                    suitable += row.getAsJsonArray().get(0).getAsInt() == 0 ? 1 : 0;
                }
                detail.addProperty("suitableFood", suitable); // matches of type 0 agree; the others clash
                detail.addProperty("avoidFood", food.getAsJsonArray("match").size() - suitable);
                return WebStandin.Reply.ok(detail);
            }
            String[] fields = "nutrition".equals(part) ? new String[]{"name", "value", "unit"} : new String[]{"type", "name", "summary"};
            JsonArray items = new JsonArray();
            for (JsonElement row : food.getAsJsonArray(part)) {
                JsonObject item = new JsonObject();
                for (int i = 0; i < fields.length; i++) {
                    item.add(fields[i], row.getAsJsonArray().get(i));
                }
                items.add(item);
            }
            return WebStandin.Reply.ok(list("items", items));
        }
        return WebStandin.Reply.notFound();
    }

    /** Foods ranked by the type's value (calories, gi), lowest first; filterCateId= keeps one category (by id). */
    private static WebStandin.Reply foodRank(WebStandin.Call call) {
        String type = call.param("type");
        List<JsonObject> foods = new ArrayList<>();
        FOOD.getAsJsonArray("foods").forEach(e -> foods.add(e.getAsJsonObject()));
        if (type == null || foods.isEmpty() || !foods.get(0).has(type)) {
            return WebStandin.Reply.notFound();
        }
        foods.sort(Comparator.comparingDouble(f -> f.get(type).getAsDouble()));
        JsonArray items = new JsonArray();
        // the app sends the id of the category among the filterCategorys it was given
        int pick = call.intParam("filterCateId", -1);
        String category = pick >= 0 ? String.valueOf(pick) : null;
        for (JsonObject food : foods) {
            if (category != null && !food.get("categoryId").getAsString().equals(category)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", food.get("id"));
            item.add("name", food.get("name"));
            item.add("nutrientValue", food.get(type));
            item.add("gi", food.get("gi"));
            item.add("gl", food.get("gl"));
            items.add(item);
        }
        JsonObject result = list("items", items);
        result.add("filterCategorys", FOOD.getAsJsonArray("categories"));
        return WebStandin.Reply.ok(result);
    }
}
