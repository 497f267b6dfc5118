// A small working replacement of the school's server for the tests and the start launcher; its payment channel is a billing stand-in (orders stay unpaid unless a test calls markPaid).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves every path the app calls, on 127.0.0.1 at a free port, from data.json beside this class.
 * State (tokens, passwords, messages, read marks, answers, uploads, orders) lives in memory for the
 * run. Bodies are the bare JSON of the app's entity classes, keyed by their field names.
 */
public class SchoolServer {
    /** Client.getAccessToken appends this to every password. */
    private static final String PASSWORD_SUFFIX = "@thisisxjappclient123";
    private static final int PAGE_SIZE = 5;
    private static final Gson GSON = new Gson();
    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final String[] LOGIN_USER = {"userId", "userName", "loginName", "userType", "deptId", "zydm"};
    private static final String[] STUDENT_FIELDS = {"phone", "email", "bankName", "bankCardNo"};
    private static final String[] EMPLOYEE_FIELDS = {"phone", "email", "bankName", "bankAccount"};
    private static final String[] MESSAGE = {"msgId", "msgType", "title", "content", "senderId", "sendDate",
            "needResponse", "question", "responseOptions", "scheduleDate", "hasAttachment", "isSchedule"};
    private static final String[] ATTACHMENT = {"attachmentId", "fileType", "fileName", "fileSize", "localFileName",
            "attachmentType", "outId", "attachmentDate"};
    private static final String[] ORDER = {"orderNumber", "orderTime", "orderType", "payType", "sumMoney", "status", "details"};
    private static final String[] MONEY = {"yskMoney", "payMoney", "remitMoney", "returnMoney", "owedMoney"};

    private final JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Map<String, byte[]> attachmentFiles = new HashMap<>();
    /** The payment channel's record of paid orders; only markPaid fills it. */
    private final Set<String> paidOrders = new HashSet<>();
    /** Orders whose next status query the channel answers "still in progress"; only markPending fills it. */
    private final Set<String> pendingOrders = new HashSet<>();
    private int nextId = 1000;
    private HttpServer server;

    private SchoolServer() throws IOException {
        try (Reader r = new InputStreamReader(SchoolServer.class.getResourceAsStream("data.json"), UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("photos").entrySet()) {
            photos.put(e.getKey(), file(e.getValue().getAsString()));
        }
        for (JsonObject a : rows("attachments")) {
            storeAttachment(a, file(s(a, "file")));
        }
    }

    public static SchoolServer start() {
        try {
            SchoolServer s = new SchoolServer();
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            s.server.createContext("/", s::handle);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Test-only: the payment channel reports this order (its orderNumber) paid from now on. */
    public synchronized void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** Test-only: the channel answers the next status query of this order with needReQuery. */
    public synchronized void markPending(String orderId) {
        pendingOrders.add(orderId);
    }

    /** Test-only: the versionCode GetAutoUpdate offers from now on. */
    public synchronized void setVersionCode(int versionCode) {
        db.getAsJsonObject("autoUpdate").addProperty("versionCode", versionCode);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject update = db.getAsJsonObject("autoUpdate");
            if (lower.equals("/token")) {
                token(ex, form(new String(body, UTF_8)));
            } else if (lower.startsWith("/myphoto/")) {
                send(ex, 200, "image/jpeg", need(photos.get(path.substring("/myPhoto/".length()))));
            } else if (lower.equals("/jhpay/index")) {
                send(ex, 200, "text/html; charset=utf-8", jhPayPage(q.get("orderNumber")).getBytes(UTF_8));
            } else if (path.equals(s(update, "path"))) {
                send(ex, 200, "application/vnd.android.package-archive", file(s(update, "file")));
            } else if (lower.equals("/api/admin/getautoupdate")) {
                JsonObject o = pick(update, "versionCode", "versionName", "description");
                o.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + s(update, "path"));
                sendJson(ex, 200, o);
            } else {
                JsonObject user = userOf(ex.getRequestHeaders().getFirst("Authorization"));
                if (user == null) {
                    sendJson(ex, 401, obj("message", "Authorization has been denied for this request."));
                    return;
                }
                Object result = api(lower, q, body, user, ex);
                if (result instanceof byte[]) {
                    send(ex, 200, "application/octet-stream", (byte[]) result);
                } else if (result instanceof String) {
                    send(ex, 200, JSON, ((String) result).getBytes(UTF_8));
                } else {
                    sendJson(ex, 200, result == null ? JsonNull.INSTANCE : (JsonElement) result);
                }
            }
        } catch (NoSuchElementException e) {
            sendJson(ex, 404, obj("message", "Not found"));
        } catch (IllegalArgumentException | IllegalStateException e) {
            sendJson(ex, 400, obj("message", e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(ex, 500, obj("message", String.valueOf(e)));
        }
    }

    /** POST /Token, password grant. */
    private void token(HttpExchange ex, Map<String, String> f) throws IOException {
        JsonObject user = find("users", "loginName", f.get("userName"));
        if (!"password".equals(f.get("grant_type")) || user == null
                || !(s(user, "password") + PASSWORD_SUFFIX).equals(f.get("password"))) {
            sendJson(ex, 400, obj("error", "invalid_grant"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(user, "userId"));
        // Every token issued here stays valid for the whole run, since nothing ever removes it
        // from the map. An OAuth 2.0 client would instead treat it as expired after expires_in
        // seconds, so this server never answers 401 for an old token.
        sendJson(ex, 200, obj("access_token", token, "token_type", "bearer", "expires_in", 86399));
    }

    private JsonObject userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String userId = tokens.get(authorization.substring(7));
        return userId == null ? null : find("users", "userId", userId);
    }

    /** Every /api call but GetAutoUpdate; user is the token's. Returns JSON, a String body or file bytes. */
    private Object api(String path, Map<String, String> q, byte[] body, JsonObject user, HttpExchange ex) {
        String me = s(user, "userId");
        switch (path) {
            // Account
            case "/api/account/getloginuser":
                return s(user, "loginName").equals(q.get("loginName")) ? pick(user, LOGIN_USER) : null;
            case "/api/account/getstudent":
                return i(user, "userType") == 1 ? profile(user, STUDENT_FIELDS) : null;
            case "/api/account/getemployee":
                return i(user, "userType") == 2 ? profile(user, EMPLOYEE_FIELDS) : null;
            case "/api/account/updatestudent":
                return updateProfile(user, body, STUDENT_FIELDS);
            case "/api/account/updateemployee":
                return updateProfile(user, body, EMPLOYEE_FIELDS);
            case "/api/account/changepassword": {
                JsonObject in = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
                String newPassword = s(in, "newPassword");
                if (!s(user, "password").equals(s(in, "oldPassword"))) return postResult(false, "原密码错误");
                if (newPassword == null || newPassword.isEmpty()) return postResult(false, "新密码不能为空");
                user.addProperty("password", newPassword);
                return postResult(true, "");
            }
            case "/api/account/updatemyphoto": {
                String name = "thumbnail_xj_" + me + ".jpg";
                byte[] photo = multipart(ex, body).get(name);
                if (photo != null) photos.put(name, photo);
                return bool(photo != null);
            }
            case "/api/account/getmyphoto":
                return need(photos.get(q.get("fileName")));
            // Admin
            case "/api/admin/getcontents": {
                JsonArray a = new JsonArray();
                for (JsonObject c : where("contents", "contentTypeId", q.get("contentTypeId"))) a.add(pick(c, "contentId", "title"));
                return a;
            }
            case "/api/admin/getcontent": {
                JsonObject c = find("contents", "contentId", q.get("contentId"));
                return c == null ? null : new JsonPrimitive(Base64.getEncoder().encodeToString(s(c, "html").getBytes(UTF_8)));
            }
            // Message and tag
            case "/api/message/getmessage":
                // getAll=true and false both get everything; the app keeps only the msgIds it lacks.
                return getMessages(me);
            case "/api/message/sendmessage":
                return sendMessage(user, JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject());
            case "/api/message/uploadattachment": {
                List<String> ids = new ArrayList<>();
                for (Map.Entry<String, byte[]> f : multipart(ex, body).entrySet()) {
                    JsonObject a = obj("attachmentId", newId(), "fileName", f.getKey(), "attachmentDate", now(DATE_TIME), "userId", me);
                    storeAttachment(a, f.getValue());
                    db.getAsJsonArray("attachments").add(a);
                    ids.add(s(a, "attachmentId"));
                }
                return obj("attachmentIds", String.join(",", ids)).toString();
            }
            case "/api/message/getattachments": {
                JsonArray a = new JsonArray();
                for (JsonObject att : where("attachments", "outId", q.get("msgId"))) a.add(pick(att, ATTACHMENT));
                return a;
            }
            case "/api/message/getattachment":
                return need(attachmentFiles.get(q.get("attachmentId")));
            case "/api/message/setreceivedmark": {
                JsonObject r = receiver(find("messages", "msgId", q.get("msgId")), me);
                if (r != null && !r.has("receiveDate")) r.addProperty("receiveDate", now(DATE_TIME));
                return bool(r != null);
            }
            case "/api/message/setmessageresponse": {
                JsonObject m = find("messages", "msgId", q.get("msgId"));
                JsonObject r = receiver(m, me);
                String response = q.get("response");
                if (r == null || response == null || !options(m).contains(response)) return bool(false);
                r.addProperty("response", response);
                if (!r.has("receiveDate")) r.addProperty("receiveDate", now(DATE_TIME));
                return bool(true);
            }
            case "/api/message/getismessagereceiver":
                return bool(receiver(find("messages", "msgId", q.get("msgId")), q.get("userId")) != null);
            case "/api/message/getmessagestatistics": {
                JsonObject m = find("messages", "msgId", q.get("msgId"));
                if (m == null) return null;
                int viewed = 0;
                for (JsonElement r : m.getAsJsonArray("receivers")) {
                    if (r.getAsJsonObject().has("receiveDate")) viewed++;
                }
                JsonObject o = obj("viewedCnt", viewed, "notViewedCnt", m.getAsJsonArray("receivers").size() - viewed);
                if ("1".equals(q.get("getResponseData"))) {
                    JsonArray responses = new JsonArray();
                    for (String option : options(m)) {
                        responses.add(obj("name", option, "cnt", receivers(m, null, option).size()));
                    }
                    o.add("responses", responses);
                }
                return o;
            }
            case "/api/message/getvieweduser":
                return receivers(find("messages", "msgId", q.get("msgId")), "1".equals(q.get("isViewed")), null);
            case "/api/message/getresponseresult":
                return receivers(find("messages", "msgId", q.get("msgId")), null, q.get("response"));
            case "/api/message/getdeptproperty":
                return deptProperty(find("users", "userId", q.get("senderId")));
            case "/api/tag/getsimpleusertags": {
                JsonArray a = new JsonArray();
                for (JsonObject t : rows("tags")) {
                    if (!strings(t.getAsJsonArray("senders")).contains(me)) continue;
                    JsonObject o = pick(t, "tagId", "tagName", "py");
                    o.addProperty("entityCount", t.getAsJsonArray("members").size());
                    a.add(o);
                }
                return a;
            }
            case "/api/tag/gettag2user": {
                JsonArray a = new JsonArray();
                JsonObject t = find("tags", "tagId", q.get("tagId"));
                if (t != null && strings(t.getAsJsonArray("senders")).contains(me)) {
                    for (String id : strings(t.getAsJsonArray("members"))) {
                        a.add(pick(find("users", "userId", id), "userId", "userName", "userDesc", "py"));
                    }
                }
                return a;
            }
            // Fee
            case "/api/fee/getyskmodels": {
                List<JsonObject> list = new ArrayList<>();
                JsonObject sum = obj("itemName", "合计");
                for (JsonObject r : where("receivables", "userId", me)) {
                    if (matches(q.get("filterCondition"), r, "itemName", "periodName")) list.add(yskModel(r));
                }
                for (String k : MONEY) {
                    double total = 0;
                    for (JsonObject m : list) total += d(m, k);
                    sum.addProperty(k, r2(total));
                }
                list.add(0, sum);
                return page(list, q.get("page"));
            }
            case "/api/fee/getyskpaydetail": {
                JsonArray a = new JsonArray();
                String[] key = {"userId", me, "periodId", q.get("periodId"), "itemId", q.get("itemId")};
                for (JsonObject r : where("receivables", key)) {
                    for (JsonObject p : where("payDetails", key)) {
                        JsonObject o = pick(p, "billDate", "payTypeName", "payMoney");
                        o.add("periodName", r.get("periodName"));
                        o.add("itemName", r.get("itemName"));
                        a.add(o);
                    }
                }
                return a;
            }
            case "/api/fee/getnoyskmodels":
                return db.getAsJsonArray("otherFees");
            case "/api/fee/getfeecardmodels":
                return db.getAsJsonArray("feeCards");
            case "/api/fee/getnetfeeaccountusername": {
                JsonObject a = find("netFeeAccounts", "account", q.get("netFeeAccount"));
                return new JsonPrimitive(a == null ? "" : s(a, "userName"));
            }
            case "/api/fee/getminpaymoney":
                return obj("result", d(payConfig("应收款"), "minPayMoney"));
            case "/api/fee/getpayconfig":
                return payConfig(q.get("orderType"));
            case "/api/fee/hashanguporder":
                return bool(hangUpOrder(me) != null);
            case "/api/fee/getneworder":
                return pick(newOrder(me, q), ORDER);
            case "/api/fee/getordermodels": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : where("orders", "userId", me)) list.add(pick(o, ORDER));
                list.sort(Comparator.comparing((JsonObject o) -> s(o, "orderNumber")).reversed());
                return array(list);
            }
            case "/api/fee/getunionpaytn": {
                JsonObject o = order(me, q.get("orderId"));
                if (o == null || i(o, "status") != 0 || !s(o, "orderTime").equals(q.get("txnTime"))) return null;
                // The tn here is built from the order number and a fresh id rather than obtained
                // from UnionPay. The UPPayAssistEx class of this project never reads it and
                // answers every payment as a cancel.
                return obj("tn", s(o, "orderNumber") + newId(), "mode", "01");
            }
            case "/api/fee/getorderstatus": {
                JsonObject o = order(me, q.get("orderId"));
                // No payment channel is ever queried. An order reads paid only through markPaid or
                // a status already set to 1. needReQuery is answered once per markPending call,
                // because remove clears the mark on that first query.
                if (o != null && pendingOrders.remove(s(o, "orderNumber"))) return obj("success", false, "needReQuery", true, "msg", "支付处理中");
                boolean paid = o != null && (i(o, "status") == 1 || paidOrders.contains(s(o, "orderNumber")));
                return obj("success", paid, "needReQuery", false, "msg", o == null ? "订单不存在" : paid ? "订单已支付" : "订单未支付");
            }
            case "/api/fee/completeorder": {
                JsonObject o = order(me, q.get("orderNumber"));
                if (o == null) return bool(false);
                if (i(o, "status") == 0 && paidOrders.contains(s(o, "orderNumber"))) complete(me, o);
                return bool(i(o, "status") == 1);
            }
            case "/api/fee/deleteorder": {
                JsonObject o = order(me, q.get("orderNumber"));
                // an order the channel reports paid is no longer unpaid
                if (o == null || i(o, "status") != 0 || paidOrders.contains(s(o, "orderNumber"))) return bool(false);
                db.getAsJsonArray("orders").remove(o);
                return bool(true);
            }
            // U8Query
            case "/api/u8query/getgzkjnd": {
                Set<String> years = new TreeSet<>(Comparator.reverseOrder());
                for (JsonObject g : where("salary", "zydm", s(user, "zydm"))) years.add(s(g, "ffnd"));
                return array(years);
            }
            case "/api/u8query/getgzmonths": {
                Set<Integer> months = new TreeSet<>();
                for (JsonObject g : where("salary", "zydm", s(user, "zydm"), "ffnd", q.get("kjnd"))) months.add(i(g, "ffcs"));
                return array(months);
            }
            case "/api/u8query/getgzcard":
                return gzCard(user, q.get("year"), q.get("month"));
            case "/api/u8query/getqtsr": {
                JsonArray a = new JsonArray();
                for (JsonObject r : where("qtsr", "zydm", s(user, "zydm"), "ffnd", q.get("ffnd"), "ffcs", q.get("ffcs"))) {
                    a.add(pick(r, "sbbmdm", "sbbmmc", "je", "ks", "sf", "bz"));
                }
                return a;
            }
            case "/api/u8query/getprojectkjnd": {
                Set<String> years = new TreeSet<>(Comparator.reverseOrder());
                for (JsonObject p : rows("projects")) {
                    if (inScope(p, user, q.get("queryType"))) years.add(s(p, "kjnd"));
                }
                return array(years);
            }
            case "/api/u8query/getproject": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : rows("projects")) {
                    if (inScope(p, user, q.get("queryType")) && eq(p, "kjnd", q.get("kjnd"))
                            && matches(q.get("filterCondition"), p, "xmdm", "xmmc")) list.add(project(p));
                }
                return page(list, q.get("page"));
            }
            case "/api/u8query/getbudget": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject b : where("budgets", "kjnd", q.get("kjnd"), "bmdm", q.get("bmdm"), "xmdm", q.get("xmdm"))) {
                    list.add(budget(b));
                }
                return array(list);
            }
            case "/api/u8query/getprojectexecute":
            case "/api/u8query/getbudgetexecute": {
                List<JsonObject> list = new ArrayList<>();
                List<JsonObject> lines = path.endsWith("getbudgetexecute")
                        ? where("budgets", "kjnd", q.get("kjnd"), "zbid", q.get("zbid"))
                        : where("budgets", "kjnd", q.get("kjnd"), "bmdm", q.get("bmdm"), "xmdm", q.get("xmdm"));
                for (JsonObject b : lines) {
                    for (JsonObject e : where("executions", "zbid", s(b, "zbid"))) {
                        JsonObject o = pick(e, "djid", "djzt", "lx", "rq", "djh", "zy", "sr", "zc");
                        o.add("kjnd", b.get("kjnd"));
                        list.add(o);
                    }
                }
                list.sort(Comparator.comparing((JsonObject o) -> s(o, "rq")));
                return array(list);
            }
            case "/api/u8query/getjk":
                return loans(user, q);
            case "/api/u8query/getjkdetail": {
                JsonObject loan = find("loans", "idPznr", q.get("idPznr"));
                return loan == null || !inScope(loan, user, "个人") && !inScope(loan, user, "部门")
                        ? new JsonArray() : loan.getAsJsonArray("details");
            }
            default:
                throw new NoSuchElementException(path);
        }
    }

    // ---- Account ----

    private static JsonObject profile(JsonObject user, String[] fields) {
        JsonObject o = pick(user, "userId", "editableFields");
        for (String f : fields) o.add(f, user.get(f));
        return o;
    }

    /** Only the fields named in editableFields ("*" = all, else "name," each) change. */
    private static JsonObject updateProfile(JsonObject user, byte[] body, String[] fields) {
        JsonObject in = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
        String editable = s(user, "editableFields");
        for (String f : fields) {
            if (editable != null && (editable.equals("*") || editable.contains(f + ",")) && in.has(f)) user.add(f, in.get(f));
        }
        return postResult(true, "");
    }

    // ---- Message ----

    private JsonArray getMessages(String me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : rows("messages")) {
            JsonObject r = receiver(m, me);
            if (r == null && !me.equals(s(m, "senderId"))) continue;
            JsonObject o = pick(m, MESSAGE);
            JsonObject sender = find("users", "userId", s(m, "senderId"));
            o.add("senderName", sender.get("userName"));
            o.add("senderDesc", sender.get("userDesc"));
            if (r != null) o.add("inputOption", r.get("response"));
            // null while this receiver has not read it; the sender's own copy counts as read.
            if (r == null || r.has("receiveDate")) o.addProperty("isNewMessage", "0");
            list.add(o);
        }
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "sendDate"))
                .thenComparing(o -> Integer.parseInt(s(o, "msgId"))).reversed());
        return array(list);
    }

    private JsonObject sendMessage(JsonObject user, JsonObject in) {
        JsonObject m = pick(in, "msgType", "tagId", "title", "content", "needResponse", "question", "responseOptions",
                "isSchedule", "scheduleDate", "hasAttachment");
        String msgId = newId();
        m.addProperty("msgId", msgId);
        m.addProperty("senderId", s(user, "userId"));
        m.addProperty("sendDate", now(DATE_TIME));
        JsonArray receivers = new JsonArray();
        Set<String> userIds = new LinkedHashSet<>(in.has("userIds") ? strings(in.getAsJsonArray("userIds")) : new ArrayList<>());
        for (String id : userIds) receivers.add(obj("userId", id));
        m.add("receivers", receivers);
        if (s(in, "attachmentIds") != null) {
            for (String id : s(in, "attachmentIds").split(",")) {
                JsonObject a = find("attachments", "attachmentId", id.trim());
                if (a != null && !a.has("outId") && s(user, "userId").equals(s(a, "userId"))) a.addProperty("outId", msgId);
            }
        }
        db.getAsJsonArray("messages").add(m);
        return postResult(true, "");
    }

    private static JsonObject receiver(JsonObject m, String userId) {
        if (m == null) return null;
        for (JsonElement r : m.getAsJsonArray("receivers")) {
            if (r.getAsJsonObject().get("userId").getAsString().equals(userId)) return r.getAsJsonObject();
        }
        return null;
    }

    /** The message's receivers, filtered by viewed state and/or answer (null = any). */
    private JsonArray receivers(JsonObject m, Boolean viewed, String response) {
        JsonArray a = new JsonArray();
        if (m == null) return a;
        for (JsonElement e : m.getAsJsonArray("receivers")) {
            JsonObject r = e.getAsJsonObject();
            if (viewed != null && viewed != r.has("receiveDate")) continue;
            if (response != null && !response.equals(s(r, "response"))) continue;
            JsonObject o = pick(find("users", "userId", s(r, "userId")), "userId", "userName", "userDesc", "py");
            o.add("receiveDate", r.get("receiveDate"));
            a.add(o);
        }
        return a;
    }

    private static List<String> options(JsonObject m) {
        List<String> list = new ArrayList<>();
        if (m != null && s(m, "responseOptions") != null) {
            for (String o : s(m, "responseOptions").split(",")) list.add(o.trim());
        }
        return list;
    }

    private void storeAttachment(JsonObject a, byte[] bytes) {
        String name = s(a, "fileName");
        String type = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        a.addProperty("fileType", type);
        a.addProperty("fileSize", bytes.length);
        a.addProperty("localFileName", s(a, "attachmentId") + type);
        a.addProperty("attachmentType", type.matches("(?i)\\.(jpg|jpeg|png)") ? 0 : 100);
        attachmentFiles.put(s(a, "attachmentId"), bytes);
    }

    private JsonObject deptProperty(JsonObject sender) {
        if (sender == null) return null;
        JsonObject dept = find("depts", "deptId", s(sender, "deptId"));
        return obj("deptUser", s(sender, "userId").equals(s(sender, "deptId")), "senderName", s(sender, "userName"),
                "senderPhone", s(sender, "phone"), "deptName", s(dept, "deptName"), "workPhrase", s(dept, "workPhrase"),
                "offices", dept == null ? new JsonArray() : dept.get("offices"));
    }

    // ---- Fee ----

    /** payMoney is the sum of the item's pay details; owed = due - paid - remitted + returned. */
    private JsonObject yskModel(JsonObject r) {
        JsonObject o = pick(r, "periodId", "itemId", "itemName", "periodName", "yskMoney", "remitMoney", "returnMoney");
        double paid = 0;
        for (JsonObject p : where("payDetails", "userId", s(r, "userId"), "periodId", s(r, "periodId"), "itemId", s(r, "itemId"))) {
            paid += d(p, "payMoney");
        }
        o.addProperty("payMoney", r2(paid));
        o.addProperty("owedMoney", r2(d(r, "yskMoney") - paid - d(r, "remitMoney") + d(r, "returnMoney")));
        return o;
    }

    private JsonObject payConfig(String orderType) {
        JsonObject c = orderType == null ? null : db.getAsJsonObject("payConfig").getAsJsonObject(orderType);
        if (c != null) return c;
        return obj("minPayMoney", 0, "payTypes", "");
    }

    private JsonObject order(String me, String orderNumber) {
        JsonObject o = find("orders", "orderNumber", orderNumber);
        return o != null && me.equals(s(o, "userId")) ? o : null;
    }

    private JsonObject hangUpOrder(String me) {
        List<JsonObject> list = where("orders", "userId", me, "status", "0");
        return list.isEmpty() ? null : list.get(0);
    }

    /** An unpaid order; one at a time per user. 其他 costs its item's price, 应收款 at most what is owed. */
    private JsonObject newOrder(String me, Map<String, String> q) {
        String type = q.get("orderType");
        String itemName = q.getOrDefault("itemName", "");
        double money = Double.parseDouble(q.get("payMoney"));
        if (hangUpOrder(me) != null) throw new IllegalStateException("存在未支付订单");
        if ("其他".equals(type)) {
            JsonObject item = find("otherFees", "itemId", q.get("itemId"));
            if (item == null) throw new IllegalArgumentException("收费项目不存在");
            money = d(item, "yskMoney");
            itemName = s(item, "itemName");
        } else if ("应收款".equals(type)) {
            double owed = 0;
            for (JsonObject r : where("receivables", "userId", me)) owed += Math.max(0, d(yskModel(r), "owedMoney"));
            if (money > r2(owed)) throw new IllegalArgumentException("支付金额超过欠费金额");
        } else if (!"网络充值".equals(type)) {
            throw new IllegalArgumentException("订单类型错误");
        }
        if (money <= 0) throw new IllegalArgumentException("支付金额错误");
        String time = now(ORDER_TIME);
        JsonArray details = new JsonArray();
        details.add(obj("itemName", itemName.isEmpty() ? type : itemName, "payMoney", r2(money)));
        JsonObject o = obj("userId", me, "orderNumber", time + newId(), "orderTime", time, "orderType", type,
                "payType", q.get("payType"), "sumMoney", r2(money), "status", 0, "details", details);
        db.getAsJsonArray("orders").add(o);
        return o;
    }

    /** Applies a paid order: status 1; a receivable payment settles the oldest owed items first. */
    private void complete(String me, JsonObject o) {
        o.addProperty("status", 1);
        if (!"应收款".equals(s(o, "orderType"))) return;
        double left = d(o, "sumMoney");
        for (JsonObject r : where("receivables", "userId", me)) {
            double pay = Math.min(left, d(yskModel(r), "owedMoney"));
            if (pay <= 0) continue;
            db.getAsJsonArray("payDetails").add(obj("userId", me, "periodId", s(r, "periodId"), "itemId", s(r, "itemId"),
                    "billDate", now(DATE), "payTypeName", s(o, "payType"), "payMoney", r2(pay)));
            left = r2(left - pay);
        }
    }

    private String jhPayPage(String orderNumber) {
        JsonObject o = find("orders", "orderNumber", orderNumber);
        String text = o == null ? "订单不存在。"
                : "订单 " + s(o, "orderNumber") + "（" + s(o, "sumMoney") + " 元）未支付：本服务器不接入银行支付。";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>" + text
                + "</p><p><a href=\"javascript:window.app.closeActivity()\">返回</a></p></body></html>";
    }

    // ---- U8Query ----

    /** 部门 = the user's department, anything else = the user's own staff code. */
    private static boolean inScope(JsonObject row, JsonObject user, String queryType) {
        if ("部门".equals(queryType)) return eq(row, "bmdm", s(user, "deptId"));
        return s(user, "zydm") != null && eq(row, "zydm", s(user, "zydm"));
    }

    /** The pay lines, 其它收入 (the sum of GetQtsr's sf), the deductions and the totals. */
    private JsonObject gzCard(JsonObject user, String year, String month) {
        for (JsonObject g : where("salary", "zydm", s(user, "zydm"), "ffnd", year, "ffcs", month)) {
            JsonArray items = new JsonArray();
            double pay = 0;
            double deduct = 0;
            for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("pay").entrySet()) {
                items.add(gzItem(e.getKey(), e.getValue().getAsDouble(), false, false));
                pay += e.getValue().getAsDouble();
            }
            double other = 0;
            for (JsonObject r : where("qtsr", "zydm", s(user, "zydm"), "ffnd", year, "ffcs", month)) other += d(r, "sf");
            items.add(gzItem("其它收入", other, false, false));
            items.add(gzItem("应发合计", pay + other, false, true));
            for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("deduct").entrySet()) {
                items.add(gzItem(e.getKey(), e.getValue().getAsDouble(), true, false));
                deduct += e.getValue().getAsDouble();
            }
            items.add(gzItem("扣款合计", deduct, false, true));
            items.add(gzItem("实发合计", pay + other - deduct, false, true));
            JsonObject card = pick(g, "ffnd", "ffcs", "zydm", "bz");
            card.add("items", items);
            return card;
        }
        return null;
    }

    private static JsonObject gzItem(String name, double value, boolean subItem, boolean bold) {
        return obj("field", name, "name", name, "value", String.format(Locale.ROOT, "%.2f", value), "subItem", subItem, "bold", bold);
    }

    /** A budget line; sr and zc are the sums of its executions, ye = qcye + sr - zc. */
    private JsonObject budget(JsonObject b) {
        JsonObject o = pick(b, "zbid", "kjnd", "bmdm", "zbdm", "zy", "fz8dm", "fz8mc", "qcye");
        for (JsonObject p : where("projects", "kjnd", s(b, "kjnd"), "bmdm", s(b, "bmdm"), "xmdm", s(b, "xmdm"))) {
            o.add("zydm", p.get("zydm"));
            o.add("bmmc", p.get("bmmc"));
            o.add("xmmc", p.get("xmmc"));
        }
        double sr = 0;
        double zc = 0;
        for (JsonObject e : where("executions", "zbid", s(b, "zbid"))) {
            sr += d(e, "sr");
            zc += d(e, "zc");
        }
        o.addProperty("sr", r2(sr));
        o.addProperty("zc", r2(zc));
        o.addProperty("ye", r2(d(b, "qcye") + sr - zc));
        return o;
    }

    /** A project with the sums of its budget lines. */
    private JsonObject project(JsonObject p) {
        JsonObject o = pick(p, "kjnd", "zydm", "bmdm", "bmmc", "xmdm", "xmmc");
        for (String k : new String[]{"qcye", "sr", "zc", "ye"}) {
            double total = 0;
            for (JsonObject b : where("budgets", "kjnd", s(p, "kjnd"), "bmdm", s(p, "bmdm"), "xmdm", s(p, "xmdm"))) {
                total += d(budget(b), k);
            }
            o.addProperty(k, r2(total));
        }
        return o;
    }

    /** Loans in scope, a page of records, and the "合计" row after the last page's records. */
    private JsonObject loans(JsonObject user, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        String kjnd = q.getOrDefault("kjnd", "");
        double[] total = new double[3];
        for (JsonObject l : rows("loans")) {
            if (!inScope(l, user, q.get("queryType")) || !matches(q.get("filterCondition"), l, "idPznr", "zy")) continue;
            JsonArray details = l.getAsJsonArray("details");
            String date = s(details.get(0).getAsJsonObject(), "wldrq");
            if (!date.startsWith(kjnd)) continue;
            double jie = 0;
            double huan = 0;
            for (JsonElement e : details) {
                if ("借款".equals(s(e.getAsJsonObject(), "dir"))) jie += d(e.getAsJsonObject(), "je");
                else huan += d(e.getAsJsonObject(), "je");
            }
            JsonObject o = obj("idPznr", s(l, "idPznr"), "zy", s(l, "zy"), "wldrq", date, "jie", r2(jie), "huan", r2(huan),
                    "qian", r2(jie - huan));
            total[0] += jie;
            total[1] += huan;
            list.add(o);
        }
        JsonObject sum = obj("idPznr", "", "zy", "合计", "wldrq", "", "jie", r2(total[0]), "huan", r2(total[1]),
                "qian", r2(total[0] - total[1]));
        JsonObject result = page(list, q.get("page"));
        int totalPage = Math.max(1, result.get("totalPage").getAsInt());
        result.addProperty("totalPage", totalPage);
        if (pageNumber(q.get("page")) == totalPage) result.getAsJsonArray("items").add(sum);
        return result;
    }

    // ---- Helpers ----

    private static JsonObject page(List<JsonObject> all, String pageParam) {
        int page = pageNumber(pageParam);
        JsonArray items = new JsonArray();
        for (int k = (page - 1) * PAGE_SIZE; k >= 0 && k < Math.min(all.size(), page * PAGE_SIZE); k++) items.add(all.get(k));
        return obj("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, "items", items);
    }

    private static int pageNumber(String page) {
        return page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
    }

    /** An empty or absent filter matches all; else the text is contained in one of the keys. */
    private static boolean matches(String filter, JsonObject o, String... keys) {
        if (filter == null || filter.trim().isEmpty()) return true;
        for (String k : keys) {
            if (s(o, k) != null && s(o, k).contains(filter.trim())) return true;
        }
        return false;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) list.add(e.getAsJsonObject());
        return list;
    }

    /** Rows whose keys hold the given values (key, value, key, value...); a null value matches nothing. */
    private List<JsonObject> where(String table, String... keyValues) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(table)) {
            boolean match = true;
            for (int k = 0; k < keyValues.length; k += 2) match &= eq(o, keyValues[k], keyValues[k + 1]);
            if (match) list.add(o);
        }
        return list;
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> list = where(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    private byte[] file(String name) {
        return Base64.getDecoder().decode(db.getAsJsonObject("files").get(name).getAsString());
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now(DateTimeFormatter format) {
        return LocalDateTime.now().format(format);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double d(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(s(o, key));
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o != null && o.has(k)) r.add(k, o.get(k));
        }
        return r;
    }

    private static JsonArray array(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(o instanceof JsonElement ? (JsonElement) o : new JsonPrimitive(String.valueOf(o)));
        return a;
    }

    private static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsString());
        return list;
    }

    /** A JSON object of key, value, key, value...; null values stay null. */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < keyValues.length; k += 2) o.add((String) keyValues[k], GSON.toJsonTree(keyValues[k + 1]));
        return o;
    }

    private static JsonObject bool(boolean result) {
        return obj("result", result);
    }

    private static JsonObject postResult(boolean success, String msg) {
        return obj("success", success, "msg", msg);
    }

    private static byte[] need(byte[] bytes) {
        if (bytes == null) throw new NoSuchElementException();
        return bytes;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    /** The file parts of a multipart/form-data body, by file name. */
    private static Map<String, byte[]> multipart(HttpExchange ex, byte[] body) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return files;
        String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            files.put(new String(m.group(1).getBytes(ISO_8859_1), UTF_8), content.getBytes(ISO_8859_1));
        }
        return files;
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, JSON, body.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
