/*
 * Stands in for the app's remote backend with an HTTP server on a loopback port, holding all state
 * in memory. That state is parsed fresh from the backend-data.json test resource on each start(),
 * so whatever the calls change is lost after stop(), and a new instance starts from the file
 * again.
 */
package com.seltaza.igas.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.seltaza.igas.app.AppConfigs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the app's backend (a server that can't be had here): one HTTP server on loopback
 * answering every path the app posts to, from the state in backend-data.json, which the calls
 * change. Replies are the envelope {responseCode ("100000" on success), message, result}.
 * start() points the app's base-URL setting at it.
 */
public class Backend {

    interface Call {
        Object answer(Map<String, String> form, Map<String, byte[]> files) throws Failure;
    }

    /** An error reply with its message. */
    public static class Failure extends Exception {
        final String code;

        Failure(String message) {
            this("100001", message);
        }

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final JSONObject data;
    /** The paths called, in order. */
    public final List<String> requests = new ArrayList<>();
    /** The SMS gateway's part: the last code sent to each phone for each purpose ("mobile/checkFlag"). */
    public final Map<String, String> sentCodes = new HashMap<>();
    /** How long a code stays valid. */
    public long codeLifetimeMillis = 5 * 60 * 1000;
    /** Paths answered with an error, as a server that refuses them answers. */
    public final java.util.Set<String> refused = new java.util.HashSet<>();
    /** The meter photos uploaded with readings, by appMeterId. */
    public final Map<String, byte[]> meterPhotos = new HashMap<>();
    private final Map<String, Long> codeSentAt = new HashMap<>();
    private final java.util.Set<String> checkedPhones = new java.util.HashSet<>();
    private final java.util.Random random = new java.util.Random();
    private final HttpServer server;
    private final Map<String, Call> calls = new HashMap<>();

    private Backend() throws IOException {
        data = load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/igas/", this::handle);
        calls.put("news/list", (f, files) -> news(f));
        calls.put("trans/queryUserTranstion", (f, files) -> transactions(f));
        calls.put("trans/detail", (f, files) -> transaction(f.get("transId"), f.get("busiCode")));
        calls.put("sms/sendAuthCode", (f, files) -> sendCode(f.get("mobile"), f.get("checkFlag")));
        calls.put("sms/checkAuthCode", (f, files) -> {
            checkCode(f.get("mobile"), "2", f.get("authCode"));
            checkedPhones.add(f.get("mobile"));
            return null;
        });
        calls.put("user/bindMobile", (f, files) -> bind(f));
        calls.put("user/setPassword", (f, files) -> {
            JSONObject user = user(f.get("mobile"));
            if (!checkedPhones.remove(f.get("mobile"))) {
                throw new Failure("请先验证手机号");
            }
            user.put("password", f.get("password"));
            return null;
        });
        calls.put("esmeter/readMeterByUser", (f, files) -> {
            JSONObject meter = meterById(f.get("appMeterId"));
            if (files.get("pic") == null) {
                throw new Failure("请上传表盘照片");
            }
            meter.put("meterNowReading", f.get("meterNowReading"));
            meterPhotos.put(f.get("appMeterId"), files.get("pic"));
            return null;
        });
        calls.put("esmeter/writeCardMess", (f, files) -> writeCardData(f));
        calls.put("esmeter/readCardMess", (f, files) -> {
            JSONObject meter = meterById(f.get("appMeterId"));
            if (!meter.getString("archivesCode").equals(f.get("userNo")) || !meter.getString("companyId").equals(f.get("orgCode"))) {
                throw new Failure("用户信息不匹配");
            }
            String card = f.get("cardData");
            JSONObject result = new JSONObject();
            result.put("cardLx", "102");
            result.put("cardNo", cardNo(card, f.get("appMeterId")));
            result.put("purchaseTimes", Integer.parseInt(card.substring(8, 12), 16));
            result.put("totalGas", String.format("%.2f", Long.parseLong(card.substring(12, 20), 16) / 100.0));
            return result;
        });
        calls.put("esmeter/parse4442", (f, files) -> {
            JSONObject card = data.getJSONObject("cards4442").getJSONObject(cardNo(f.get("cardData"), f.get("appMeterId")));
            JSONObject result = new JSONObject();
            result.put("password", card.getString("psc"));
            return result;
        });
        calls.put("meter/syncWriteResult", (f, files) -> {
            purchase(f.get("transactionBatchNum"), f.get("appMeterId")).put("written", true);
            return null;
        });
        calls.put("meter/icWriteCard/record", (f, files) -> {
            data.getJSONArray("writeRecords").add(new JSONObject(new HashMap<>(f)));
            return null;
        });
        calls.put("user/relatedInfo", (f, files) -> user(f.get("mobile")).get("relatedInfo"));
        calls.put("meter/info/getDayUsage", (f, files) -> usage(f, "day"));
        calls.put("meter/info/getMonthUsage", (f, files) -> usage(f, "month"));
        calls.put("meter/price/get", (f, files) -> find("icPrices", f.get("orgId") + "/" + f.get("householdNum"), "未找到该表的阶梯价"));
        calls.put("meter/ladderPrice/get", (f, files) -> find("iotPrices", f.get("archivesCode"), "未找到该表的阶梯价"));
        calls.put("meter/iotDetailInfo/get", (f, files) -> {
            JSONArray details = new JSONArray();
            for (String id : f.get("appMeterIds").split(",")) {
                details.add(find("iotDetails", id, "未找到表" + id));
            }
            return details;
        });
        server.start();
    }

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        System.setProperty(AppConfigs.BASE_URL_PROPERTY, "http://127.0.0.1:" + backend.server.getAddress().getPort() + "/igas/");
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The data file, with ${month} and ${lastMonth} read as this month and the one before (yyyy-MM). */
    private static JSONObject load() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend-data.json");
        String text = new String(readAll(in), StandardCharsets.UTF_8);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        Calendar cal = Calendar.getInstance();
        text = text.replace("${month}", month.format(cal.getTime()));
        cal.add(Calendar.MONTH, -1);
        text = text.replace("${lastMonth}", month.format(cal.getTime()));
        return JSON.parseObject(text);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/igas/".length());
        Call call = calls.get(path);
        if (call == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), form, files);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JSONObject reply = new JSONObject();
        synchronized (this) {
            requests.add(path);
            try {
                if (refused.contains(path)) {
                    throw new Failure("系统繁忙，请稍后再试");
                }
                reply.put("result", call.answer(form, files));
                reply.put("responseCode", "100000");
                reply.put("message", "成功");
            } catch (Failure e) {
                reply.put("responseCode", e.code);
                reply.put("message", e.getMessage());
            }
        }
        byte[] out = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object sendCode(String mobile, String checkFlag) throws Failure {
        if (mobile == null || !mobile.matches("1[0-9]{10}")) {
            throw new Failure("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(mobile + "/" + checkFlag, code);
        codeSentAt.put(mobile + "/" + checkFlag, System.currentTimeMillis());
        // No SMS is sent. The code only goes to standard output and into sentCodes, and tests read
        // it back from sentCodes.
        System.out.println("[SMS] to " + mobile + ": " + code);
        return null;
    }

    /** A code is good once, while it is fresh. */
    private void checkCode(String mobile, String checkFlag, String code) throws Failure {
        String key = mobile + "/" + checkFlag;
        if (code == null || !code.equals(sentCodes.get(key))
                || System.currentTimeMillis() - codeSentAt.get(key) > codeLifetimeMillis) {
            throw new Failure("验证码错误或已过期");
        }
        sentCodes.remove(key);
    }

    /** Binds the phone to the WeChat user, making a new account for a new phone. */
    private Object bind(Map<String, String> f) throws Failure {
        String mobile = f.get("mobile");
        checkCode(mobile, "0", f.get("authCode"));
        JSONObject user;
        try {
            user = user(mobile);
        } catch (Failure e) {
            JSONArray users = data.getJSONArray("users");
            user = new JSONObject();
            user.put("mobile", mobile);
            user.put("accountNo", "A" + (1001 + users.size() * 1001));
            user.put("userId", "U" + (1001 + users.size() * 1001));
            JSONObject info = new JSONObject();
            info.put("userId", user.getString("userId"));
            info.put("meterInfo", new JSONArray());
            user.put("relatedInfo", info);
            users.add(user);
        }
        JSONObject wx = new JSONObject();
        for (String k : new String[]{"openid", "nickname", "sex", "province", "city", "country", "headimgurl", "unionid"}) {
            wx.put(k, f.get(k));
        }
        user.put("wxUser", wx);
        JSONObject result = new JSONObject();
        result.put("accountNo", user.getString("accountNo"));
        result.put("userId", user.getString("userId"));
        return result;
    }

    /*
     * IC card data (the 64 bytes of a card's user area): bytes 0-3 the card number, 4-5 how many
     * purchases were written, 6-9 the gas bought in all, in 0.01 m3 (big-endian).
     */

    /** The card number the data holds, which must be that meter's card. */
    private String cardNo(String cardData, String appMeterId) throws Failure {
        String cardNo = cardData.substring(0, 8);
        if (!cardNo.equals(meterById(appMeterId).getString("cardNo"))) {
            throw new Failure("IC卡与表不匹配");
        }
        return cardNo;
    }

    private JSONObject purchase(String batchNum, String appMeterId) throws Failure {
        JSONObject purchase = data.getJSONObject("icPurchases").getJSONObject(batchNum);
        if (purchase == null || !purchase.getString("appMeterId").equals(appMeterId)) {
            throw new Failure("交易不存在");
        }
        return purchase;
    }

    /** The card data after the purchase: one more purchase, its gas added; "108516" once written. */
    private Object writeCardData(Map<String, String> f) throws Failure {
        JSONObject purchase = purchase(f.get("transactionBatchNum"), f.get("appMeterId"));
        if (purchase.getBooleanValue("written")) {
            throw new Failure("108516", "该交易已写卡");
        }
        String card = f.get("readCardData");
        cardNo(card, f.get("appMeterId"));
        int count = Integer.parseInt(card.substring(8, 12), 16) + 1;
        long gas = Long.parseLong(card.substring(12, 20), 16) + Math.round(purchase.getDoubleValue("gasAmount") * 100);
        JSONObject result = new JSONObject();
        result.put("cardData", card.substring(0, 8) + String.format("%04X%08X", count, gas) + card.substring(20));
        return result;
    }

    public JSONObject user(String mobile) throws Failure {
        for (Object o : data.getJSONArray("users")) {
            if (mobile.equals(((JSONObject) o).getString("mobile"))) {
                return (JSONObject) o;
            }
        }
        throw new Failure("用户不存在");
    }

    private Object find(String table, String key, String missing) throws Failure {
        Object found = data.getJSONObject(table).get(key);
        if (found == null) {
            throw new Failure(missing);
        }
        return found;
    }

    /** A meter's readings by day or month (none for a meter that reports none); an unknown meter is an error. */
    private Object usage(Map<String, String> f, String kind) throws Failure {
        meter(f.get("companyCode"), f.get("userNo"));
        JSONObject readings = data.getJSONObject("usage").getJSONObject(f.get("companyCode") + "/" + f.get("userNo"));
        JSONObject result = new JSONObject();
        result.put("usageDetail", readings == null ? new JSONArray() : readings.get(kind));
        return result;
    }

    /** The meter of that app id, of any user. */
    public JSONObject meterById(String appMeterId) throws Failure {
        return meter(m -> m.getString("appMeterId").equals(appMeterId));
    }

    /** The meter of that company and archives code, of any user. */
    JSONObject meter(String companyCode, String archivesCode) throws Failure {
        return meter(m -> m.getString("archivesCode").equals(archivesCode) && m.getString("companyCode").equals(companyCode));
    }

    private JSONObject meter(java.util.function.Predicate<JSONObject> which) throws Failure {
        for (Object u : data.getJSONArray("users")) {
            for (Object m : ((JSONObject) u).getJSONObject("relatedInfo").getJSONArray("meterInfo")) {
                if (which.test((JSONObject) m)) {
                    return (JSONObject) m;
                }
            }
        }
        throw new Failure("未找到该表");
    }

    private Object news(Map<String, String> f) {
        JSONArray list = data.getJSONObject("news").getJSONArray(f.get("menuId"));
        return list == null ? new JSONArray() : list;
    }

    private Object transactions(Map<String, String> f) throws Failure {
        String account = f.get("accountNo");
        if (account == null || account.isEmpty()) {
            throw new Failure("请先登录");
        }
        List<JSONObject> found = new ArrayList<>();
        double total = 0;
        for (Object o : data.getJSONArray("transactions")) {
            JSONObject t = (JSONObject) o;
            String day = t.getString("transTime").substring(0, 10);
            if (account.equals(t.getString("accountNo")) && day.compareTo(f.get("startDate")) >= 0
                    && day.compareTo(f.get("endDate")) <= 0 && matches(f, t, "typeCode") && matches(f, t, "statusStr")
                    && matches(f, t, "userNo") && matches(f, t, "userName")) {
                found.add(t);
                if ("成功".equals(t.getString("statusStr"))) {
                    total += t.getDoubleValue("amount");
                }
            }
        }
        found.sort((a, b) -> b.getString("transTime").compareTo(a.getString("transTime")));
        int pageNo = Integer.parseInt(f.get("pageNo"));
        int pageNum = Integer.parseInt(f.get("pageNum"));
        JSONObject tradeList = new JSONObject();
        tradeList.put("pages", (found.size() + pageNum - 1) / pageNum);
        int from = (pageNo - 1) * pageNum;
        if (from < found.size()) {
            tradeList.put("list", found.subList(from, Math.min(found.size(), from + pageNum)));
        }
        JSONObject result = new JSONObject();
        result.put("tradeList", tradeList);
        result.put("totalInfoStr", String.format("共%d笔|成功合计%.2f元", found.size(), total));
        return result;
    }

    /** An empty filter takes every value. */
    private static boolean matches(Map<String, String> f, JSONObject t, String key) {
        String want = f.get(key);
        return want == null || want.isEmpty() || want.equals(t.getString(key));
    }

    private JSONObject transaction(String transId, String busiCode) throws Failure {
        for (Object o : data.getJSONArray("transactions")) {
            JSONObject t = (JSONObject) o;
            if (t.getString("transactionBatchNum").equals(transId) && t.getString("businessCode").equals(busiCode)) {
                return t;
            }
        }
        throw new Failure("交易不存在");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
