// Stand-in for the app's REST backend (api.temperature.example and the other placeholder hosts): a small working server, JDK only, state in memory.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * 体温贴 App 后端的替身。启动：java stubs/server/ApiServer.java [port]（默认 8080），
 * App 以 -Dtemperature.api=http://127.0.0.1:port 指向它。
 * 测试内嵌使用：new ApiServer(0, out) / ApiServer.start(0)，url()，stop()。
 * 短信网关的替身：验证码以 "SMS <phone> <code>" 一行打印到 out。
 */
public class ApiServer implements HttpHandler {

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = new ApiServer(port, System.out);
        System.out.println("ApiServer listening on " + server.url());
    }

    /** 在 port 上启动（0 = 随机端口），短信行打印到 System.out。 */
    public static ApiServer start(int port) {
        return new ApiServer(port, System.out);
    }

    // ---------------------------------------------------------------- 内存中的数据

    static class User {
        int id;
        String mobile;
        String password;
        String jpushAlias;
        Map<String, Integer> patches = new LinkedHashMap<>(); // 温贴编码 -> 绑定的测温人 id
        Set<String> partners = new LinkedHashSet<>();         // 伴侣（基站）编码
        Set<Integer> family = new TreeSet<>();                // 家庭成员的用户 id
    }

    static class Relative {
        int id;
        int userId;
        String name = "";
        int genderType;
        String birthDate = "";
        String remark = "";
        String imgHead = "";
        boolean deleted;
        String temperatureMax = ""; // 报警值配置，未设置时为空串
        String temperatureMin = "";
    }

    static class Invitation {
        int id;
        int fromUserId;
        int toUserId;
        boolean open = true;
    }

    private final HttpServer server;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> usersByMobile = new LinkedHashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();       // token -> 用户 id
    private final Map<String, String> smsCodes = new HashMap<>();      // smsType:phone -> 最后一次的验证码
    private final Map<Integer, Relative> relatives = new LinkedHashMap<>();
    private final List<Map<String, Object>> readings = new ArrayList<>();
    private final Map<Integer, Invitation> invitations = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Map<String, Object>> releases = new ArrayList<>(); // 发布过的版本，最后一个是最新的
    private int nextUserId = 1;
    private int nextRelativeId = 1;
    private int nextInvitationId = 1;
    private int nextImageNo = 1;

    public ApiServer(int port, PrintStream out) {
        this.out = out;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] img;
                synchronized (this) {
                    img = images.get(path.substring("/img/".length()));
                }
                if (img == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, img);
                }
                return;
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            // 表单正文里的参数（如密码）与 URL 上的参数一样读取
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            Map<String, Object> result;
            try {
                synchronized (this) {
                    result = route(path, query, ex.getRequestHeaders(), body);
                }
            } catch (RuntimeException e) {
                result = fail("ERROR", "服务器错误:" + e);
            }
            int status = "NotFound".equals(result.get("code")) ? 404 : 200;
            send(ex, status, "application/json; charset=utf-8", toJson(result).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> route(String path, Map<String, String> q, Headers headers, byte[] body) {
        User user = null;
        if (path.startsWith("/api/") || path.equals("/common/user/logout")) {
            String token = headers.getFirst("token");
            Integer uid = token == null ? null : tokens.get(token);
            if (uid == null) {
                return fail("NeedLogin", "请先登录");
            }
            user = usersById.get(uid);
        }
        switch (path) {
            case "/common/sms/sendMessage":
                return sendMessage(q.get("mobilePhone"), q.get("smsType"));
            case "/common/user/registerByMobile":
                return register(q);
            case "/common/user/forgetPassword":
                return forgetPassword(q);
            case "/common/user/login":
                return login(q.get("userAccount"), q.get("password"));
            case "/common/user/logout":
                tokens.remove(headers.getFirst("token"));
                return ok(null);
            case "/common/dict/sys/imgUrlRoot":
                return ok(url() + "/img/");
            case "/common/dict/sys/appVersion":
                return ok(releases.isEmpty() ? new LinkedHashMap<String, Object>() : releases.get(releases.size() - 1));
            case "/admin/release":
                return publishRelease(q, body);
            case "/api/app/user/relatives/list_data":
                return relativesList(user);
            case "/api/app/user/relatives/add":
                return relativesAdd(user, jsonBody(body));
            case "/api/app/user/relatives/upd":
                return relativesUpd(user, jsonBody(body));
            case "/api/app/user/relatives/upd_head":
                return relativesUpdHead(user, q.get("relativesId"), headers.getFirst("Content-Type"), body);
            case "/api/app/user/relatives_cfg/query":
                return cfgQuery(user, q.get("relativesId"));
            case "/api/app/user/relatives_cfg/upd":
                return cfgUpd(user, jsonBody(body));
            case "/api/device/temperature/list_code":
                return listCode(user, q.get("excludeCode"));
            case "/api/device/temperature/bind":
                return bindPatch(user, q.get("code"), q.get("relativesId"));
            case "/api/device/temperature_partner/bind":
                return bindPartner(user, q.get("code"));
            case "/api/device/temperature_data/push":
                return pushReading(user, jsonBody(body));
            case "/api/app/user/family/invite":
                return invite(user, q.get("mobile"));
            case "/api/app/user/family/invite_list_data":
                return inviteList(user);
            case "/api/app/user/family/invite_handle":
                return inviteHandle(user, q.get("id"), q.get("htype"));
            case "/api/app/user/family_member/list_data":
                return familyList(user);
            default:
                return fail("NotFound", "接口不存在:" + path);
        }
    }

    // ---------------------------------------------------------------- 账户

    private Map<String, Object> sendMessage(String phone, String type) {
        if (isEmpty(phone)) {
            return fail("ERROR", "手机号不能为空");
        }
        boolean registered = usersByMobile.containsKey(phone);
        if ("1".equals(type)) {
            if (registered) {
                return fail("ERROR", "该手机号已注册");
            }
        } else if ("2".equals(type)) {
            if (!registered) {
                return fail("ERROR", "该手机号未注册");
            }
        } else {
            return fail("ERROR", "短信类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + phone, code);
        out.println("SMS " + phone + " " + code);
        out.flush();
        return ok(null);
    }

    /** 核对验证码与两次密码，返回错误信息；通过时返回 null。 */
    private String checkCodeAndPasswords(String type, Map<String, String> q) {
        String phone = q.get("mobilePhone");
        String code = smsCodes.get(type + ":" + phone);
        if (code == null || !code.equals(q.get("smsCode"))) {
            return "验证码错误";
        }
        if (isEmpty(q.get("password"))) {
            return "密码不能为空";
        }
        if (!q.get("password").equals(q.get("passwordAgain"))) {
            return "两次输入的密码不一致";
        }
        return null;
    }

    private Map<String, Object> register(Map<String, String> q) {
        String phone = q.get("mobilePhone");
        if (isEmpty(phone)) {
            return fail("ERROR", "手机号不能为空");
        }
        if (usersByMobile.containsKey(phone)) {
            return fail("ERROR", "该手机号已注册");
        }
        String error = checkCodeAndPasswords("1", q);
        if (error != null) {
            return fail("ERROR", error);
        }
        smsCodes.remove("1:" + phone);
        User user = new User();
        user.id = nextUserId++;
        user.mobile = phone;
        user.password = q.get("password");
        user.jpushAlias = "user_" + user.id;
        usersByMobile.put(phone, user);
        usersById.put(user.id, user);
        return ok(null);
    }

    private Map<String, Object> forgetPassword(Map<String, String> q) {
        String phone = q.get("mobilePhone");
        User user = phone == null ? null : usersByMobile.get(phone);
        if (user == null) {
            return fail("ERROR", "该手机号未注册");
        }
        String error = checkCodeAndPasswords("2", q);
        if (error != null) {
            return fail("ERROR", error);
        }
        smsCodes.remove("2:" + phone);
        user.password = q.get("password");
        return ok(null);
    }

    private Map<String, Object> login(String account, String password) {
        User user = account == null ? null : usersByMobile.get(account);
        if (user == null) {
            return fail("ERROR", "用户不存在");
        }
        if (!user.password.equals(password)) {
            return fail("ERROR", "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.id);
        data.put("token", token);
        data.put("jpushAlias", user.jpushAlias);
        return ok(data);
    }

    // ---------------------------------------------------------------- 测温人

    private Relative ownRelative(User user, Object id) {
        Integer rid = toInt(id);
        Relative r = rid == null ? null : relatives.get(rid);
        return r != null && r.userId == user.id ? r : null;
    }

    private Map<String, Object> relativesList(User user) {
        List<Object> list = new ArrayList<>();
        for (Relative r : relatives.values()) {
            if (r.userId == user.id && !r.deleted) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", r.id);
                m.put("name", r.name);
                m.put("genderType", r.genderType);
                m.put("birthDate", r.birthDate);
                m.put("imgHead", r.imgHead);
                list.add(m);
            }
        }
        return ok(list);
    }

    private Map<String, Object> relativesAdd(User user, Map<String, Object> b) {
        if (b == null) {
            return fail("ERROR", "请求格式错误");
        }
        String name = str(b.get("name"));
        if (name.trim().isEmpty()) {
            return fail("ERROR", "姓名不能为空");
        }
        if (!Boolean.TRUE.equals(b.get("forceAdd"))) {
            List<Object> exists = new ArrayList<>();
            for (Relative r : relatives.values()) {
                if (r.userId == user.id && r.deleted && r.name.equals(name)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", r.id);
                    m.put("name", r.name);
                    exists.add(m);
                }
            }
            if (!exists.isEmpty()) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("existsData", exists);
                return fail("EXISTS_NO_ING", "存在已删除的同名测温人", data);
            }
        }
        Relative r = new Relative();
        r.id = nextRelativeId++;
        r.userId = user.id;
        r.name = name;
        Integer gender = toInt(b.get("genderType"));
        r.genderType = gender == null ? 0 : gender;
        r.birthDate = str(b.get("birthDate"));
        r.remark = str(b.get("remark"));
        relatives.put(r.id, r);
        Map<String, Object> add = new LinkedHashMap<>();
        add.put("id", r.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("add", add);
        return ok(data);
    }

    private Map<String, Object> relativesUpd(User user, Map<String, Object> b) {
        if (b == null) {
            return fail("ERROR", "请求格式错误");
        }
        Relative r = ownRelative(user, b.get("id"));
        if (r == null) {
            return fail("ERROR", "测温人不存在");
        }
        if (Boolean.FALSE.equals(b.get("status"))) {
            r.deleted = true;
            return ok(null);
        }
        if (b.containsKey("name")) {
            String name = str(b.get("name"));
            if (name.trim().isEmpty()) {
                return fail("ERROR", "姓名不能为空");
            }
            r.name = name;
        }
        if (b.containsKey("birthDate")) {
            r.birthDate = str(b.get("birthDate"));
        }
        Integer gender = toInt(b.get("genderType"));
        if (gender != null) {
            r.genderType = gender;
        }
        if (Boolean.TRUE.equals(b.get("status"))) {
            r.deleted = false;
        }
        return ok(null);
    }

    private Map<String, Object> relativesUpdHead(User user, String relativesId, String contentType, byte[] body) {
        Relative r = ownRelative(user, relativesId);
        if (r == null) {
            return fail("ERROR", "测温人不存在");
        }
        String[] fileName = new String[1];
        byte[] file = multipartPart(contentType, body, "file", fileName);
        if (file == null) {
            return fail("ERROR", "缺少文件");
        }
        String ext = "";
        if (fileName[0] != null && fileName[0].lastIndexOf('.') >= 0) {
            ext = fileName[0].substring(fileName[0].lastIndexOf('.')).toLowerCase();
        }
        String name = "head_" + r.id + "_" + (nextImageNo++) + ext;
        images.put(name, file);
        r.imgHead = name;
        return ok(null);
    }

    private Map<String, Object> cfgQuery(User user, String relativesId) {
        Relative r = ownRelative(user, relativesId);
        if (r == null) {
            return fail("ERROR", "测温人不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("temperatureMax", r.temperatureMax);
        data.put("temperatureMin", r.temperatureMin);
        return ok(data);
    }

    private Map<String, Object> cfgUpd(User user, Map<String, Object> b) {
        if (b == null) {
            return fail("ERROR", "请求格式错误");
        }
        Relative r = ownRelative(user, b.get("relativesId"));
        if (r == null) {
            return fail("ERROR", "测温人不存在");
        }
        String max = str(b.get("temperatureMax"));
        String min = str(b.get("temperatureMin"));
        if (!max.isEmpty()) {
            r.temperatureMax = max;
        }
        if (!min.isEmpty()) {
            r.temperatureMin = min;
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- 版本更新

    /**
     * 发布一个版本（App 不调用）：正文是安装包，title / content 是更新说明，每行一条。
     * 安装包和头像图片一样在 /img/ 下提供，link 指向它。
     */
    private Map<String, Object> publishRelease(Map<String, String> q, byte[] body) {
        if (isEmpty(q.get("version"))) {
            return fail("ERROR", "版本号不能为空");
        }
        String name = "release_" + q.get("version") + ".apk";
        images.put(name, body);
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("version", q.get("version"));
        release.put("link", url() + "/img/" + name);
        release.put("title", lines(q.get("title")));
        release.put("content", lines(q.get("content")));
        releases.add(release);
        return ok(null);
    }

    private static List<String> lines(String text) {
        return isEmpty(text) ? new ArrayList<String>() : Arrays.asList(text.split("\n"));
    }

    // ---------------------------------------------------------------- 温贴、伴侣、温度

    private Map<String, Object> listCode(User user, String excludeCode) {
        if (!isEmpty(excludeCode)) {
            user.patches.remove(excludeCode);
        }
        return ok(new ArrayList<Object>(user.patches.keySet()));
    }

    private Map<String, Object> bindPatch(User user, String code, String relativesId) {
        if (isEmpty(code)) {
            return fail("ERROR", "温贴编码不能为空");
        }
        Relative r = ownRelative(user, relativesId);
        if (r == null) {
            return fail("ERROR", "测温人不存在");
        }
        user.patches.put(code, r.id);
        return ok(null);
    }

    private Map<String, Object> bindPartner(User user, String code) {
        if (isEmpty(code)) {
            return fail("ERROR", "伴侣编码不能为空");
        }
        user.partners.add(code);
        return ok(null);
    }

    private Map<String, Object> pushReading(User user, Map<String, Object> b) {
        if (b == null) {
            return fail("ERROR", "请求格式错误");
        }
        Map<String, Object> reading = new LinkedHashMap<>(b);
        reading.put("userId", user.id);
        readings.add(reading);
        return ok(null);
    }

    // ---------------------------------------------------------------- 家庭

    private Map<String, Object> invite(User user, String mobile) {
        User to = mobile == null ? null : usersByMobile.get(mobile);
        if (to == null) {
            return fail("ERROR", "该手机号未注册");
        }
        if (to.id == user.id) {
            return fail("ERROR", "不能邀请自己");
        }
        if (user.family.contains(to.id)) {
            return fail("ERROR", "对方已是家庭成员");
        }
        Invitation inv = new Invitation();
        inv.id = nextInvitationId++;
        inv.fromUserId = user.id;
        inv.toUserId = to.id;
        invitations.put(inv.id, inv);
        return ok(null);
    }

    private Map<String, Object> inviteList(User user) {
        List<Object> list = new ArrayList<>();
        for (Invitation inv : invitations.values()) {
            if (inv.open && inv.toUserId == user.id) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", inv.id);
                m.put("mobile", usersById.get(inv.fromUserId).mobile);
                list.add(m);
            }
        }
        return ok(list);
    }

    private Map<String, Object> inviteHandle(User user, String id, String htype) {
        Integer iid = toInt(id);
        Invitation inv = iid == null ? null : invitations.get(iid);
        if (inv == null || !inv.open || inv.toUserId != user.id) {
            return fail("ERROR", "邀请不存在");
        }
        if ("1".equals(htype)) {
            user.family.add(inv.fromUserId);
            usersById.get(inv.fromUserId).family.add(user.id);
        } else if (!"2".equals(htype)) {
            return fail("ERROR", "处理类型错误");
        }
        inv.open = false;
        return ok(null);
    }

    private Map<String, Object> familyList(User user) {
        List<Object> list = new ArrayList<>();
        for (Integer memberId : user.family) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", memberId);
            m.put("mobile", usersById.get(memberId).mobile);
            list.add(m);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- 信封与工具

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("code", "SUCCESS");
        m.put("message", "操作成功");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String code, String message) {
        return fail(code, message, null);
    }

    private static Map<String, Object> fail(String code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** JSON 值转字符串：null 为空串，数字取原样文本。 */
    private static String str(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    /** 数字或数字字符串转 int，不是数字时为 null。 */
    private static Integer toInt(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? null : Integer.valueOf(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return q;
    }

    /** 请求正文按 JSON 对象解析；空正文为空对象，格式错误或不是对象时为 null。 */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> jsonBody(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new LinkedHashMap<>();
        }
        try {
            Object v = new JsonParser(text).parseDocument();
            return v instanceof Map ? (Map<String, Object>) v : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** 从 multipart/form-data 正文中取名为 name 的部分；fileName[0] 得到其文件名。 */
    private static byte[] multipartPart(String contentType, byte[] body, String name, String[] fileName) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
            return null;
        }
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return null;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // 结束分隔符
            }
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // 去掉分隔符前的 CRLF
            String partName = null;
            String partFile = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    partName = headerParam(line, "name");
                    partFile = headerParam(line, "filename");
                }
            }
            if (name.equals(partName)) {
                fileName[0] = partFile;
                byte[] content = new byte[Math.max(0, contentEnd - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                return content;
            }
            pos = next;
        }
        return null;
    }

    private static String headerParam(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON

    /** 把 Map / Collection / String / Number / Boolean / null 写成 JSON。 */
    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String) {
            writeString(sb, (String) v);
        } else if (v instanceof BigDecimal) {
            sb.append(((BigDecimal) v).toPlainString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, o);
            }
            sb.append(']');
        } else {
            writeString(sb, v.toString());
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** 小型 JSON 解析器：对象为 LinkedHashMap，数组为 ArrayList，数字为 BigDecimal。 */
    static class JsonParser {
        private final String s;
        private int i;

        JsonParser(String s) {
            this.s = s;
        }

        Object parseDocument() {
            Object v = value();
            skipWs();
            if (i != s.length()) {
                throw error();
            }
            return v;
        }

        private IllegalArgumentException error() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        private void skipWs() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            skipWs();
            if (i >= s.length()) {
                throw error();
            }
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                skipWs();
                if (i < s.length() && s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    skipWs();
                    if (i >= s.length() || s.charAt(i) != '"') {
                        throw error();
                    }
                    String k = string();
                    skipWs();
                    expect(':');
                    m.put(k, value());
                    skipWs();
                    if (i < s.length() && s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect('}');
                        return m;
                    }
                }
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                skipWs();
                if (i < s.length() && s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    skipWs();
                    if (i < s.length() && s.charAt(i) == ',') {
                        i++;
                    } else {
                        expect(']');
                        return list;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            try {
                return new BigDecimal(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw error();
            }
        }

        private void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) {
                throw error();
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw error();
                }
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (i >= s.length()) {
                    throw error();
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (i + 4 > s.length()) {
                            throw error();
                        }
                        try {
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error();
                        }
                        i += 4;
                        break;
                    default: sb.append(e); // \" \\ \/
                }
            }
        }
    }
}
