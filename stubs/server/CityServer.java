// Stand-in for the city-management server the app talks to (/zhcg/...): a small working replacement on the JDK's HTTP server, state in memory, seed content from stubs/server/seed.txt.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every /zhcg/ request on the loopback address from in-memory maps and lists. These are
 * built at start-up from pipe-separated seed lines grouped by their first field, plus any seeded
 * files found on disk. handle() returns stored uploads and the survey page directly. Other paths
 * have their query and body parsed into a parameter map and file parts, go to the back-office
 * answer call or to app(), and come back as JSON {code, msg, data}: code 1 on success, 0 on
 * failure, 404 for unknown calls and 500 for exceptions. Calls in USER_CALLS need a user_id
 * matching a registered user. SMS codes are printed to standard output and kept per phone and type
 * so that registration and password reset can check them, and smsCode returns them.
 */
public class CityServer implements HttpHandler {
    static final String DIR = "stubs/server/";
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final List<String> USER_CALLS = Arrays.asList("url_person_info", "setting_submit", "uploadhead", "url_change_pwd",
            "tousu", "zixun", "tousu_record", "zixun_record", "diaocha_submit", "diaocha_record");

    static class User {
        String id, phone, password, nickname = "", head = "", name = "", email = "", address = "", company = "", companyId = "";
        boolean isCompany;
    }

    /** A complaint (type 1) or a question (type 2). */
    static class Case {
        String id, userId, content, address, answer = "";
        int type;
        long qTime, aTime;
        List<String> pics = new ArrayList<>();
    }

    static class Vote {
        String id, type, name;
        int num;
    }

    static class Answer {
        String userId, areaId, itemId;
        List<String> ids;
        long time;
    }

    static class Part {
        String name, filename;
        byte[] data;
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, List<String[]>> seed = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Case> cases = new ArrayList<>();
    private final List<Answer> answers = new ArrayList<>();
    private final List<Vote> votes = new ArrayList<>();

    private CityServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(DIR + "seed.txt"), UTF8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.replace("\\n", "\n").split("\\|", -1);
            if (!seed.containsKey(f[0])) seed.put(f[0], new ArrayList<String[]>());
            seed.get(f[0]).add(f);
        }
        for (String[] f : rows("user")) {
            User u = addUser(f[1], f[2]);
            u.nickname = f[3];
            u.isCompany = "1".equals(f[4]);
        }
        for (String[] f : rows("vote")) {
            Vote v = new Vote();
            v.type = f[1];
            v.id = f[2];
            v.name = f[3];
            votes.add(v);
        }
        for (String[] f : rows("org")) preload(f[4]);
        for (String[] f : rows("update")) preload(f[4]);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/zhcg/", this);
        server.start();
    }

    public static CityServer start(int port) {
        try {
            return new CityServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code made for (phone, type), as it was printed. */
    public String smsCode(String phone, String type) {
        return codes.get(phone + "|" + type);
    }

    public static void main(String[] args) {
        CityServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("CityServer listening on http://127.0.0.1:" + s.port() + "/zhcg/");
    }

    private List<String[]> rows(String kind) {
        return seed.containsKey(kind) ? seed.get(kind) : Collections.<String[]>emptyList();
    }

    private void preload(String name) throws IOException {
        File file = new File(DIR + name);
        if (file.isFile()) uploads.put(name, Files.readAllBytes(file.toPath()));
    }

    private User addUser(String phone, String password) {
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.phone = phone;
        u.password = password;
        users.put(phone, u);
        return u;
    }

    private User byId(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/zhcg/upload/")) {
                byte[] b = uploads.get(path.substring(13));
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, b == null ? 404 : 200, type == null ? "application/octet-stream" : type, b == null ? new byte[0] : b);
                return;
            }
            if (path.equals("/zhcg/static/html/view.html")) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(Paths.get(DIR + "view.html")));
                return;
            }
            Map<String, String> p = new HashMap<>();
            List<Part> files = new ArrayList<>();
            parse(ex, p, files);
            String host = ex.getRequestHeaders().getFirst("Host");
            host = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/zhcg/upload/";
            Object r = null;
            if (path.equals("/zhcg/admin/answer")) r = answer(p);
            else if (path.startsWith("/zhcg/app/")) r = app(path.substring(10), p, files, host);
            if (r == null) send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            else send(ex, 200, "application/json; charset=utf-8", json(r).getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(fail("服务器错误: " + e)).getBytes(UTF8));
        }
    }

    private Object app(String name, Map<String, String> p, List<Part> files, String host) throws Exception {
        User u = byId(p.get("user_id"));
        String phone = p.get("phone");
        switch (name) {
            case "url_msg_code": {
                String type = p.get("type");
                if (empty(phone)) return fail("请输入手机号");
                if ("1".equals(type) && users.containsKey(phone)) return fail("该手机号已注册");
                if ("2".equals(type) && !users.containsKey(phone)) return fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "|" + type, code);
                System.out.println("SMS " + phone + ": " + code);
                return ok("验证码已发送", null);
            }
            case "register":
                if (empty(phone)) return fail("请输入手机号");
                if (users.containsKey(phone)) return fail("该手机号已注册");
                if (!codeOk(phone, "1", p)) return fail("验证码错误");
                if (empty(p.get("password"))) return fail("请输入密码");
                return ok("注册成功", user(addUser(phone, p.get("password")), host));
            case "login": {
                User l = users.get(phone);
                if (l == null || !l.password.equals(p.get("password"))) return fail("手机号或密码错误");
                return ok("登录成功", user(l, host));
            }
            case "getuserhead":
                if (!users.containsKey(phone)) return fail("用户不存在");
                return ok("", obj("head_url", url(host, users.get(phone).head)));
            case "url_find_pwd":
                if (!users.containsKey(phone)) return fail("该手机号未注册");
                if (!codeOk(phone, "2", p)) return fail("验证码错误");
                if (empty(p.get("password"))) return fail("请输入密码");
                users.get(phone).password = p.get("password");
                return ok("密码已重置,请重新登录", null);
            case "url_company": {
                List<Object> list = new ArrayList<>();
                for (String[] f : rows("company")) list.add(obj("id", f[1], "name", f[2]));
                return ok("", list);
            }
            case "note": {
                List<Object[]> sorted = new ArrayList<>();
                for (String[] f : rows("note")) sorted.add(new Object[]{new SimpleDateFormat("yyyy-MM-dd").parse(f[1]).getTime(), f});
                Collections.sort(sorted, new Comparator<Object[]>() {
                    @Override
                    public int compare(Object[] a, Object[] b) {
                        return Long.compare((Long) b[0], (Long) a[0]);
                    }
                });
                List<Object> list = new ArrayList<>();
                for (Object[] n : sorted) {
                    String[] f = (String[]) n[1];
                    list.add(obj("title", f[3], "content", f[4], "time", n[0], "category_name", f[2]));
                }
                return ok("", list);
            }
            case "organization": {
                List<Object> list = new ArrayList<>();
                for (String[] f : rows("org")) list.add(obj("name", f[1], "phone", f[2], "address", f[3], "img", url(host, f[4])));
                return ok("", list);
            }
            case "check_update": {
                String[] f = rows("update").get(0);
                byte[] apk = uploads.get(f[4]);
                String md5 = "";
                if (apk != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("MD5").digest(apk)) sb.append(String.format("%02x", b));
                    md5 = sb.toString();
                }
                return ok("", obj("version_code", Integer.parseInt(f[1]), "version_name", f[2], "update_info", f[3],
                        "apk_url", url(host, f[4]), "md5", md5, "apk_size", apk == null ? 0L : (long) apk.length));
            }
            case "evaluation":
            case "ranking": {
                List<Vote> list = new ArrayList<>();
                for (Vote v : votes) if (v.type.equals(p.get("type"))) list.add(v);
                if (name.equals("ranking")) {
                    Collections.sort(list, new Comparator<Vote>() {
                        @Override
                        public int compare(Vote a, Vote b) {
                            return b.num - a.num;
                        }
                    });
                }
                List<Object> out = new ArrayList<>();
                for (Vote v : list) out.add(obj("id", v.id, "name", v.name, "num", v.num));
                return ok("", out);
            }
            case "evaluation_submit": {
                List<Vote> chosen = new ArrayList<>();
                for (String id : ids(p.get("data"))) {
                    Vote found = null;
                    for (Vote v : votes) if (v.id.equals(id) && v.type.equals(p.get("type"))) found = v;
                    if (found == null) return fail("选项不存在");
                    chosen.add(found);
                }
                if (chosen.isEmpty()) return fail("请先选择");
                for (Vote v : chosen) v.num++;
                return ok("提交成功", null);
            }
            case "diaocha_area": {
                List<Object> list = new ArrayList<>();
                for (String[] f : rows("area")) list.add(obj("id", f[1], "name", f[2], "isReport", find(p.get("user_id"), f[1]) == null ? "0" : "1", "item_id", f[3]));
                return ok("", list);
            }
            case "diaocha_items": {
                List<Object> list = new ArrayList<>();
                for (String[] f : rows("question")) {
                    if (!f[1].equals(p.get("item_id"))) continue;
                    List<Object> options = new ArrayList<>();
                    for (String o : f[3].split(";")) options.add(obj("id", o.substring(0, o.indexOf('=')), "name", o.substring(o.indexOf('=') + 1)));
                    list.add(obj("name", f[2], "options", options));
                }
                return list.isEmpty() ? fail("调查不存在") : ok("", list);
            }
            case "tousu_detail": {
                Case c = caseOf(p);
                if (c == null) return fail("记录不存在");
                List<Object> pics = new ArrayList<>();
                for (String pic : c.pics) pics.add(url(host, pic));
                return ok("", obj("description", c.content, "address", c.address, "answer", c.answer,
                        "a_time", c.aTime > 0 ? time(c.aTime) : "", "pics", pics));
            }
            case "diaocha_area_state": {
                Answer a = find(p.get("user_id"), p.get("area_id"));
                return ok("", a == null ? new ArrayList<String>() : a.ids);
            }
        }
        // The remaining calls all act for a known user.
        if (!USER_CALLS.contains(name)) return null;
        if (u == null) return fail("用户不存在");
        switch (name) {
            case "url_person_info":
                return ok("", obj("nickname", u.nickname, "head_url", url(host, u.head), "name", u.name, "email", u.email, "address", u.address));
            case "setting_submit": {
                String company = "";
                for (String[] f : rows("company")) if (f[1].equals(p.get("company_id"))) company = f[2];
                if (!empty(p.get("company_id")) && company.isEmpty()) return fail("企业不存在");
                u.nickname = str(p.get("nickname"));
                u.name = str(p.get("name"));
                u.email = str(p.get("email"));
                u.address = str(p.get("address"));
                if (!company.isEmpty()) {
                    u.company = company;
                    u.companyId = p.get("company_id");
                }
                return ok("保存成功", null);
            }
            case "uploadhead":
                if (files.isEmpty()) return fail("请选择图片");
                u.head = store(files.get(0));
                return ok("上传成功", null);
            case "url_change_pwd":
                if (!u.password.equals(p.get("old_pswd"))) return fail("原始密码错误");
                if (empty(p.get("new_pswd"))) return fail("请输入新密码");
                u.password = p.get("new_pswd");
                return ok("修改成功,请重新登录", null);
            case "tousu":
            case "zixun": {
                if (empty(p.get("content"))) return fail("请输入内容");
                if (name.equals("tousu") && files.isEmpty()) return fail("请先选择图片");
                Case c = new Case();
                c.id = String.valueOf(cases.size() + 1);
                c.userId = u.id;
                c.type = name.equals("tousu") ? 1 : 2;
                c.content = p.get("content");
                c.address = str(p.get("dzms"));
                c.qTime = System.currentTimeMillis();
                for (Part f : files) c.pics.add(store(f));
                cases.add(c);
                return ok("提交成功", null);
            }
            case "tousu_record":
            case "zixun_record": {
                List<Object> list = new ArrayList<>();
                for (int i = cases.size() - 1; i >= 0; i--) {
                    Case c = cases.get(i);
                    if (c.userId.equals(u.id) && c.type == (name.equals("tousu_record") ? 1 : 2)) {
                        list.add(obj("id", c.id, "question", c.content, "answer", c.answer, "q_time", time(c.qTime),
                                "status", c.aTime > 0 ? "已回复" : "未回复", "has_answer", c.aTime > 0));
                    }
                }
                return ok("", list);
            }
            case "diaocha_submit": {
                String title = null;
                for (String[] f : rows("area")) if (f[1].equals(p.get("area_id"))) title = f[2];
                if (title == null) return fail("地区不存在");
                if (find(u.id, p.get("area_id")) != null) return fail("该地区已调查过");
                Answer a = new Answer();
                a.userId = u.id;
                a.areaId = p.get("area_id");
                a.itemId = p.get("item_id");
                a.ids = ids(p.get("data"));
                a.time = System.currentTimeMillis();
                answers.add(a);
                return ok("提交成功", null);
            }
            default: { // diaocha_record
                List<Object> list = new ArrayList<>();
                for (int i = answers.size() - 1; i >= 0; i--) {
                    Answer a = answers.get(i);
                    if (!a.userId.equals(u.id)) continue;
                    String title = "";
                    for (String[] f : rows("area")) if (f[1].equals(a.areaId)) title = f[2];
                    for (String[] f : rows("survey")) if (f[1].equals(a.itemId)) title = title + " " + f[2];
                    list.add(obj("title", title, "time", String.valueOf(a.time)));
                }
                return ok("", list);
            }
        }
    }

    /** Back office: answers a complaint or question. */
    private Object answer(Map<String, String> p) {
        Case c = caseOf(p);
        if (c == null) return fail("记录不存在");
        if (empty(p.get("answer"))) return fail("请输入回复");
        c.answer = p.get("answer");
        c.aTime = System.currentTimeMillis();
        return ok("回复成功", null);
    }

    private Case caseOf(Map<String, String> p) {
        for (Case c : cases) if (c.id.equals(p.get("item_id")) && String.valueOf(c.type).equals(p.get("item_type"))) return c;
        return null;
    }

    private Answer find(String userId, String areaId) {
        for (Answer a : answers) if (a.userId.equals(userId) && a.areaId.equals(areaId)) return a;
        return null;
    }

    private boolean codeOk(String phone, String type, Map<String, String> p) {
        String code = codes.get(phone + "|" + type);
        return code != null && code.equals(p.get("verification_code"));
    }

    private String store(Part part) {
        Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(str(part.filename));
        String name = "up" + (uploads.size() + 1) + (m.find() ? m.group() : ".jpg");
        uploads.put(name, part.data);
        return name;
    }

    private static Map<String, Object> user(User u, String host) {
        return obj("user_id", u.id, "nickname", u.nickname, "head_url", url(host, u.head), "name", u.name, "email", u.email,
                "address", u.address, "company", u.company, "company_id", u.companyId, "is_company", u.isCompany);
    }

    private static String url(String host, String name) {
        return name.isEmpty() ? "" : host + name;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /** The ids of a JSON array of strings or numbers, e.g. ["3","8"]. */
    private static List<String> ids(String data) {
        List<String> list = new ArrayList<>();
        for (String s : str(data).replaceAll("[\\[\\]\"\\s]", "").split(",")) if (!s.isEmpty()) list.add(s);
        return list;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return obj("code", 1, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return obj("code", 0, "msg", msg, "data", null);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (Object e : (List<?>) o) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                write(sb, e);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** Reads query and body parameters: url-encoded forms, or multipart parts (files go to files). */
    private static void parse(HttpExchange ex, Map<String, String> p, List<Part> files) throws IOException {
        form(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.toLowerCase().startsWith("multipart/form-data") || b < 0) {
            form(new String(body, UTF8), p);
            return;
        }
        byte[] delim = ("--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(UTF8);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2; // past the delimiter and its CRLF (or the closing "--")
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF8);
            Part part = new Part();
            part.name = attr(head, "name");
            part.filename = attr(head, "filename");
            part.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (part.filename == null) p.put(part.name, new String(part.data, UTF8));
            else if (part.data.length > 0) files.add(part);
            at = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
