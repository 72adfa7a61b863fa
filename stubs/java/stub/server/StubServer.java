/*
 * Stand-in for the app's backend HTTP JSON API and its Aliyun-OSS-style bucket, which can't be had here.
 * All state is in memory, starts from seed.json, and every reply is computed from it. Listens on 127.0.0.1 only.
 * API: /api/<Name>, params from the GET query and/or the POST form body (merged), each carrying user_uid and user_token.
 * OSS: PUT /<bucket>/<key> stores the body bytes, GET /<bucket>/<key> returns them (404 if absent).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static class User {
        String uid, token, nickname, avatar, sex, age, star, content, timing, taskSet;
        List<String> album = new ArrayList<String>();
        int streak;
        boolean signedToday;
    }

    static class Task {
        String cate, type, status, title, desc, reward;
    }

    static class Seed {
        List<User> users;
        Map<String, List<String>> rooms;
        Map<String, List<Task>> taskSets;
        List<String> signinRewards;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, List<Task>> tasks = new HashMap<String, List<Task>>();
    private final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private HttpServer server;
    private ExecutorService executor;

    private StubServer(Seed seed) {
        this.seed = seed;
        for (User u : seed.users) {
            users.put(u.uid, u);
            List<Task> own = new ArrayList<Task>();
            for (Task t : seed.taskSets.get(u.taskSet)) own.add(GSON.fromJson(GSON.toJson(t), Task.class));
            tasks.put(u.uid, own);
        }
    }

    public static StubServer start(int port, File seedFile) throws IOException {
        StubServer s;
        Reader in = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8);
        try {
            s = new StubServer(GSON.fromJson(in, Seed.class));
        } finally {
            in.close();
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787,
                new File(args.length > 1 ? args[1] : "stubs/java/stub/server/seed.json"));
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.startsWith("/api/")) {
            Map<String, String> p = new HashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(method)) parse(new String(body(ex), StandardCharsets.UTF_8), p);
            Map<String, Object> reply;
            synchronized (this) {
                try {
                    reply = call(path.substring(5), p);
                } catch (RuntimeException e) {
                    reply = reply("1", "参数错误", null);
                }
            }
            send(ex, 200, JSON, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else if ("PUT".equals(method)) {
            byte[] data = body(ex);
            synchronized (this) {
                // The request's Content-Type is not kept, so a later GET guesses the type from the
                // key's extension; Aliyun OSS stores the type sent with the PUT and returns it on
                // GET.
                blobs.put(path, data);
            }
            // The reply has no ETag header, which Aliyun OSS returns for every stored object.
            send(ex, 200, null, null);
        } else if ("GET".equals(method)) {
            byte[] data;
            synchronized (this) {
                data = blobs.get(path);
            }
            String type = URLConnection.guessContentTypeFromName(path);
            // A missing key gets a bare 404 here, while Aliyun OSS answers with an XML error body
            // whose code is NoSuchKey.
            if (data == null) send(ex, 404, null, null);
            else send(ex, 200, type == null ? "application/octet-stream" : type, data);
        } else {
            // Every method but PUT and GET outside /api/ is refused with 405, whereas Aliyun OSS
            // also serves object requests such as HEAD and DELETE.
            send(ex, 405, null, null);
        }
    }

    private Map<String, Object> call(String name, Map<String, String> p) {
        User me = users.get(p.get("user_uid"));
        if (me == null || !me.token.equals(p.get("user_token"))) return reply("2", "登录已失效", null);
        List<Object> list = new ArrayList<Object>();
        if (name.equals("User.Info/getInfo")) {
            User u = users.get(p.get("to_uid"));
            return u == null ? reply("1", "用户不存在", null) : ok(info(u, false));
        } else if (name.equals("Third.Xiuzi/barrage")) {
            List<String> room = seed.rooms.get(p.get("room_id"));
            if (room == null) return reply("1", "房间不存在", null);
            for (String uid : room) {
                User u = users.get(uid);
                list.add(map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar));
            }
            return ok(map("list", list));
        } else if (name.equals("Third.Nangua/join_room")) {
            List<String> room = seed.rooms.get(p.get("room_id"));
            if (room == null) return reply("1", "房间不存在", null);
            if (!room.contains(me.uid)) room.add(me.uid);
            return reply("0", "加入成功", null);
        } else if (name.equals("Third.Quliaoliao/getInfo")) {
            List<User> match = new ArrayList<User>();
            for (User u : users.values()) if (u.star.equals(p.get("cate_id"))) match.add(u);
            if (match.isEmpty()) return reply("1", "暂无该星座的用户", null);
            return ok(info(match.get(random.nextInt(match.size())), true));
        } else if (name.equals("Third.timing/getInfo")) {
            for (User u : users.values()) if (u.timing.equals(p.get("id"))) return ok(info(u, true));
            return reply("1", "编号不存在", null);
        } else if (name.equals("User.Album/lists")) {
            User u = users.get(p.get("to_uid"));
            if (u == null) return reply("1", "用户不存在", null);
            for (String url : page(u.album, p)) list.add(map("image_url", url));
            return ok(map("list", list));
        } else if (name.equals("User.Info/taskV4")) {
            List<Task> cate = new ArrayList<Task>();
            for (Task t : tasks.get(me.uid)) if (t.cate.equals(p.get("cate"))) cate.add(t);
            for (Task t : page(cate, p)) {
                list.add(map("type", t.type, "status", t.status, "title", t.title, "desc", t.desc, "reward", t.reward));
            }
            return ok(map("list", list));
        } else if (name.equals("User.Info/taskpopoupv4")) {
            for (Task t : tasks.get(me.uid)) {
                if (!t.type.equals(p.get("type"))) continue;
                if (t.status.equals("2")) return reply("1", "已领取", null);
                if (t.status.equals("1")) {
                    t.status = "2";
                    return reply("0", "领取成功", null);
                }
            }
            return reply("1", "任务未完成", null);
        } else if (name.equals("User.Info/signinListV2")) {
            int today = me.signedToday ? me.streak - 1 : me.streak;
            for (int i = 0; i < 7; i++) {
                list.add(map("day", "第" + (i + 1) + "天", "reward", seed.signinRewards.get(i),
                        "is_sign", i < me.streak, "is_today_receive", i == today));
            }
            return ok(map("list", list, "continuous_sign_day", String.valueOf(me.streak), "is_day_sgin", me.signedToday));
        } else if (name.equals("User.Info/integral")) {
            if (me.signedToday) return reply("1", "今日已签到", null);
            if (me.streak == 7) me.streak = 0;
            me.streak++;
            me.signedToday = true;
            return reply("0", "签到成功，获得" + seed.signinRewards.get(me.streak - 1) + "积分", null);
        }
        return reply("1", "接口不存在", null);
    }

    private static Map<String, Object> info(User u, boolean content) {
        Map<String, Object> m = map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "sex", u.sex, "age", u.age);
        if (content) m.put("content", u.content);
        return m;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int rows = num(p.get("_rows"), 20);
        int from = Math.min(all.size(), num(p.get("_request_id"), 0) * rows);
        return all.subList(from, Math.min(all.size(), from + rows));
    }

    private static int num(String s, int def) {
        return s == null || s.isEmpty() ? def : Integer.parseInt(s);
    }

    private static Map<String, Object> ok(Object data) {
        return reply("0", "获取成功", data);
    }

    private static Map<String, Object> reply(String code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void parse(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            p.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body == null || body.length == 0;
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) ex.getResponseBody().write(body);
        ex.close();
    }
}
