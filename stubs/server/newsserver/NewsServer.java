/*
 * Stand-in for the app's backend, which is not part of this project: a small working news server
 * (JDK only) answering every call the app makes (see shared/server-api.md), with its state in
 * memory, seeded from seed.tsv beside this file, and placeholder.png served for every picture.
 * Run from the project root: java -Djdk.net.hosts.file=HOSTS stubs/server/newsserver/NewsServer.java
 * In tests: NewsServer s = NewsServer.start(); ... s.stop();
 * It listens on port 80 of the address that api.news-app.example resolves to (the JVM's hosts file);
 * the app's other host names resolve to the same address, so one server answers them all.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class NewsServer {

    static final String DIR = "stubs/server/newsserver/";
    static final String HOST = "api.news-app.example";
    static final String BASE = "http://" + HOST;
    static final int PAGE = 8;
    // seed articles count back from this time (seconds), one hour apart
    static final long SEED_TIME = 1717200000L;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.of("Asia/Shanghai"));

    static class Article {
        long id;
        int type;
        String title;
        String content;
        long ts;
        List<Comment> comments = new ArrayList<>();
    }

    static class Hotline {
        long id;
        int type;
        String uid = "";
        String title;
        String content;
        String reply;
        long ts;
        long replyTs;
    }

    static class User {
        String id;
        String email;
        String password;
        String name;
        String avatar;
        String openKey;
    }

    static class Comment {
        User user;
        String content;
        long ts;
    }

    /** An answer other than 200: its status and message. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer mServer;
    private final ExecutorService mPool;
    private final byte[] mPlaceholder;
    private final List<Article> mArticles = new ArrayList<>();
    private final List<Hotline> mHotlines = new ArrayList<>();
    private final List<User> mUsers = new ArrayList<>();
    private final Map<String, byte[]> mAvatars = new HashMap<>();
    private long mLastTime = SEED_TIME;

    public static void main(String[] args) throws IOException {
        NewsServer s = start();
        System.out.println("NewsServer on " + s.mServer.getAddress() + " (" + HOST + ")");
    }

    /** Seeds a new server and starts it; throws when the port can't be bound. */
    public static NewsServer start() throws IOException {
        return new NewsServer();
    }

    public void stop() {
        mServer.stop(0);
        mPool.shutdownNow();
    }

    private NewsServer() throws IOException {
        mPlaceholder = Files.readAllBytes(Paths.get(DIR + "placeholder.png"));
        seed();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
        mPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "NewsServer");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mPool);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    private void seed() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DIR + "seed.tsv"), UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            switch (f[0]) {
                case "A": {
                    Article a = new Article();
                    a.id = mArticles.size() + 1;
                    a.type = Integer.parseInt(f[1]);
                    a.title = f[2];
                    a.ts = SEED_TIME - 3600L * mArticles.size();
                    a.content = "<h3>" + a.title + "</h3>" + (f.length > 3 ? f[3] : "<p>" + time(a.ts) + "</p>");
                    mArticles.add(a);
                    break;
                }
                case "H": {
                    Hotline h = new Hotline();
                    h.id = 1001 + mHotlines.size();
                    h.type = Integer.parseInt(f[1]);
                    h.title = f[2];
                    h.content = f[3];
                    h.reply = f.length > 4 ? f[4] : null;
                    h.ts = SEED_TIME - 7200L * mHotlines.size();
                    h.replyTs = h.ts + 86400;
                    mHotlines.add(h);
                    break;
                }
                case "U":
                    addUser(f[1], f[2], f[3], null);
                    break;
                case "C": {
                    Comment c = new Comment();
                    c.user = userByEmail(f[2]);
                    c.content = f[3];
                    c.ts = next();
                    article0(f[1]).comments.add(0, c);
                    break;
                }
                default:
                    throw new IOException("bad seed line: " + line);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            String call = ex.getRequestMethod() + " " + path;
            if (call.startsWith("GET /pic/")) {
                send(ex, 200, "image/png", mPlaceholder);
                return;
            }
            if (call.startsWith("GET /avatar/")) {
                byte[] bytes;
                synchronized (this) {
                    bytes = mAvatars.get(path);
                }
                if (bytes == null) {
                    throw new Fail(404, "没有这张图片");
                }
                boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
                send(ex, 200, png ? "image/png" : "image/jpeg", bytes);
                return;
            }
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> f = type != null && type.startsWith("multipart/form-data")
                    ? multipart(type, body) : form(new String(body, UTF_8));
            Object answer;
            synchronized (this) {
                answer = answer(call, q, f);
            }
            sendJson(ex, 200, answer);
        } catch (Fail e) {
            sendJson(ex, e.status, obj("code", 0, "message", e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, obj("code", 0, "message", "服务器错误"));
        }
    }

    private Object answer(String call, Map<String, String> q, Map<String, String> f) {
        switch (call) {
            case "GET /timeline":
                return timeline(num(q, "type"), num(q, "lasttime"));
            case "GET /hotlines":
                return hotlines(num(q, "type"), num(q, "lasttime"));
            case "GET /article":
                return article(q.get("id"));
            case "GET /hotline":
                return obj("data", hotlineItem(hotline(q.get("id"))));
            case "GET /comments":
            case "GET /comments/":
                return comments(q.get("id"));
            case "POST /addComment":
                return addComment(f.get("id"), f.get("u_id"), f.get("content"));
            case "GET /search":
                return search(q.getOrDefault("q", "").trim());
            case "POST /login":
                return login(f.getOrDefault("email", ""), f.getOrDefault("password", ""));
            case "POST /register":
                return register(f);
            case "POST /password/remind":
                return remind(f.getOrDefault("email", ""));
            case "POST /hotline":
                return ask(f.get("id"), f.getOrDefault("title", ""), f.getOrDefault("content", ""), f.get("type"));
            case "GET /questions":
                return questions(q.get("uid"));
            case "POST /user":
                return upload(f.get("id"), f.get("avatar"));
            default:
                throw new Fail(404, "没有这个接口");
        }
    }

    // ---- calls ----

    private Object timeline(long type, long last) {
        if (type < 0 || type > 14 || type == 9 || type == 10) {
            throw new Fail(404, "没有这个栏目");
        }
        List<Object> banners = new ArrayList<>();
        List<Object> articles = new ArrayList<>();
        for (Article a : mArticles) {
            if (a.type != type) {
                continue;
            }
            // the newest three of a list are its banners, on the first page; the reporter list has none
            if (last == 0 && type != 2 && banners.size() < 3) {
                banners.add(obj("article_id", "" + a.id, "pic_url", BASE + "/pic/banner" + a.id + ".png",
                        "pic_description", a.title));
            }
            if ((last == 0 || a.ts < last) && articles.size() < PAGE) {
                articles.add(obj("article_id", "" + a.id, "commentNum", "" + a.comments.size(),
                        "pub_img", BASE + "/pic/a" + a.id + ".png", "pub_time", time(a.ts), "title", a.title,
                        "pdf", a.type == 2 ? BASE + "/pdf/" + a.id + ".pdf" : "", "timestamp", a.ts));
            }
        }
        return obj("data", obj("banners", banners, "articles", articles));
    }

    private Object hotlines(long type, long last) {
        if (type < 0 || type > 2) {
            throw new Fail(404, "没有这个栏目");
        }
        List<Object> list = new ArrayList<>();
        for (Hotline h : newest(mHotlines)) {
            if (h.type == type && (last == 0 || h.ts < last) && list.size() < PAGE) {
                list.add(hotlineItem(h));
            }
        }
        return obj("data", obj("hotlines", list));
    }

    private Object article(String id) {
        Article a = article0(id);
        boolean video = a.type >= 11 && a.type <= 13;
        return obj("data", obj("id", "" + a.id, "content", a.content, "title", a.title,
                "pub_time", time(a.ts), "comments_num", a.comments.size(), "is_video", video ? 1 : 0,
                "video_url", video ? BASE + "/video/" + a.id + ".mp4" : ""));
    }

    private Object comments(String id) {
        List<Object> list = new ArrayList<>();
        for (Comment c : article0(id).comments) {
            list.add(obj("name", c.user.name, "avatar", c.user.avatar, "content", c.content,
                    "pub_time", time(c.ts)));
        }
        return obj("data", list);
    }

    private Object addComment(String articleId, String uid, String content) {
        Article a = find(articleId);
        User u = user(uid);
        if (a == null || u == null || content == null || content.trim().isEmpty()) {
            return obj("code", 0, "message", a == null ? "文章不存在" : u == null ? "请先登录" : "评论不能为空");
        }
        Comment c = new Comment();
        c.user = u;
        c.content = content;
        c.ts = next();
        a.comments.add(0, c);
        return obj("code", 1);
    }

    private Object search(String key) {
        if (key.isEmpty()) {
            return obj("code", 0, "errorMsg", "请输入搜索关键字");
        }
        List<Object> list = new ArrayList<>();
        for (Article a : mArticles) {
            if (a.title.contains(key)) {
                list.add(obj("category", "article", "article_id", "" + a.id, "pub_time", time(a.ts),
                        "title", a.title, "type", a.type));
            }
        }
        // a hotline's type is the command id of its list: 9 mayor (and the government tab), 10 director
        for (Hotline h : newest(mHotlines)) {
            if (h.title.contains(key)) {
                list.add(obj("category", "hotline", "article_id", "" + h.id, "pub_time", time(h.ts),
                        "title", h.title, "type", h.type == 2 ? 10 : 9));
            }
        }
        return obj("code", 1, "data", list);
    }

    private Object login(String email, String password) {
        if (email.isEmpty() || password.isEmpty()) {
            return obj("code", 0, "errorMsg", "邮箱和密码不能为空");
        }
        User u = userByEmail(email);
        if (u == null) {
            return obj("code", 0, "errorMsg", "该邮箱尚未注册");
        }
        if (!u.password.equals(password)) {
            return obj("code", 0, "errorMsg", "密码错误");
        }
        return obj("code", 1, "data", obj("id", u.id, "name", u.name, "avatar", u.avatar));
    }

    private Object register(Map<String, String> f) {
        String type = f.getOrDefault("type", "");
        User u;
        if (type.equals("0")) {
            String email = f.getOrDefault("email", "").trim();
            String name = f.getOrDefault("name", "").trim();
            String password = f.getOrDefault("password", "");
            if (email.isEmpty() || name.isEmpty() || password.isEmpty()) {
                return obj("code", 0, "message", "邮箱、名字和密码都不能为空");
            }
            if (!email.contains("@")) {
                return obj("code", 0, "message", "邮箱格式不正确");
            }
            if (userByEmail(email) != null) {
                return obj("code", 0, "message", "该邮箱已被注册");
            }
            u = addUser(email, password, name, f.get("avatar"));
        } else if (type.equals("1") || type.equals("2")) {
            String openId = f.getOrDefault("openID", "");
            if (openId.isEmpty()) {
                return obj("code", 0, "message", "缺少第三方账号");
            }
            u = null;
            for (User x : mUsers) {
                if ((type + ":" + openId).equals(x.openKey)) {
                    u = x;
                }
            }
            if (u == null) {
                String nick = f.getOrDefault("nick", "");
                u = addUser("", null, nick.isEmpty() ? "用户" + (mUsers.size() + 1) : nick, f.get("avatar"));
                u.openKey = type + ":" + openId;
            }
        } else {
            return obj("code", 0, "message", "注册类型不正确");
        }
        return obj("code", 1, "data", obj("id", u.id, "name", u.name, "avatar", u.avatar, "email", u.email));
    }

    private Object remind(String email) {
        if (email.trim().isEmpty()) {
            return obj("code", 0, "errorMsg", "请输入邮箱");
        }
        if (userByEmail(email.trim()) == null) {
            return obj("code", 0, "errorMsg", "该邮箱尚未注册");
        }
        return obj("code", 1, "errorMsg", "密码提示已发送到 " + email.trim());
    }

    private Object ask(String uid, String title, String content, String type) {
        if (user(uid) == null) {
            return obj("code", 0, "message", "请先登录");
        }
        if (title.trim().isEmpty() || content.trim().isEmpty()) {
            return obj("code", 0, "message", "标题和内容不能为空");
        }
        if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type)) {
            return obj("code", 0, "message", "留言类型不正确");
        }
        Hotline h = new Hotline();
        h.id = 1001 + mHotlines.size();
        h.type = Integer.parseInt(type);
        h.uid = uid;
        h.title = title;
        h.content = content;
        h.ts = next();
        mHotlines.add(h);
        return obj("code", 1);
    }

    private Object questions(String uid) {
        if (user(uid) == null) {
            return obj("code", 0, "errorMsg", "用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Hotline h : newest(mHotlines)) {
            if (h.uid.equals(uid)) {
                list.add(obj("article_id", "" + h.id, "pub_time", time(h.ts), "title", h.title, "timestamp", h.ts));
            }
        }
        return obj("code", 1, "data", list);
    }

    private Object upload(String uid, String avatar) {
        User u = user(uid);
        if (u == null || avatar == null || avatar.isEmpty()) {
            throw new Fail(400, u == null ? "用户不存在" : "没有收到头像");
        }
        String path = "/avatar/" + u.id + "_" + next();
        mAvatars.put(path, avatar.getBytes(ISO_8859_1));
        u.avatar = BASE + path;
        return obj("code", 1, "data", obj("avatar", u.avatar));
    }

    // ---- state ----

    private Object hotlineItem(Hotline h) {
        return obj("id", "" + h.id, "is_replied", h.reply == null ? "0" : "1", "pub_time", time(h.ts),
                "title", h.title, "reply_time", h.reply == null ? "" : time(h.replyTs),
                "reply_content", h.reply == null ? "" : h.reply, "content", h.content, "timestamp", h.ts);
    }

    private Article find(String id) {
        for (Article a : mArticles) {
            if (("" + a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    private Article article0(String id) {
        Article a = find(id);
        if (a == null) {
            throw new Fail(404, "文章不存在");
        }
        return a;
    }

    private Hotline hotline(String id) {
        for (Hotline h : mHotlines) {
            if (("" + h.id).equals(id)) {
                return h;
            }
        }
        throw new Fail(404, "问题不存在");
    }

    private User user(String id) {
        for (User u : mUsers) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User u : mUsers) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private User addUser(String email, String password, String name, String avatar) {
        User u = new User();
        u.id = "" + (mUsers.size() + 1);
        u.email = email;
        u.password = password;
        u.name = name;
        u.avatar = avatar == null || avatar.isEmpty() ? BASE + "/pic/avatar.png" : avatar;
        mUsers.add(u);
        return u;
    }

    private static List<Hotline> newest(List<Hotline> list) {
        List<Hotline> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong((Hotline h) -> h.ts).reversed());
        return sorted;
    }

    /** A new timestamp (seconds), later than every one given before. */
    private long next() {
        mLastTime = Math.max(System.currentTimeMillis() / 1000, mLastTime + 1);
        return mLastTime;
    }

    private static String time(long ts) {
        return TIME.format(Instant.ofEpochSecond(ts));
    }

    // ---- parsing and writing ----

    private static long num(Map<String, String> q, String name) {
        try {
            return Long.parseLong(q.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            throw new Fail(400, name + " 不是数字");
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "参数格式不正确");
        }
        return map;
    }

    /** The parts of a multipart body by name; text fields as UTF-8, files as ISO-8859-1 (one char a byte). */
    private static Map<String, String> multipart(String contentType, byte[] body) {
        Map<String, String> map = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) {
            throw new Fail(400, "缺少 boundary");
        }
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("; *name=\"([^\"]*)\"(; *filename=)?").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) {
                continue;
            }
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            map.put(m.group(1), m.group(2) != null ? data : new String(data.getBytes(ISO_8859_1), UTF_8));
        }
        return map;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static void json(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                json(sb, e.getKey().toString());
                sb.append(':');
                json(sb, e.getValue());
                sb.append(',');
            }
            close(sb, '}');
        } else if (o instanceof List) {
            sb.append('[');
            for (Object x : (List<?>) o) {
                json(sb, x);
                sb.append(',');
            }
            close(sb, ']');
        } else if (o instanceof Number) {
            sb.append(o);
        } else if (o == null) {
            sb.append("null");
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    private static void close(StringBuilder sb, char c) {
        if (sb.charAt(sb.length() - 1) == ',') {
            sb.setLength(sb.length() - 1);
        }
        sb.append(c);
    }

    private static void sendJson(HttpExchange ex, int status, Object o) throws IOException {
        StringBuilder sb = new StringBuilder();
        json(sb, o);
        send(ex, status, "application/json; charset=utf-8", sb.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
