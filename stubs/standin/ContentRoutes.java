// Routes of the web-services stand-in (see WebStandin): plain stand-in, not the maker's service.
// Forum (scene community), news lists, videos, the audio tab and health food, answered from the
// content-*.json files; a forum post that the app publishes is kept in memory and listed after.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class ContentRoutes {

    private static final JsonObject FORUM = WebStandin.data("content-forum.json").getAsJsonObject();
    private static final JsonObject NEWS = WebStandin.data("content-news.json").getAsJsonObject();
    private static final JsonObject VIDEO = WebStandin.data("content-video.json").getAsJsonObject();
    private static final JsonObject FOOD = WebStandin.data("content-food.json").getAsJsonObject();
    /** Posts published through the app, newest first. */
    private static final List<JsonObject> PUBLISHED = new ArrayList<>();

    private ContentRoutes() {
    }

    static void register() {
        // forum
        WebStandin.on("/api/scene/channels", call -> WebStandin.Reply.ok(list("items", channels(call))));
        WebStandin.on("/api/scene/channels/posts", ContentRoutes::posts);
        WebStandin.on("/api/scene/status", call -> "POST".equals(call.method) ? publish(call) : post(call));
        WebStandin.on("/api/scene/status/comments", call -> WebStandin.Reply.ok(comments(call.intParam("sceneId", 0), call.intParam("lastId", 0))));
        WebStandin.on("/api/scene/message", ContentRoutes::messageCounts);
        WebStandin.on("/api/scene/message/likes", call -> messages(call, "likes"));
        WebStandin.on("/api/scene/message/comments", call -> messages(call, "comments"));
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

    /** Each channel and sub-channel with the link that lists its posts. */
    private static JsonArray channels(WebStandin.Call call) {
        JsonArray items = FORUM.getAsJsonArray("channels").deepCopy();
        for (JsonElement e : items) {
            JsonObject channel = e.getAsJsonObject();
            channel.addProperty("fetchUrl", base(call) + "/posts?channelId=" + channel.get("id").getAsInt());
            for (JsonElement sub : channel.getAsJsonArray("subChannels")) {
                sub.getAsJsonObject().addProperty("fetchUrl", base(call) + "/posts?channelId=" + sub.getAsJsonObject().get("id").getAsInt());
            }
        }
        return items;
    }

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
        return posts;
    }

    private static JsonObject withCounts(JsonObject post) {
        JsonObject copy = post.deepCopy();
        long id = post.get("id").getAsLong();
        int count = 0;
        for (JsonElement c : FORUM.getAsJsonArray("comments")) {
            count += c.getAsJsonObject().get("sceneId").getAsLong() == id ? 1 : 0;
        }
        copy.addProperty("commentNum", count);
        return copy;
    }

    /** A channel's posts, newest first, a page at a time (page=, from 1). */
    private static WebStandin.Reply posts(WebStandin.Call call) {
        int channelId = call.intParam("channelId", 0);
        int page = Math.max(1, call.intParam("page", 1));
        int size = FORUM.get("pageSize").getAsInt();
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : allPosts()) {
            if (p.get("channelId").getAsInt() == channelId) {
                posts.add(p);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) {
            items.add(withCounts(posts.get(i)));
        }
        JsonObject result = list("items", items);
        result.addProperty("nextPage", page * size < posts.size()
                ? base(call) + "?channelId=" + channelId + "&page=" + (page + 1) : "");
        return WebStandin.Reply.ok(result);
    }

    /** One post with its first page of comments; an unknown id is not found. */
    private static WebStandin.Reply post(WebStandin.Call call) {
        for (JsonObject p : allPosts()) {
            if (p.get("id").getAsString().equals(call.param("id"))) {
                JsonObject post = withCounts(p);
                post.add("comments", comments(p.get("id").getAsLong(), 0));
                return WebStandin.Reply.ok(post);
            }
        }
        return WebStandin.Reply.notFound();
    }

    /** A post's comments in order, those after lastId, a page at a time. */
    private static JsonObject comments(long sceneId, long lastId) {
        int size = FORUM.get("pageSize").getAsInt();
        JsonArray items = new JsonArray();
        boolean more = false;
        for (JsonElement e : FORUM.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("sceneId").getAsLong() == sceneId && c.get("id").getAsLong() > lastId) {
                if (items.size() == size) {
                    more = true;
                    break;
                }
                items.add(c);
            }
        }
        JsonObject result = list("items", items);
        result.addProperty("nextPage", more ? "https://api.weather-service.example/api/scene/status/comments?sceneId=" + sceneId
                + "&lastId=" + items.get(items.size() - 1).getAsJsonObject().get("id").getAsLong() : "");
        return result;
    }

    /** Publishes a post (channelId, content, situs or location, fileIds); it heads its channel's list. */
    private static WebStandin.Reply publish(WebStandin.Call call) {
        JsonObject body = call.bodyJson();
        if (body == null || !body.has("channelId")) {
            return new WebStandin.Reply(400, "text/plain", "channelId".getBytes());
        }
        JsonObject post = new JsonObject();
        synchronized (PUBLISHED) {
            post.addProperty("id", 2001 + PUBLISHED.size());
            post.addProperty("channelId", body.get("channelId").getAsInt());
            post.addProperty("content", body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "");
            JsonObject location = body.has("location") && body.get("location").isJsonObject() ? body.getAsJsonObject("location") : null;
            post.addProperty("address", location != null && location.has("address") ? location.get("address").getAsString() : "");
            JsonArray photos = new JsonArray();
            if (body.has("fileIds") && body.get("fileIds").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("fileIds")) {
                    JsonObject photo = new JsonObject();
                    photo.add("id", id);
                    photo.addProperty("image", "https://images.example/scene/" + id.getAsString() + ".jpg");
                    photos.add(photo);
                }
            }
            post.add("photos", photos);
            post.addProperty("createTime", System.currentTimeMillis());
            post.addProperty("likeNum", 0);
            post.addProperty("readNum", 0);
            PUBLISHED.add(0, post);
        }
        return WebStandin.Reply.ok(withCounts(post));
    }

    private static WebStandin.Reply messageCounts(WebStandin.Call call) {
        JsonObject messages = FORUM.getAsJsonObject("messages");
        int likes = messages.getAsJsonArray("likes").size();
        int comments = messages.getAsJsonArray("comments").size();
        JsonObject result = new JsonObject();
        JsonObject c = new JsonObject();
        c.addProperty("unreadCommentNum", comments);
        c.addProperty("fetchUrl", base(call) + "/comments");
        JsonObject l = new JsonObject();
        l.addProperty("unreadLikesNum", likes);
        l.addProperty("fetchUrl", base(call) + "/likes");
        result.add("commentsReceived", c);
        result.add("likesReceived", l);
        result.addProperty("totalUnread", likes + comments);
        return WebStandin.Reply.ok(result);
    }

    /** Received likes or comments, newest first: those below lastId, a page at a time. */
    private static WebStandin.Reply messages(WebStandin.Call call, String kind) {
        long lastId = call.intParam("lastId", Integer.MAX_VALUE);
        int size = FORUM.get("pageSize").getAsInt();
        List<JsonObject> all = new ArrayList<>();
        FORUM.getAsJsonObject("messages").getAsJsonArray(kind).forEach(e -> all.add(e.getAsJsonObject()));
        all.sort(Comparator.comparingLong((JsonObject m) -> m.get("id").getAsLong()).reversed());
        JsonArray items = new JsonArray();
        boolean more = false;
        for (JsonObject m : all) {
            if (m.get("id").getAsLong() < lastId) {
                if (items.size() == size) {
                    more = true;
                    break;
                }
                items.add(m);
            }
        }
        JsonObject result = list("items", items);
        result.addProperty("nextPage", more ? base(call) + "?lastId="
                + items.get(items.size() - 1).getAsJsonObject().get("id").getAsLong() : "");
        return WebStandin.Reply.ok(result);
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

    /** Foods ranked by the type's value (calories, gi), lowest first; filterCateId= keeps one category (by position). */
    private static WebStandin.Reply foodRank(WebStandin.Call call) {
        String type = call.param("type");
        List<JsonObject> foods = new ArrayList<>();
        FOOD.getAsJsonArray("foods").forEach(e -> foods.add(e.getAsJsonObject()));
        if (type == null || foods.isEmpty() || !foods.get(0).has(type)) {
            return WebStandin.Reply.notFound();
        }
        foods.sort(Comparator.comparingDouble(f -> f.get(type).getAsDouble()));
        JsonArray items = new JsonArray();
        // the app sends the position of the category among the filterCategorys it was given
        int pick = call.intParam("filterCateId", -1);
        JsonArray categories = FOOD.getAsJsonArray("categories");
        String category = pick >= 0 && pick < categories.size() ? categories.get(pick).getAsJsonObject().get("id").getAsString() : null;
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
