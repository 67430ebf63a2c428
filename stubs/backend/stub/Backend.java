/*
 * Stand-in for the app's PHP backend, which can't be had. It serves the app's calls over HTTP (port 80)
 * and HTTPS (port 443) on 127.0.0.1 from the JSON data it holds, and changes that data as the real
 * server would. The hosts file beside it points the app's host names here.
 * Tests call start(data). On its own (keystore from javax.net.ssl.trustStore and trustStorePassword):
 * java -Djavax.net.ssl.trustStore=stubs/backend/backend.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *     -cp <test class path> stub.Backend stubs/backend/data.json
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * start copies the given data and clears both request logs on every call, but creates and starts
 * the two servers only on the first call, so later calls just reset state on the same ports. Each
 * request reaches handle, which parses the form body and records the last path segment, also in
 * plainRequests when the exchange is not HTTPS. Under the same class lock as the static accessors,
 * handle either returns a stored upload from /files/ or passes that segment to answer. answer
 * picks the reply by that name and reads or changes the shared data through the row helpers. An
 * unknown name gives 404, and a thrown exception gives 500 with its text.
 */
public class Backend {
    private static final String[] SESSION_FIELDS = {"id", "title", "category", "venue", "s_time", "e_time"};
    private static final String[] MEMBER_FIELDS = {"id", "name", "specialty", "city", "pic"};

    private static JSONObject data = new JSONObject();
    private static final List<String> requests = new ArrayList<>();
    private static final List<String> plainRequests = new ArrayList<>();
    private static boolean started;

    public static synchronized void start(JSONObject data) {
        try {
            Backend.data = new JSONObject(data.toString());
            requests.clear();
            plainRequests.clear();
            if (!started) {
                ExecutorService pool = Executors.newCachedThreadPool();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                for (HttpServer server : new HttpServer[] {http, https}) {
                    server.createContext("/", Backend::handle);
                    server.setExecutor(pool);
                    server.start();
                }
                started = true;
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public static synchronized JSONObject data() {
        return data;
    }

    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests that came over plain HTTP rather than HTTPS. */
    public static synchronized List<String> plainRequests() {
        return new ArrayList<>(plainRequests);
    }

    public static void main(String[] args) throws Exception {
        start(new JSONObject(Files.readString(Path.of(args[0]))));
        System.out.println("Backend stand-in serving http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String type = "application/json";
        int status;
        byte[] body;
        synchronized (Backend.class) {
            requests.add(name);
            if (!(exchange instanceof HttpsExchange)) {
                plainRequests.add(name);
            }
            try {
                if (path.startsWith("/files/")) {
                    String stored = files().optString(path.substring("/files/".length()), null);
                    type = "application/octet-stream";
                    body = stored == null ? new byte[0] : Base64.getDecoder().decode(stored);
                    status = stored == null ? 404 : 200;
                } else {
                    JSONObject answer = answer(name, form, exchange.getRequestHeaders().getFirst("Host"));
                    body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
                    status = answer == null ? 404 : 200;
                }
            } catch (Exception e) {
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
                status = 500;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JSONObject answer(String name, Map<String, String> form, String host) throws JSONException {
        return switch (name) {
            case "user_login.php" -> {
                JSONObject user = rows("users").stream()
                        .filter(u -> is(u, "email", form.get("email")) && is(u, "password", form.get("password")))
                        .findFirst().orElse(null);
                if (user == null) {
                    yield success(0);
                }
                yield list(List.of(user), "id", "name", "email", "pic", "specialty", "active", "type")
                        .put("success", 1);
            }
            case "send_reset_mail.php" -> {
                if (first("users", "email", form.get("email")) == null) {
                    yield success(0);
                }
                array("reset_mails").put(form.get("email"));
                yield success(1);
            }
            case "reset_pass.php" -> {
                JSONObject user = first("users", "email", form.get("email"));
                if (user == null) {
                    yield success(0);
                }
                user.put("password", form.get("password"));
                yield success(1);
            }
            case "get_news_list.php" -> list(rows("news"), "id", "title", "content", "pic", "date");
            case "get_textbook_list.php" -> list(rows("textbooks"), "id", "title", "url");
            case "get_workshop.php" -> list(rows("workshops"),
                    "id", "name", "specialty", "address", "subject", "cnin", "s_time", "e_time");
            case "get_videos.php" -> list(rows("videos"), "id", "title", "content", "url", "date");
            case "get_discussions_list.php" -> list(counted(rows("discussions")));
            case "get_discussion_by_id.php" ->
                    list(counted(rows("discussions").stream().filter(d -> is(d, "post_id", form.get("id"))).toList()));
            case "get_comments_list.php" -> list(byId(rows("comments").stream()
                    .filter(c -> is(c, "discussion_id", form.get("discussion_id"))).toList(), "comment_id"));
            case "submit_comment.php" -> submitComment(form, host);
            case "get_agenda.php" -> list(day(form.get("a_date")), SESSION_FIELDS);
            case "get_my_agenda.php" -> list(day(form.get("a_date")).stream()
                    .filter(s -> inAgenda(form.get("id"), s.optString("id"))).toList(), SESSION_FIELDS);
            case "add_agenda.php" -> {
                if (first("sessions", "id", form.get("agenda_id")) == null) {
                    yield success(0);
                }
                if (inAgenda(form.get("user_id"), form.get("agenda_id"))) {
                    yield success(2);
                }
                array("my_agenda").put(new JSONObject()
                        .put("user_id", Integer.parseInt(form.get("user_id")))
                        .put("agenda_id", Integer.parseInt(form.get("agenda_id"))));
                yield success(1);
            }
            case "get_online_members.php" ->
                    list(rows("users").stream().filter(u -> u.optInt("online") == 1).toList(), MEMBER_FIELDS);
            case "search_members.php" -> {
                String wanted = form.getOrDefault("name", "").toLowerCase(Locale.ROOT);
                yield list(rows("users").stream()
                        .filter(u -> u.optString("name").toLowerCase(Locale.ROOT).contains(wanted)).toList(),
                        MEMBER_FIELDS);
            }
            case "get_members.php" -> list(rows("users"), "id", "name", "email", "specialty", "active");
            case "set_activate.php" -> {
                JSONObject user = first("users", "id", form.get("id"));
                if (user == null) {
                    yield success(0);
                }
                user.put("active", Integer.parseInt(form.get("active")));
                yield success(1);
            }
            case "get_chat.php" -> {
                String a = form.get("sender_id");
                String b = form.get("recipient_id");
                yield list(byId(rows("messages").stream()
                        .filter(m -> is(m, "sender_id", a) && is(m, "recipient_id", b)
                                || is(m, "sender_id", b) && is(m, "recipient_id", a)).toList(), "id"),
                        "id", "sender_id", "recipient_id", "message", "date");
            }
            case "send_message.php" -> {
                if (form.getOrDefault("message", "").isBlank()) {
                    yield success(0);
                }
                array("messages").put(new JSONObject()
                        .put("id", nextId("messages", "id"))
                        .put("sender_id", Integer.parseInt(form.get("sender_id")))
                        .put("recipient_id", Integer.parseInt(form.get("recipient_id")))
                        .put("message", form.get("message"))
                        .put("date", form.get("date")));
                yield success(1);
            }
            default -> null;
        };
    }

    private static JSONObject submitComment(Map<String, String> form, String host) throws JSONException {
        if (first("discussions", "post_id", form.get("discussion_id")) == null) {
            return success(0);
        }
        int id = nextId("comments", "comment_id");
        String content = form.get("comment_content");
        if ("1".equals(form.get("comment_type"))) {
            String file = id + "/" + form.get("file_type");
            byte[] bytes = Base64.getMimeDecoder().decode(form.getOrDefault("file", ""));
            files().put(file, Base64.getEncoder().encodeToString(bytes));
            content = "http://" + host + "/files/" + file;
        }
        array("comments").put(new JSONObject()
                .put("comment_id", id)
                .put("discussion_id", Integer.parseInt(form.get("discussion_id")))
                .put("comment_content", content)
                .put("comment_by_name", form.get("comment_by_name"))
                .put("comment_by_pic", form.get("comment_by_pic"))
                .put("comment_date", form.get("comment_date"))
                .put("comment_by_speciality", form.get("comment_by_speciality"))
                .put("comment_type", Integer.parseInt(form.get("comment_type")))
                .put("comment_by_id", Integer.parseInt(form.get("comment_by_id"))));
        return success(1);
    }

    /** The sessions whose start falls on that day of the month. */
    private static List<JSONObject> day(String dayOfMonth) {
        int day = Integer.parseInt(dayOfMonth);
        return rows("sessions").stream()
                .filter(s -> LocalDate.parse(s.optString("s_time").substring(0, 10)).getDayOfMonth() == day).toList();
    }

    private static boolean inAgenda(String userId, String sessionId) {
        return rows("my_agenda").stream().anyMatch(a -> is(a, "user_id", userId) && is(a, "agenda_id", sessionId));
    }

    /** Copies of the discussions, each with its number of comments. */
    private static List<JSONObject> counted(List<JSONObject> discussions) throws JSONException {
        List<JSONObject> counted = new ArrayList<>();
        for (JSONObject discussion : discussions) {
            long comments = rows("comments").stream()
                    .filter(c -> is(c, "discussion_id", discussion.optString("post_id"))).count();
            counted.add(new JSONObject(discussion.toString()).put("count_comment", comments));
        }
        return counted;
    }

    /** {"server_response":[...]} with the given fields of each row, or whole copies when none are given. */
    private static JSONObject list(List<JSONObject> rows, String... fields) throws JSONException {
        JSONArray response = new JSONArray();
        for (JSONObject row : rows) {
            response.put(fields.length == 0 ? new JSONObject(row.toString()) : new JSONObject(row, fields));
        }
        return new JSONObject().put("server_response", response);
    }

    private static JSONObject success(int success) throws JSONException {
        return new JSONObject().put("success", success);
    }

    /** The list section of the data under that name, added empty when absent. */
    private static JSONArray array(String name) throws JSONException {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    /** The stored uploads, by "comment_id/name", in base64. */
    private static JSONObject files() throws JSONException {
        if (!data.has("files")) {
            data.put("files", new JSONObject());
        }
        return data.getJSONObject("files");
    }

    private static List<JSONObject> rows(String name) {
        JSONArray array = data.optJSONArray(name);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    private static List<JSONObject> byId(List<JSONObject> rows, String key) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingInt(row -> row.optInt(key)));
        return sorted;
    }

    private static JSONObject first(String name, String key, String value) {
        return rows(name).stream().filter(row -> is(row, key, value)).findFirst().orElse(null);
    }

    private static boolean is(JSONObject row, String key, String value) {
        return row.has(key) && row.optString(key).equals(value);
    }

    private static int nextId(String name, String key) {
        return rows(name).stream().mapToInt(row -> row.optInt(key)).max().orElse(0) + 1;
    }
}
