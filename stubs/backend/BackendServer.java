// Stand-in for the app's backend server (the API_LEITING and API_PASSPORT bases of com.calrero.bh.LPHttpApi),
// for local runs and tests. Built on the JDK's com.sun.net.httpserver; its data comes from stubs/backend/data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    public static final String SESSION_COOKIE = "lp_auth";
    /** The cookie name that the gdj.json script produces and login.json checks. */
    public static final String SEC_KEY = "lp_sec";
    private static final String SEC_SALT = "bh-stand-in-7d1c";
    private static final int PAGE_SIZE = 10;
    private static final String DEFAULT_DATA = "stubs/backend/data.json";

    // ---- data file ----
    static class Data {
        String jsVersion;
        VersionInfo version;
        List<Patch> patches = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<Peer> peers = new ArrayList<>();
        List<Job> jobs = new ArrayList<>();
        List<Resume> resumes = new ArrayList<>();
    }

    static class VersionInfo {
        int versionCode;
        String versionName;
        boolean forced;
        String changeLog;
        String app;
    }

    static class Patch {
        int versionCode;
        int patchCode;
    }

    static class Account {
        long userId;
        String phone, email, password;
        int kind;
        String status;
        String name, sex, postName, company, photo, companyUrl, emName, emPassword;
        boolean pushOpen;
        String pushToken;
    }

    static class Peer {
        long userId;
        String name, userKind, sex, resId, photo, emName, emPassword, url;
    }

    static class Job {
        long jobId, owner;
        String jobTitle, dqName, eduLevelName, workYears, salary, company, jobKind, jobStatus;
    }

    static class Resume {
        long applyId, jobId, usercId;
        int status;
        boolean isRead;
        String resId, resName, resSex, resWorkYears, resEdulevelName, resDqName, resCompany, resJobtitleName, resPhoto, applyTime;
    }

    /** A mail sent through forwardResume4Email. */
    public static class Mail {
        public long userId;
        public String resId, mailAddrs, mailTitle, mailContent, mailSignName;
    }

    private static class Session {
        final long userId;
        /** a validation code (00111/00112) until checkTel4Security passes, else null */
        String pending;

        Session(long userId, String pending) {
            this.userId = userId;
            this.pending = pending;
        }
    }

    private static class Signed {
        final String from, to, message;

        Signed(String from, String to, String message) {
            this.from = from;
            this.to = to;
            this.message = message;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Path dataFile;
    private HttpServer server;

    private Data data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Signed> signs = new HashMap<>();
    private final List<Mail> mails = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private volatile boolean unsizedDownloads;
    private int signCounter;

    private BackendServer(Path dataFile) {
        this.dataFile = dataFile;
        reset();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path file = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        BackendServer s = new BackendServer(file);
        s.listen(port);
        System.out.println("[backend] listening on " + s.getBaseUrl() + " (data " + file.toAbsolutePath() + ")");
    }

    public static BackendServer start(int port) {
        return start(port, Paths.get(DEFAULT_DATA));
    }

    public static BackendServer start(int port, Path dataFile) {
        BackendServer s = new BackendServer(dataFile);
        try {
            s.listen(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    // ---- accessors for tests ----

    /** Back to the data file's state: sessions, codes, signs, mails and feedback are dropped. */
    public synchronized void reset() {
        String json;
        try {
            if (Files.exists(dataFile)) {
                json = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
            } else {
                InputStream in = BackendServer.class.getResourceAsStream("data.json");
                if (in == null) throw new IllegalStateException("no data file " + dataFile.toAbsolutePath());
                json = new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        data = gson.fromJson(json, Data.class);
        sessions.clear();
        smsCodes.clear();
        signs.clear();
        mails.clear();
        feedbacks.clear();
        requests.clear();
        unsizedDownloads = false;
        signCounter = 0;
    }

    /** Downloads go out without a Content-Length (read until the connection closes), until reset. */
    public synchronized void setUnsizedDownloads(boolean unsized) {
        unsizedDownloads = unsized;
    }

    public synchronized String getLastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The value of the SEC_KEY cookie that the gdj.json script computes for this login. */
    public static String secValue(String login) {
        String t = SEC_SALT + login + SEC_SALT;
        return hash(t, 31) + hash(t, 131);
    }

    /** Makes a chat sign as if the sender had called URL_SEND_MSG (for messages coming from a peer). */
    public synchronized String issueSign(String fromEm, String toEm, String message) {
        return makeSign(fromEm, toEm, message);
    }

    public synchronized List<String> getFeedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized List<Mail> getSentMails() {
        return new ArrayList<>(mails);
    }

    public synchronized String getPushToken(long userId) {
        Account a = accountById(userId);
        return a == null ? null : a.pushToken;
    }

    public synchronized boolean isPushOpen(long userId) {
        Account a = accountById(userId);
        return a != null && a.pushOpen;
    }

    /** The paths of the API calls (not pages or downloads) since the last reset, oldest first. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    /** Drops the user's jobs (and their resumes) until the next reset. */
    public synchronized void removeJobs(long owner) {
        data.jobs.removeIf(j -> j.owner == owner);
        data.resumes.removeIf(r -> jobById(r.jobId) == null);
    }

    public synchronized int getSessionCount() {
        return sessions.size();
    }

    /** The newest version that update.json offers, until reset. */
    public synchronized void setNewestVersion(int versionCode, String versionName, boolean forced) {
        data.version.versionCode = versionCode;
        data.version.versionName = versionName;
        data.version.forced = forced;
    }

    /** The one patch that update.json names to clients of the given version, until reset. */
    public synchronized void setPatch(int forVersionCode, int patchCode) {
        Patch p = new Patch();
        p.versionCode = forVersionCode;
        p.patchCode = patchCode;
        data.patches.clear();
        data.patches.add(p);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        try {
            if (path.startsWith("/download/")) {
                serveDownload(ex, path);
                return;
            }
            if (path.startsWith("/m/")) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>"
                        + path + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                System.out.println("[backend] GET " + path);
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject env = parseObject(body);
            JsonObject d = env.has("data") && env.get("data").isJsonObject() ? env.getAsJsonObject("data") : new JsonObject();
            Map<String, Object> res;
            synchronized (this) {
                requests.add(path);
                res = dispatch(ex, path, env, d, base);
            }
            if (res == null) {
                res = fail("00404", "接口不存在");
                sendJson(ex, 404, res);
            } else {
                sendJson(ex, 200, res);
            }
            System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " -> flag " + res.get("flag")
                    + (Integer.valueOf(0).equals(res.get("flag")) ? " " + res.get("code") : ""));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, fail("00500", "服务器错误"));
        }
    }

    private Map<String, Object> dispatch(HttpExchange ex, String path, JsonObject env, JsonObject d, String base) {
        // no session needed
        switch (path) {
            case "/passport/appbh/gdj.json":
                return ok(map("c", script(), "v", data.jsVersion));
            case "/passport/appbh/login.json":
                return login(ex, d);
            case "/passport/appbh/checkAccount.json": {
                String login = str(d, "user_login");
                Account a = accountByLogin(login);
                if (a == null) return fail("00201", "账号不存在");
                return ok(map("email", a.email, "userLoginType", login.equals(a.phone) ? "2" : "1"));
            }
            case "/passport/appbh/sendValidate.json":
                sendSms(str(d, "newtel"));
                return ok(null);
            case "/passport/appbh/checkMo.json":
                return ok(map("isSentMo", smsCodes.containsKey(str(d, "mobile"))));
            case "/leiting/common/generate-uuid.json":
                return ok(map("uuid", UUID.randomUUID().toString().replace("-", "")));
            case "/leiting/common/update.json":
                return update(env, d, base);
            case "/leiting/bi/appStart.json":
                return ok(null);
            default:
                break;
        }
        if (!path.startsWith("/leiting/") && !path.equals("/passport/appbh/autologin.json")) {
            return null;
        }
        String sid = sessionId(ex, env);
        Session session = sid == null ? null : sessions.get(sid);
        if (session == null || accountById(session.userId) == null) {
            return fail("00102", "请重新登录");
        }
        Account me = accountById(session.userId);
        // a session waiting for SMS validation reaches only the validation requests
        if (session.pending != null && !path.equals("/leiting/user/getUserSensitive.json")
                && !path.equals("/leiting/user/sendCheckCode4Security.json")
                && !path.equals("/leiting/user/checkTel4Security.json") && !path.equals("/leiting/user/logout.json")) {
            return fail(session.pending, statusMsg(session.pending));
        }
        switch (path) {
            case "/passport/appbh/autologin.json":
                return ok(null);
            case "/leiting/user/logout.json":
                sessions.remove(sid);
                me.pushToken = null;
                return ok(null);
            case "/leiting/user/getUserInfo.json": {
                Map<String, Object> m = map("userId", me.userId, "name", me.name, "userKind", String.valueOf(me.kind),
                        "postName", me.postName, "photo", me.photo, "jobCount", jobsOf(me.userId, false).size(),
                        "url", url(base, me.companyUrl));
                m.put("shareInfo", map("img", me.photo, "url", url(base, me.companyUrl), "msg", me.company + "正在招聘",
                        "title", me.company));
                return ok(m);
            }
            case "/leiting/user/getUserSensitive.json":
                return ok(map("phone", mask(me.phone), "isNotMineMessage", "如果该手机号不是您本人的，请联系客服修改"));
            case "/leiting/user/sendCheckCode4Security.json": {
                String phone = str(d, "phone");
                if (phone.isEmpty()) phone = me.phone == null ? "" : me.phone;
                if (phone.isEmpty()) return fail("00114", "请输入手机号");
                sendSms(phone);
                return ok(null);
            }
            case "/leiting/user/checkTel4Security.json": {
                String phone = str(d, "phone");
                if (phone.isEmpty()) phone = me.phone == null ? "" : me.phone;
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(str(d, "checkCode"))) return fail("00113", "验证码错误");
                smsCodes.remove(phone);
                if (me.phone == null || me.phone.isEmpty()) me.phone = phone;
                if (isValidationCode(me.status)) me.status = "";
                session.pending = null;
                return ok(null);
            }
            case "/leiting/user/registPushToken.json":
                me.pushToken = str(d, "pushToken");
                return ok(null);
            case "/leiting/user/getPushOnOff.json":
                return ok(map("isOpen", me.pushOpen));
            case "/leiting/user/setPushOnOff.json":
                me.pushOpen = d.has("isOpen") && d.get("isOpen").getAsBoolean();
                return ok(null);
            case "/leiting/user/feedback.json":
                feedbacks.add(str(d, "context"));
                System.out.println("[backend] feedback from " + me.userId + ": " + str(d, "context"));
                return ok(null);
            case "/leiting/recommend/listJob4Select.json":
            case "/leiting/resume/listJob4Select.json": {
                List<Job> jobs = jobsOf(me.userId, path.startsWith("/leiting/recommend"));
                List<Object> list = new ArrayList<>();
                int page = (int) num(d, "currentPage");
                for (Job j : page(jobs, page)) {
                    int total = 0, unread = 0;
                    for (Resume r : data.resumes) {
                        if (r.jobId == j.jobId) {
                            total++;
                            if (!r.isRead) unread++;
                        }
                    }
                    list.add(map("jobId", j.jobId, "jobTitle", j.jobTitle, "dqName", j.dqName, "totalCount", total,
                            "applyCount", unread, "jobStatus", j.jobStatus));
                }
                return ok(map("hasMore", hasMore(jobs, page), "list", list));
            }
            case "/leiting/recommend/listRecommendResume.json":
            case "/leiting/resume/listApplyResume.json": {
                long jobId = num(d, "jobId");
                boolean apply = path.endsWith("listApplyResume.json");
                int type = (int) num(d, "type");
                List<Resume> found = new ArrayList<>();
                for (Resume r : resumesOf(me.userId)) {
                    if ((jobId <= 0 || r.jobId == jobId) && (!apply || r.status == type)) found.add(r);
                }
                int page = (int) num(d, "currentPage");
                List<Object> list = new ArrayList<>();
                for (Resume r : page(found, page)) list.add(cvInfo(r, base));
                return ok(map("hasMore", hasMore(found, page), "list", list));
            }
            case "/leiting/resume/getForwardResumeInfo4Email.json": {
                Resume r = resumeOf(me.userId, str(d, "resId"));
                if (r == null) return fail("00301", "简历不存在");
                Job j = jobById(r.jobId);
                return ok(map("resId", r.resId, "mailAddrs", "", "mailTitle", r.resName + "的简历（" + j.jobTitle + "）",
                        "mailContent", "您好，推荐" + r.resName + "应聘" + j.jobTitle + "职位，简历请见链接：" + url(base, "/m/resume/" + r.resId + ".html"),
                        "mailSignName", me.name));
            }
            case "/leiting/resume/forwardResume4Email.json": {
                Mail m = new Mail();
                m.userId = me.userId;
                m.resId = str(d, "resId");
                m.mailAddrs = str(d, "mailAddrs");
                m.mailTitle = str(d, "mailTitle");
                m.mailContent = str(d, "mailContent");
                m.mailSignName = str(d, "mailSignName");
                if (resumeOf(me.userId, m.resId) == null) return fail("00301", "简历不存在");
                if (!m.mailAddrs.contains("@")) return fail("00302", "请输入正确的邮箱");
                mails.add(m);
                System.out.println("[backend] mail to " + m.mailAddrs + ": " + m.mailTitle);
                return ok(null);
            }
            case "/leiting/im/getJobInfo.json": {
                Job j = jobById(num(d, "jobId"));
                if (j == null) return fail("00303", "职位不存在");
                return ok(jobInfo(j, base));
            }
            case "/leiting/im/getUsercInfos.json": {
                List<Object> list = new ArrayList<>();
                for (String em : strings(d, "emNames")) {
                    Map<String, Object> u = profileByEm(em, base);
                    if (u != null) list.add(u);
                }
                return ok(map("list", list));
            }
            case "/leiting/im/getUsercInfos4UserId.json": {
                List<Object> list = new ArrayList<>();
                for (String id : strings(d, "userIds")) {
                    Map<String, Object> u = profileById(Long.parseLong(id), base);
                    if (u != null) list.add(u);
                }
                return ok(map("list", list));
            }
            case "/leiting/im/bindChatUser.json":
                return ok(map("userId", me.userId, "name", me.name, "sex", me.sex, "emName", me.emName,
                        "emPassword", me.emPassword, "photo", me.photo));
            case "/leiting/im/sendMsg.json": {
                String to = str(d, "emUsername");
                if (to.isEmpty()) return fail("00401", "接收者不能为空");
                return ok(map("sign", makeSign(me.emName, to, str(d, "message"))));
            }
            case "/leiting/im/receiveMsg.json": {
                Signed s = signs.get(str(d, "sign"));
                if (s == null || !s.from.equals(str(d, "emUsername"))) return fail("00402", "消息校验失败");
                return ok(null);
            }
            case "/leiting/job/listMyJob.json": {
                List<Job> jobs = jobsOf(me.userId, false);
                int page = (int) num(d, "currentPage");
                List<Object> list = new ArrayList<>();
                for (Job j : page(jobs, page)) list.add(jobInfo(j, base));
                return ok(map("list", list, "totalCount", jobs.size(), "currentPage", page, "hasMore", hasMore(jobs, page)));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> login(HttpExchange ex, JsonObject d) {
        String login = str(d, "user_login");
        String sec = null;
        for (String[] c : cookies(ex)) {
            if (SEC_KEY.equals(c[0])) sec = c[1];
        }
        if (sec == null || !sec.equals(secValue(login))) return fail("00110", "安全校验失败，请重试");
        Account a = accountByLogin(login);
        if (a == null || !a.password.equalsIgnoreCase(str(d, "user_pwd"))) return fail("00101", "账号或密码错误");
        if (!String.valueOf(a.kind).equals(str(d, "user_kind"))) return fail("00103", "账号类型不正确");
        String status = a.status == null ? "" : a.status;
        if (!status.isEmpty() && !isValidationCode(status)) return fail(status, statusMsg(status));
        String sid = newId();
        sessions.put(sid, new Session(a.userId, status.isEmpty() ? null : status));
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; path=/");
        if (!status.isEmpty()) return fail(status, statusMsg(status));
        return ok(map("user_id", a.userId, "success", true));
    }

    private Map<String, Object> update(JsonObject env, JsonObject d, String base) {
        int client = (int) num(env, "version_code");
        VersionInfo v = data.version;
        int update = client >= v.versionCode ? -1 : (v.forced ? 1 : 0);
        Map<String, Object> m = map("update", update, "versionName", v.versionName, "changeLog", v.changeLog,
                "url", base + "/download/" + v.app + ".apk", "needUpdatePatch", false);
        for (Patch p : data.patches) {
            if (p.versionCode == client && p.patchCode > num(d, "patchCode")) {
                m.put("needUpdatePatch", true);
                m.put("patchUrl", base + "/download/" + p.patchCode + ".apatch");
                m.put("patchCode", p.patchCode);
            }
        }
        return ok(m);
    }

    private void serveDownload(HttpExchange ex, String path) throws IOException {
        System.out.println("[backend] GET " + path);
        if (!path.endsWith(".apk") && !path.endsWith(".apatch")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = new byte[4096];
        byte[] head = ("PK\u0003\u0004stand-in " + path).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, bytes, 0, head.length);
        if (unsizedDownloads) {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
            return;
        }
        send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream", bytes);
    }

    // ---- helpers ----

    private String script() {
        return "var LP_SALT = \"" + SEC_SALT + "\";\n"
                + "function lpHash(t, m) {\n"
                + "    var h = 0;\n"
                + "    for (var i = 0; i < t.length; i++) { h = (h * m + t.charCodeAt(i)) | 0; }\n"
                + "    return (\"0000000\" + (h >>> 0).toString(16)).slice(-8);\n"
                + "}\n"
                + "function encryptData(login) {\n"
                + "    var s = login;\n"
                + "    try { s = decodeURIComponent(login); } catch (e) {}\n"
                + "    var t = LP_SALT + s + LP_SALT;\n"
                + "    var r = {};\n"
                + "    r[\"" + SEC_KEY + "\"] = lpHash(t, 31) + lpHash(t, 131);\n"
                + "    return r;\n"
                + "}\n";
    }

    private static String hash(String t, int m) {
        int h = 0;
        for (int i = 0; i < t.length(); i++) h = h * m + t.charAt(i);
        return String.format("%08x", h);
    }

    private String makeSign(String from, String to, String message) {
        String sign;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SEC_SALT.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] out = mac.doFinal((from + "\n" + to + "\n" + message + "\n" + (++signCounter)).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) sb.append(String.format("%02x", b));
            sign = sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        signs.put(sign, new Signed(from, to, message));
        return sign;
    }

    private void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": code " + code);
    }

    private String newId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static boolean isValidationCode(String code) {
        return "00111".equals(code) || "00112".equals(code);
    }

    private static String statusMsg(String code) {
        switch (code) {
            case "00104":
            case "200993024":
                return "账号已被冻结";
            case "00106":
            case "200993023":
                return "账号正在审核中";
            case "00107":
                return "账号审核未通过";
            case "00109":
                return "暂不支持该账号登录";
            case "00111":
                return "请绑定手机号";
            case "00112":
                return "请进行手机安全验证";
            default:
                return "登录失败";
        }
    }

    private String sessionId(HttpExchange ex, JsonObject env) {
        for (String[] c : cookies(ex)) {
            if (SESSION_COOKIE.equalsIgnoreCase(c[0]) && sessions.containsKey(c[1])) return c[1];
        }
        String token = str(env, "user_token");
        return sessions.containsKey(token) ? token : null;
    }

    private static List<String[]> cookies(HttpExchange ex) {
        List<String[]> out = new ArrayList<>();
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return out;
        for (String h : headers) {
            for (String part : h.split("[;,]")) {
                int eq = part.indexOf('=');
                if (eq > 0) out.add(new String[]{part.substring(0, eq).trim(), part.substring(eq + 1).trim()});
            }
        }
        return out;
    }

    private Account accountById(long id) {
        for (Account a : data.accounts) if (a.userId == id) return a;
        return null;
    }

    private Account accountByLogin(String login) {
        if (login == null || login.isEmpty()) return null;
        for (Account a : data.accounts) {
            if (login.equals(a.phone) || login.equalsIgnoreCase(a.email)) return a;
        }
        return null;
    }

    private Job jobById(long id) {
        for (Job j : data.jobs) if (j.jobId == id) return j;
        return null;
    }

    private List<Job> jobsOf(long userId, boolean openOnly) {
        List<Job> out = new ArrayList<>();
        for (Job j : data.jobs) {
            if (j.owner == userId && (!openOnly || "OPENDISP".equals(j.jobStatus))) out.add(j);
        }
        return out;
    }

    private List<Resume> resumesOf(long userId) {
        List<Resume> out = new ArrayList<>();
        for (Resume r : data.resumes) {
            Job j = jobById(r.jobId);
            if (j != null && j.owner == userId) out.add(r);
        }
        return out;
    }

    private Resume resumeOf(long userId, String resId) {
        for (Resume r : resumesOf(userId)) if (r.resId.equals(resId)) return r;
        return null;
    }

    private Map<String, Object> cvInfo(Resume r, String base) {
        Job j = jobById(r.jobId);
        Map<String, Object> m = map("applyId", r.applyId, "applyTime", r.applyTime, "jobTitle", j.jobTitle,
                "resDqName", r.resDqName, "resEdulevelName", r.resEdulevelName, "resJobtitleName", r.resJobtitleName,
                "resSex", r.resSex, "resId", r.resId, "resName", r.resName, "resWorkYears", r.resWorkYears);
        m.put("url", url(base, "/m/resume/" + r.resId + ".html"));
        m.put("usercId", r.usercId);
        m.put("resPhoto", r.resPhoto == null ? "" : r.resPhoto);
        m.put("resCompany", r.resCompany);
        m.put("isRead", r.isRead);
        return m;
    }

    private Map<String, Object> jobInfo(Job j, String base) {
        String u = url(base, "/m/job/" + j.jobId + ".html");
        Map<String, Object> m = map("jobId", j.jobId, "jobTitle", j.jobTitle, "dqName", j.dqName,
                "eduLevelName", j.eduLevelName, "workYears", j.workYears, "salary", j.salary, "company", j.company,
                "url", u, "jobKind", j.jobKind);
        m.put("shareInfo", map("img", "", "url", u, "msg", j.company + "招聘" + j.jobTitle, "title", j.jobTitle));
        return m;
    }

    private Map<String, Object> profileByEm(String em, String base) {
        for (Account a : data.accounts) if (em.equals(a.emName)) return profile(a, base);
        for (Peer p : data.peers) if (em.equals(p.emName)) return profile(p, base);
        return null;
    }

    private Map<String, Object> profileById(long id, String base) {
        Account a = accountById(id);
        if (a != null) return profile(a, base);
        for (Peer p : data.peers) if (p.userId == id) return profile(p, base);
        return null;
    }

    private Map<String, Object> profile(Account a, String base) {
        return map("userId", a.userId, "name", a.name, "userKind", String.valueOf(a.kind), "sex", a.sex, "resId", "",
                "photo", a.photo, "emName", a.emName, "url", url(base, a.companyUrl));
    }

    private Map<String, Object> profile(Peer p, String base) {
        return map("userId", p.userId, "name", p.name, "userKind", p.userKind, "sex", p.sex, "resId", p.resId,
                "photo", p.photo, "emName", p.emName, "url", url(base, p.url));
    }

    private static String url(String base, String u) {
        return u != null && u.startsWith("/") ? base + u : u;
    }

    private static String mask(String phone) {
        if (phone == null || phone.length() < 11) return phone == null ? "" : phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(page, 0) * PAGE_SIZE;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
    }

    private static boolean hasMore(List<?> all, int page) {
        return (Math.max(page, 0) + 1) * PAGE_SIZE < all.size();
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", 1);
        m.put("code", "0");
        m.put("msg", "");
        m.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        return m;
    }

    private static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", 0);
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (Exception ignored) {
        }
        return new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (Exception e) {
            return 0;
        }
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (JsonElement x : a) if (!x.isJsonNull()) out.add(x.getAsString());
        }
        return out;
    }

    private void sendJson(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
