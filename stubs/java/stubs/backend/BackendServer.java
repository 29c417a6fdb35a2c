// Stand-in for the app's backend (its host names are mapped to this machine by stubs/hosts): a
// small HTTP and HTTPS server on ports 80 and 443 that answers every call the app makes from its
// own data file, stubs/data/backend.json, computing pages, search results and comments, keeping
// posted comments, and serving files (with Range) and images. Each answer leaves after the
// network latency that the JVM's stubs.backend.latencyMillis gives (none by default).
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final String PASSWORD = "stubpass";
    private static HttpServer http;
    private static HttpsServer https;
    private static JSONObject data;
    private static List<JSONObject> comments;

    /** Starts both servers on this machine, with the comments of the data file. */
    public static synchronized void start() throws Exception {
        if (http != null)
            return;
        data = new JSONObject(new String(resource("backend.json"), StandardCharsets.UTF_8));
        comments = new ArrayList<>();
        JSONArray given = data.getJSONArray("comments");
        for (int i = 0; i < given.length(); i++)
            addComment(given.getJSONObject(i));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(6));
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http == null)
            return;
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/" + name)) {
            if (in == null)
                return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static SSLContext sslContext() throws Exception {
        // Under Robolectric the Conscrypt provider comes first, and it cannot describe the binary
        // curves that the JDK's TLS server lists when it sets itself up: that set-up runs without it.
        Provider first = Security.getProviders()[0];
        Security.removeProvider(first.getName());
        try {
            Class.forName("sun.security.ssl.NamedGroup");
        } finally {
            Security.insertProviderAt(first, 1);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/backend.p12")) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Thread.sleep(Long.getLong("stubs.backend.latencyMillis", 0));
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = form(exchange);
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/files/") && data.getJSONObject("files").has(name)) {
                sendFile(exchange, name, data.getJSONObject("files").getInt(name));
            } else if (path.startsWith("/images/") || path.startsWith("/json/covers/")) {
                byte[] image = resource("images/" + name);
                send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
            } else {
                String answer = answer(name, form);
                if (answer == null)
                    send(exchange, 404, "text/plain", new byte[0]);
                else
                    send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String answer(String script, Map<String, String> form) throws JSONException {
        switch (script) {
            case "json_home_dashboard_new_apps.php":
                return listing(postsWhere("type", "app"), 1, Integer.MAX_VALUE).toString();
            case "json_home_dashboard_new_games.php":
                return listing(postsWhere("type", "game"), 1, Integer.MAX_VALUE).toString();
            case "json_home_dashboard_new_customize.php":
                return listing(postsWhere("type", "customize"), 1, Integer.MAX_VALUE).toString();
            case "json_covers.php": {
                JSONArray covers = data.getJSONArray("covers"), answer = new JSONArray();
                for (int i = 0; i < covers.length(); i++) {
                    JSONObject post = post(covers.getJSONObject(i).getInt("post_id"));
                    answer.put(summary(post).put("cover", covers.getJSONObject(i).getString("cover")));
                }
                return answer.toString();
            }
            case "json_icon_first.php":
            case "json_icon_second.php": {
                JSONObject special = data.getJSONArray("special").getJSONObject(script.contains("first") ? 0 : 1);
                JSONObject answer = summary(post(special.getInt("post_id")))
                        .put("post_description", special.getString("description"));
                for (String key : new String[]{"color_background", "color_download", "color_text"})
                    answer.put(key, special.getString(key));
                return new JSONArray().put(answer).toString();
            }
            case "json_show_all_post_by_category_id.php": {
                List<JSONObject> posts = new ArrayList<>();
                for (JSONObject post : postsWhere(null, null))
                    if (post.getJSONArray("categories").toString().matches(".*\\b" + form.get("category_id") + "\\b.*"))
                        posts.add(post);
                return listing(posts, page(form), data.getInt("page_size")).toString();
            }
            case "json_search.php": {
                String term = form.containsKey("search_terms") ? form.get("search_terms").trim().toLowerCase(Locale.ROOT) : "";
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject post : postsWhere(null, null))
                    if (!term.isEmpty() && post.getString("title").toLowerCase(Locale.ROOT).contains(term))
                        found.add(post);
                return found.isEmpty() ? "-1" : listing(found, page(form), data.getInt("page_size")).toString();
            }
            case "json_show_post_by_id.php":
                return postDetails(form.get("post_id"));
            case "json_comment.php": {
                JSONArray answer = new JSONArray();
                List<JSONObject> ofPost = commentsOf(form.get("post_id"));
                int size = data.getInt("page_size");
                for (int i = (page(form) - 1) * size; i < Math.min(ofPost.size(), page(form) * size); i++)
                    answer.put(ofPost.get(i));
                return answer.toString();
            }
            case "json_send_comment.php":
                return String.valueOf(postComment(form));
            case "json_update.php": {
                JSONObject update = data.getJSONObject("update");
                return new JSONArray().put(new JSONObject()
                        .put("version_code", update.getInt("version_code"))
                        .put("version_name", update.getString("version_name"))
                        .put("description", update.getString("description"))
                        .put("download_link", "https://www.updates.example/files/" + update.getString("file"))
                        .put("is_forced", update.getInt("is_forced"))).toString();
            }
            default:
                return null;
        }
    }

    private static int page(Map<String, String> form) {
        try {
            return Math.max(1, Integer.parseInt(form.get("page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static JSONObject post(int id) throws JSONException {
        for (JSONObject post : postsWhere(null, null))
            if (post.getInt("id") == id)
                return post;
        return null;
    }

    /** Posts with the given field value (all with a null field), newest (highest id) first. */
    private static List<JSONObject> postsWhere(String field, String value) throws JSONException {
        JSONArray all = data.getJSONArray("posts");
        List<JSONObject> posts = new ArrayList<>();
        for (int i = all.length() - 1; i >= 0; i--)
            if (field == null || all.getJSONObject(i).getString(field).equals(value))
                posts.add(all.getJSONObject(i));
        return posts;
    }

    private static JSONObject summary(JSONObject post) throws JSONException {
        return new JSONObject().put("post_title", post.getString("title"))
                .put("post_id", String.valueOf(post.getInt("id"))).put("post_icon", post.getString("icon"));
    }

    private static JSONArray listing(List<JSONObject> posts, int page, int size) throws JSONException {
        JSONArray answer = new JSONArray();
        for (long i = (long) (page - 1) * size; i < Math.min(posts.size(), (long) page * size); i++)
            answer.put(summary(posts.get((int) i)));
        return answer;
    }

    private static String postDetails(String postId) throws JSONException {
        JSONObject post;
        try {
            post = post(Integer.parseInt(postId));
        } catch (NumberFormatException e) {
            post = null;
        }
        if (post == null)
            return "[]";
        JSONArray categories = new JSONArray();
        for (int i = 0; i < post.getJSONArray("categories").length(); i++)
            categories.put(new JSONObject().put("child_post_id", post.getJSONArray("categories").getInt(i)));
        StringBuilder links = new StringBuilder();
        JSONArray given = post.getJSONArray("links");
        for (int i = 0; i < given.length(); i++)
            links.append(i > 0 ? "*" : "").append(given.getJSONObject(i).getString("title"))
                    .append("$http://www.downloads.example/files/").append(given.getJSONObject(i).getString("file"));
        StringBuilder gallery = new StringBuilder();
        for (int i = 0; i < post.getJSONArray("gallery").length(); i++)
            gallery.append(i > 0 ? "<br />\n" : "").append(post.getJSONArray("gallery").getString(i));
        List<JSONObject> ofPost = commentsOf(postId);
        JSONArray latest = new JSONArray();
        if (!ofPost.isEmpty())
            latest.put(ofPost.get(0));
        return new JSONArray().put(new JSONObject()
                .put("post_id", String.valueOf(post.getInt("id")))
                .put("post_dl_size", post.getString("size"))
                .put("category", categories.toString())
                .put("post_have_comment", !ofPost.isEmpty())
                .put("latest_comment", latest.toString())
                .put("requirement", post.getString("requirement"))
                .put("post_content", post.getString("content"))
                .put("post_dl", links.toString())
                .put("post_gallery", gallery.toString())).toString();
    }

    /** The post's comments, newest first, as the app reads them. */
    private static synchronized List<JSONObject> commentsOf(String postId) throws JSONException {
        List<JSONObject> ofPost = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--)
            if (String.valueOf(comments.get(i).getInt("post_id")).equals(postId))
                ofPost.add(new JSONObject().put("comment_id", comments.get(i).getInt("comment_id"))
                        .put("comment_date", comments.get(i).getString("date"))
                        .put("comment_author", comments.get(i).getString("author"))
                        .put("comment_content", comments.get(i).getString("content")));
        return ofPost;
    }

    private static synchronized int addComment(JSONObject comment) throws JSONException {
        int id = comments.size() + 1;
        comments.add(comment.put("comment_id", id));
        return id;
    }

    /** Keeps a comment on a known post with every field given; answers its id, or 0. */
    private static int postComment(Map<String, String> form) throws JSONException {
        for (String key : new String[]{"author", "content", "email", "post_id"})
            if (form.get(key) == null || form.get(key).trim().isEmpty())
                return 0;
        try {
            if (post(Integer.parseInt(form.get("post_id"))) == null)
                return 0;
        } catch (NumberFormatException e) {
            return 0;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        return addComment(new JSONObject().put("post_id", Integer.parseInt(form.get("post_id")))
                .put("author", form.get("author")).put("email", form.get("email"))
                .put("content", form.get("content")).put("date", now));
    }

    /** The file's bytes are made from its name; "Range: bytes=N-" gets 206 and the rest. */
    private static void sendFile(HttpExchange exchange, String name, int length) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-"))
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= length && length > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] body = new byte[length - from];
        for (int i = 0; i < body.length; i++)
            body[i] = fileByte(name, from + i);
        if (range != null && from > 0)
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        send(exchange, range != null && from > 0 ? 206 : 200, "application/octet-stream", body);
    }

    public static byte fileByte(String name, int offset) {
        return (byte) (offset * 31 + name.hashCode() + offset / 251);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        } catch (IOException ignored) {
            // the client read what it needed (a length check) and closed
        }
    }
}
