// Stand-in for the YouTube Data API v3 (channels, playlistItems, search, playlists; GET only),
// serving a fictional channel read from a JSON data file. Run from the project root:
//   java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar \
//        stubs/youtube-api/YouTubeApiStub.java stubs/youtube-api/data.json [port]
// Port defaults to 8089; 0 picks any free port. Base URL: http://127.0.0.1:<port>/youtube/v3/
import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Instant;
import java.util.*;

public class YouTubeApiStub {
    static final String PREFIX = "/youtube/v3/";
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    static JsonObject channel;
    static List<JsonObject> videos = new ArrayList<>();           // newest first
    static Map<String, JsonObject> videoById = new HashMap<>();
    static List<JsonObject> playlists = new ArrayList<>();

    static class ApiError extends Exception {
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) { System.err.println("usage: YouTubeApiStub <data.json> [port]"); System.exit(2); }
        JsonObject data;
        try (Reader r = Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        channel = data.getAsJsonObject("channel");
        for (JsonElement e : data.getAsJsonArray("videos")) videos.add(e.getAsJsonObject());
        videos.sort((a, b) -> Instant.parse(str(b, "publishedAt")).compareTo(Instant.parse(str(a, "publishedAt"))));
        for (JsonObject v : videos) videoById.put(str(v, "id"), v);
        if (data.has("playlists")) for (JsonElement e : data.getAsJsonArray("playlists")) playlists.add(e.getAsJsonObject());

        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", YouTubeApiStub::handle);
        server.start();
        System.out.println("YouTube API stand-in at http://127.0.0.1:" + server.getAddress().getPort() + PREFIX);
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            String path = ex.getRequestURI().getPath();
            String res = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : null;
            if (res == null || !Arrays.asList("channels", "playlistItems", "search", "playlists").contains(res))
                throw new ApiError(404, "Not Found");
            // Every method other than GET is refused here with 405, while the real API also
            // accepts writes such as POST, PUT and DELETE on playlists.
            if (!"GET".equals(ex.getRequestMethod())) throw new ApiError(405, "Method not allowed.");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // Any non-empty key passes here, while the real API rejects keys it does not
            // recognise.
            if (q.getOrDefault("key", "").isEmpty()) throw new ApiError(403, "The request is missing a valid API key.");
            // The part parameter is never read, so every response carries all parts; the real API
            // requires part and returns only the parts it names.
            if (res.equals("channels")) body = channels(q);
            else if (res.equals("playlistItems")) body = playlistItems(q);
            else if (res.equals("search")) body = search(q);
            else body = playlists(q);
        } catch (ApiError e) {
            status = e.code;
            // The real error body also holds an errors array with domain and reason, while this
            // one has only code and message.
            body = o("error", o("code", e.code, "message", e.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            body = o("error", o("code", 500, "message", String.valueOf(e)));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        byte[] out = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static JsonObject channels(Map<String, String> q) {
        JsonObject c = o("kind", "youtube#channel", "id", str(channel, "id"),
            "snippet", o("title", str(channel, "title"), "description", str(channel, "description"),
                         "thumbnails", channel.get("thumbnails")),
            "contentDetails", o("relatedPlaylists", o("uploads", str(channel, "uploadsPlaylistId"))),
            "brandingSettings", o("image", o("bannerMobileImageUrl", str(channel, "bannerMobileImageUrl"))),
            "statistics", o("viewCount", str(channel, "viewCount"), "subscriberCount", str(channel, "subscriberCount"),
                            "hiddenSubscriberCount", false, "videoCount", String.valueOf(videos.size())));
        JsonArray items = new JsonArray();
        // Only the id filter is matched here, so forUsername and mine give no items.
        if (Arrays.asList(q.getOrDefault("id", "").split(",")).contains(str(channel, "id"))) items.add(c);
        return o("kind", "youtube#channelListResponse",
                 "pageInfo", o("totalResults", items.size(), "resultsPerPage", items.size()), "items", items);
    }

    static JsonObject playlistItems(Map<String, String> q) throws ApiError {
        String pid = q.getOrDefault("playlistId", "");
        List<JsonObject> vids = new ArrayList<>();
        if (pid.equals(str(channel, "uploadsPlaylistId"))) vids.addAll(videos);
        else {
            JsonObject pl = null;
            for (JsonObject p : playlists) if (str(p, "id").equals(pid)) pl = p;
            if (pl == null) throw new ApiError(404, "The playlist identified with the request's playlistId parameter cannot be found.");
            for (JsonElement e : pl.getAsJsonArray("videoIds"))
                if (videoById.containsKey(e.getAsString())) vids.add(videoById.get(e.getAsString()));
        }
        List<JsonObject> items = new ArrayList<>();
        for (int i = 0; i < vids.size(); i++) {
            JsonObject v = vids.get(i), sn = snippet(v);
            sn.addProperty("playlistId", pid);
            sn.addProperty("position", i);
            sn.add("resourceId", o("kind", "youtube#video", "videoId", str(v, "id")));
            items.add(o("kind", "youtube#playlistItem", "id", pid + "-" + str(v, "id"), "snippet", sn,
                        "contentDetails", o("videoId", str(v, "id"), "videoPublishedAt", str(v, "publishedAt"))));
        }
        return page("youtube#playlistItemListResponse", items, q);
    }

    static JsonObject search(Map<String, String> q) throws ApiError {
        List<JsonObject> items = new ArrayList<>();
        String[] words = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        boolean ours = q.getOrDefault("channelId", str(channel, "id")).equals(str(channel, "id"));
        // The real API's default type is video,channel,playlist, while here it is video, and only
        // videos are ever returned.
        String type = q.getOrDefault("type", "video");
        for (JsonObject v : videos) {
            if (!ours || !Arrays.asList(type.split(",")).contains("video")) break;
            String text = (str(v, "title") + " " + str(v, "description")).toLowerCase(Locale.ROOT);
            boolean all = true;
            // Every query word must occur in the title or description, and the results keep
            // newest-first order, unlike the real API's default relevance ranking.
            for (String w : words) if (!w.isEmpty() && !text.contains(w)) all = false;
            if (!all) continue;
            items.add(o("kind", "youtube#searchResult", "id", o("kind", "youtube#video", "videoId", str(v, "id")),
                        "snippet", snippet(v)));
        }
        return page("youtube#searchListResponse", items, q);
    }

    static JsonObject playlists(Map<String, String> q) throws ApiError {
        List<JsonObject> items = new ArrayList<>();
        // Only channelId filters the list here; the real API's id and mine filters are not read,
        // so requests using them get an empty list.
        if (q.getOrDefault("channelId", "").equals(str(channel, "id"))) for (JsonObject p : playlists)
            items.add(o("kind", "youtube#playlist", "id", str(p, "id"), "snippet", snippet(p),
                        "contentDetails", o("itemCount", p.getAsJsonArray("videoIds").size())));
        return page("youtube#playlistListResponse", items, q);
    }

    /** Common snippet fields of a video or playlist from the data file. */
    static JsonObject snippet(JsonObject o) {
        JsonObject sn = new JsonObject();
        if (o.has("publishedAt")) sn.addProperty("publishedAt", str(o, "publishedAt"));
        sn.addProperty("channelId", str(channel, "id"));
        sn.addProperty("title", str(o, "title"));
        sn.addProperty("description", str(o, "description"));
        sn.add("thumbnails", o.has("thumbnails") ? o.get("thumbnails") : new JsonObject());
        sn.addProperty("channelTitle", str(channel, "title"));
        return sn;
    }

    /** Slices items by maxResults/pageToken; tokens are base64url("offset:<n>"). */
    static JsonObject page(String kind, List<JsonObject> all, Map<String, String> q) throws ApiError {
        int max, off = 0;
        try { max = Integer.parseInt(q.getOrDefault("maxResults", "5")); }
        catch (NumberFormatException e) { throw new ApiError(400, "Invalid value for parameter maxResults."); }
        if (max < 0 || max > 50) throw new ApiError(400, "Invalid value '" + max + "'. Values must be within the range: [0, 50]");
        String tok = q.getOrDefault("pageToken", "");
        if (!tok.isEmpty()) {
            try {
                String s = new String(Base64.getUrlDecoder().decode(tok), StandardCharsets.UTF_8);
                if (!s.startsWith("offset:")) throw new IllegalArgumentException();
                off = Integer.parseInt(s.substring(7));
            } catch (IllegalArgumentException e) { off = -1; }
            if (off < 0 || off > all.size()) throw new ApiError(400, "The request specifies an invalid page token.");
        }
        int end = Math.min(all.size(), off + max);
        JsonObject r = new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonObject o : all.subList(off, end)) items.add(o);
        r.addProperty("kind", kind);
        if (end < all.size()) r.addProperty("nextPageToken", token(end));
        if (off > 0) r.addProperty("prevPageToken", token(Math.max(0, off - max)));
        r.add("pageInfo", o("totalResults", all.size(), "resultsPerPage", max));
        r.add("items", items);
        return r;
    }

    static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    /** Builds a JSON object from alternating keys and values (String, Number, Boolean or JsonElement). */
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return r;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) { throw new IllegalStateException(e); }
        }
        return m;
    }
}
