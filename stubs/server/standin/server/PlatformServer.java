package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the SDK's platform server (the outside service behind Constant.BASE_URL): domain
 * discovery, the SDK config, device activation, accounts and sessions, SMS and image codes, real
 * name, notices, vouchers, orders and pushed orders, red packets, QR-code login, the Work WeChat
 * links, the box (community) endpoints, game-data reports, downloads and the pages the SDK opens,
 * plus the order and QR-login websockets over TLS. State lives in memory.
 * <p>
 * It sends no SMS: a code it issues is read back with lastSmsCode. Billing answers unpaid: an order
 * becomes paid only through markOrderPaid, which also pushes it over the order websocket.
 * <p>
 * Requests: POST with one form field "data", the JSON text ParamsGenerate writes (game_id, channel,
 * device_imei once agreed, session_id once logged in, then the call's own params); the box calls
 * post plain form fields; domain discovery, the image captcha, pages and downloads are GETs. Replies
 * are JSON with "status" 0 for success; /register and domain discovery reply encrypted with the
 * client key (AES/CBC, Base64), as the app decrypts them.
 * <p>
 * HTTP on 127.0.0.1:18080 (the address in the app's settings); the websockets on a second server,
 * wss://127.0.0.1:18443, with the key store target/tls/server.p12 the build makes. The login
 * replies hand that host and port out (wss_host, wss_port).
 */
public final class PlatformServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final int WSS_PORT = 18443;

    static final String KEY_STORE = "target/tls/server.p12";
    static final String KEY_STORE_PASSWORD = "changeit";
    /**
     * The keys the app ships (res/values/keys.xml): the domain-list key and the two client keys.
     */
    static final String DOMAIN_KEY = "TBDPzzcGAxaTnehD";
    static final String CLIENT_KEY = "CeXqwSQk05CGKjYV";
    static final String TEST_CLIENT_KEY = "3Q65PLYklpV53hqJ";
    /**
     * The IV of the device password: AES(client key, this IV, device id), as the app makes it.
     */
    static final String DEVICE_PASSWORD_IV = "1234567890123456";

    static final String PLATFORM_LOGIN = "/login/open_auth/!/platform/";
    static final String CHANNEL_PAY = "/pay/open_auth/order/!/platform/";
    static final String CHANNEL_PAY_RESULT = "/pay/open_auth/callback/!/platform/";
    static final String GAME_GIFT_PAGE = "/game_gift/card/list/game_id/";
    static final String DOWNLOAD = "/download/";

    /**
     * One request as it reached the server: GET, POST, or WS for a websocket text message; data is
     * the decoded "data" JSON, or the form / query fields / message of the others.
     */
    public static final class Received {
        public final String method;
        public final String path;
        public final JsonObject data;

        Received(String method, String path, JsonObject data) {
            this.method = method;
            this.path = path;
            this.data = data;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + data;
        }
    }

    private static final class User {
        final String username;
        String password;
        String phone = "";
        String idCard = "";
        String realName = "";
        /**
         * Devices whose device password this account takes (registered or logged in on them).
         */
        final Set<String> devices = new HashSet<>();
        /**
         * Made through /register (it has had a password from the start), not through a code login.
         */
        boolean registered;
        String token = "";
        /**
         * Vouchers the platform gave the account (giveVoucher).
         */
        int vouchers;
        int level;
        double paySum;
        final Set<String> rewards = new HashSet<>();
        final JsonArray rewardDetail = new JsonArray();

        User(String username) {
            this.username = username;
        }
    }

    private static final class Order {
        final String id;
        final String username;
        final String productId;
        final String productName;
        final double amount;
        boolean paid;
        boolean firstPay;
        /**
         * The client acknowledged the paid order over the websocket.
         */
        boolean sent;

        Order(String id, String username, String productId, String productName, double amount) {
            this.id = id;
            this.username = username;
            this.productId = productId;
            this.productName = productName;
            this.amount = amount;
        }
    }

    private static final class QrCode {
        String scannedBy;
        JsonObject loginInfo;
        boolean used;
        WebSocket socket;
    }

    /**
     * The red-packet activity: level rewards {level, day, amount}, pay rewards {money, amount}.
     */
    private static final String[][] LEVEL_REWARDS = {{"0", "0", "1"}, {"10", "0", "2"}, {"30", "0", "5"}};
    private static final String[][] PAY_REWARDS = {{"6", "1"}, {"30", "3"}, {"98", "8"}};

    private final MockWebServer http = new MockWebServer();
    private final MockWebServer wss = new MockWebServer();
    private final String clientKey;
    private final String baseUrl = "http://" + HOST + ":" + PORT;
    private final Random random = new SecureRandom();

    private final JsonObject config;
    private final JsonObject adPositions;
    private final String announcement = "欢迎来到游戏，祝您游戏愉快！";
    /**
     * The platform's pay switch for the game (setPayOpen).
     */
    private boolean payOpen = true;

    private final List<Received> received = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> phoneSessions = new HashSet<>();
    private final Map<String, String> boxTokens = new HashMap<>();
    /**
     * Codes waiting to be used, by phone; sentSms keeps every phone's last code for read-back.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> sentSms = new HashMap<>();
    private String captcha;
    private String lastCaptcha;
    /**
     * Accounts that passed the image captcha of the forgotten-password form.
     */
    private final Set<String> captchaPassed = new HashSet<>();
    /**
     * Accounts that confirmed their old phone, so may change it.
     */
    private final Set<String> oldPhoneChecked = new HashSet<>();
    private final Set<String> activeDevices = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private String lastOrderId;
    private final Map<String, QrCode> qrCodes = new LinkedHashMap<>();
    private String lastQrCode;
    private final Map<WebSocket, String> orderSockets = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private PlatformServer(String clientKey) {
        this.clientKey = clientKey;
        config = defaultConfig();
        adPositions = defaultAdPositions();
    }

    /**
     * Starts the release server (client key pupu_client_id; the app's ENVIRONMENT 1).
     */
    public static PlatformServer start() throws IOException {
        return start(false);
    }

    /**
     * @param testEnvironment the test environment's server (client key pupu_test_client_id), which
     *                        the app reaches with ENVIRONMENT 0
     */
    public static PlatformServer start(boolean testEnvironment) throws IOException {
        // one line per request is the mock library's default; the tests read requests() instead
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        PlatformServer server = new PlatformServer(testEnvironment ? TEST_CLIENT_KEY : CLIENT_KEY);
        server.http.setDispatcher(server.httpDispatcher);
        server.wss.setDispatcher(server.wssDispatcher);
        server.wss.useHttps(sslContext().getSocketFactory(), false);
        server.http.start(InetAddress.getByName(HOST), PORT);
        server.wss.start(InetAddress.getByName(HOST), WSS_PORT);
        return server;
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("key store " + KEY_STORE, e);
        }
    }

    public void shutdown() throws IOException {
        synchronized (this) {
            // open sockets are closed first: the server waits for their connections to end
            for (WebSocket socket : new ArrayList<>(orderSockets.keySet()))
                socket.close(1001, "shutdown");
            for (QrCode code : qrCodes.values()) {
                if (code.socket != null)
                    code.socket.close(1001, "shutdown");
            }
        }
        http.shutdown();
        wss.shutdown();
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---------------------------------------------------------------- read-back and test calls

    /**
     * The last SMS code issued for the phone, or null.
     */
    public synchronized String lastSmsCode(String phone) {
        return sentSms.get(phone);
    }

    /**
     * The answer of the last image captcha served, or null.
     */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    public synchronized List<Received> requests() {
        return new ArrayList<>(received);
    }

    /**
     * The last request to the path, or null.
     */
    public synchronized Received lastRequest(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path))
                return received.get(i);
        }
        return null;
    }

    /**
     * The game's config that /sdk/config hands out; a test may change it before the app asks.
     */
    public synchronized JsonObject config() {
        return config;
    }

    /**
     * An account made on the platform elsewhere (another device, the web site).
     */
    public synchronized void addUser(String username, String password) {
        User user = new User(username);
        user.password = password;
        user.registered = true;
        users.put(username, user);
    }

    /**
     * A voucher the platform gives the account (an event, the service desk); the wallet then has one.
     */
    public synchronized void giveVoucher(String username) {
        users.get(username).vouchers++;
    }

    /**
     * Serves content under baseUrl()/download/name (with Range support) and returns its URL.
     */
    public synchronized String putFile(String name, byte[] content) {
        files.put(name, content);
        return baseUrl + DOWNLOAD + name;
    }

    /**
     * The platform's pay switch for the game, as its operators set it.
     */
    public synchronized void setPayOpen(boolean open) {
        payOpen = open;
    }

    public synchronized String lastOrderId() {
        return lastOrderId;
    }

    /**
     * The billing side's answer for an order: marks it paid and pushes it to the owner's order
     * websockets. False when there is no such unpaid order.
     */
    public synchronized boolean markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid)
            return false;
        User user = users.get(order.username);
        order.firstPay = user.paySum == 0;
        order.paid = true;
        user.paySum += order.amount;
        JsonObject push = reply(0, "支付成功");
        push.addProperty("order_id", order.id);
        push.addProperty("amount", money(order.amount));
        push.addProperty("is_send", order.sent);
        push.addProperty("is_first_pay", order.firstPay);
        push.addProperty("server_paysum", user.paySum);
        for (Map.Entry<WebSocket, String> socket : orderSockets.entrySet()) {
            if (socket.getValue().equals(order.username))
                socket.getKey().send(push.toString());
        }
        return true;
    }

    public synchronized String lastQrCode() {
        return lastQrCode;
    }

    /**
     * Approves a QR-login code as the account's other device does (verify_qrcode with confirm 1).
     */
    public synchronized boolean approveQrLogin(String qrcodeUid, String username) {
        User user = users.get(username);
        QrCode code = qrCodes.get(qrcodeUid);
        if (user == null || code == null || code.used)
            return false;
        code.used = true;
        code.loginInfo = loginInfo(user, false, false);
        pushQrLogin(code);
        return true;
    }

    private void pushQrLogin(QrCode code) {
        if (code.socket == null || code.loginInfo == null)
            return;
        JsonObject push = reply(0, "登录成功");
        push.addProperty("event", "login_notify");
        push.addProperty("user_info", code.loginInfo.toString());
        code.socket.send(push.toString());
    }

    // ---------------------------------------------------------------- HTTP

    private final Dispatcher httpDispatcher = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            synchronized (PlatformServer.this) {
                try {
                    return handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500);
                }
            }
        }
    };

    private MockResponse handle(RecordedRequest request) throws IOException {
        // repeated slashes count as one ("BASE_URL/" + "/path")
        String path = request.getRequestUrl().encodedPath().replaceAll("/{2,}", "/");
        JsonObject data = decode(request);
        received.add(new Received(request.getMethod(), path, data));
        if ("GET".equals(request.getMethod()))
            return get(request, path, data);

        if (path.startsWith(PLATFORM_LOGIN))
            return channelLogin(path.substring(PLATFORM_LOGIN.length()), data, true);
        if (path.startsWith(CHANNEL_PAY))
            return submitOrder(data, false);
        if (path.startsWith(CHANNEL_PAY_RESULT))
            return channelPayResult(data);
        switch (path) {
            case "/sdk/config":
                return sdkConfig(data);
            case "/sdk/device_active":
                return deviceActive(data);
            case "/register":
                return register(data);
            case "/login":
                return login(data);
            case "/login/openid/!/type/cellphone":
                return str(data, "send_captcha").equals("1") ? loginCode(data) : phoneLogin(data);
            case "/game/combine_sdk/login":
                return channelLogin(str(data, "platform"), data, false);
            case "/user/center/get_pass":
                return getPass(data);
            case "/user/center/edit_pass":
                return editPass(data);
            case "/user/center/cellphone":
                return centerCellphone(data);
            case "/user/phone/send_bind_captcha":
                return sendBindCaptcha(data);
            case "/user/phone/bind_cellphone":
                return bindCellphone(data);
            case "/user/phone/send_user_phone_captcha":
                return sendUserPhoneCaptcha(data);
            case "/user/phone/check_user_phone_captcha":
                return checkUserPhoneCaptcha(data);
            case "/user/phone/send_new_phone_captcha":
                return sendNewPhoneCaptcha(data);
            case "/user/phone/change_cellphone":
                return changeCellphone(data);
            case "/user/center/certification":
                return certification(data);
            case "/user/center/anti_addiction":
                return antiAddiction(data);
            case "/user/qrcode_auth/produce_qrcode":
                return produceQrCode();
            case "/user/qrcode_auth/verify_qrcode":
                return verifyQrCode(data);
            case "/form/item/get/model/game_announcement":
                return announcement();
            case "/sdk/filter_data":
                return filterData();
            case "/advertise/config":
                return adConfig();
            case "/user/voucher/is_had_available_voucher":
                return voucher(data);
            case "/sdk/yapsw":
                return paySwitch();
            case "/pay/order/submit":
                return submitOrder(data, true);
            case "/pay/order/get_push_orders":
                return pushOrders(data);
            case "/sdk/callback_pay_log":
                return payLog(data);
            case "/reward/reward/config":
                return rewardConfig(data);
            case "/reward/reward/receive_detail":
                return rewardDetail(data);
            case "/reward/reward/receive":
                return rewardReceive(data);
            case "/WeCom/LeBianPrivateSphere/mini_program_url":
                return workWechat(data, true);
            case "/WeCom/LeBianPrivateSphere/customer_service_mini_program_url":
                return workWechat(data, false);
            case "/reward/reward/game_level":
                return gameLevel(data);
            case "/sdk/enter_game":
            case "/reward/reward/create_role":
            case "/sdk/valid_user":
            case "/user/behavior_record/login":
            case "/user/behavior_record/logout":
                return report(data);
            case "/api/v1/login/sp_session":
                return boxLogin(data);
            case "/api/v1/auth/refresh":
                return boxRefresh(data);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse get(RecordedRequest request, String path, JsonObject data) throws IOException {
        if (path.equals("/"))
            return domain(data);
        if (path.equals("/index/captcha"))
            return imageCaptcha();
        if (path.equals("/pay/order/page"))
            return payPage(data);
        if (path.startsWith(DOWNLOAD))
            return download(path.substring(DOWNLOAD.length()), request.getHeader("Range"));
        if (path.startsWith(GAME_GIFT_PAGE))
            return page("礼包中心", "本游戏暂无可领取的礼包。");
        switch (path) {
            case "/err_page/agreement.html":
                return page("用户协议", "使用本游戏服务即表示您同意本协议。");
            case "/err_page/privacy.html":
                return page("隐私政策", "我们仅在提供服务所需的范围内处理您的信息。");
            case "/question/index.html":
                return page("常见问题", "忘记密码可通过绑定手机找回。");
            case "/kefu/kefu.html":
                return page("客服中心", "客服电话 " + config.get("gm_phone").getAsString());
            case "/user/voucher/index":
                return sessionUser(data) == null ? page("钱包", "请先登录")
                        : page("钱包", sessionUser(data).vouchers > 0 ? "可用代金券 " + sessionUser(data).vouchers + " 张" : "暂无可用代金券");
            case "/box/home":
                return page("社区", boxTokens.containsKey(str(data, "token")) ? "社区首页" : "请先登录");
            case "/box/message":
                return page("消息", boxTokens.containsKey(str(data, "token")) ? "暂无消息" : "请先登录");
            case "/mall/home":
                return page("周边商城", "商城首页");
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /**
     * The fields of a request: the "data" JSON of the SDK's posts, otherwise the form or query.
     */
    private static JsonObject decode(RecordedRequest request) {
        HttpUrl fields = request.getRequestUrl();
        if (request.getBodySize() > 0)
            fields = HttpUrl.get("http://form/?" + request.getBody().clone().readUtf8());
        JsonObject data = new JsonObject();
        for (String name : fields.queryParameterNames())
            data.addProperty(name, fields.queryParameter(name));
        if ("POST".equals(request.getMethod()) && data.has("data") && data.size() == 1) {
            try {
                return JsonParser.parseString(data.get("data").getAsString()).getAsJsonObject();
            } catch (RuntimeException e) {
                return data;
            }
        }
        return data;
    }

    // ---------------------------------------------------------------- start-up

    /**
     * Domain discovery: {data, iv}, data = the AES text of {"api_url": the API base}.
     */
    private MockResponse domain(JsonObject data) {
        if (str(data, "game_id").isEmpty() || !str(data, "platform").equals("3"))
            return new MockResponse().setResponseCode(400);
        JsonObject plain = new JsonObject();
        plain.addProperty("api_url", baseUrl);
        String iv = randomText(16);
        JsonObject body = new JsonObject();
        body.addProperty("data", encrypt(plain.toString(), iv));
        body.addProperty("iv", iv);
        return json(body);
    }

    private MockResponse sdkConfig(JsonObject data) {
        if (str(data, "game_id").isEmpty())
            return json(reply(1, "缺少游戏ID"));
        JsonObject body = reply(0, "ok");
        body.add("config", config.deepCopy());
        return json(body);
    }

    private MockResponse deviceActive(JsonObject data) {
        String device = str(data, "device_imei");
        if (device.isEmpty())
            return json(reply(1, "缺少设备标识"));
        activeDevices.add(device);
        JsonObject reply = reply(0, "激活成功");
        // the marketing reports go out for the ByteDance channel
        reply.addProperty("isUpMkt", str(data, "channel").contains("jrtt"));
        return json(reply);
    }

    private JsonObject defaultConfig() {
        JsonObject c = new JsonObject();
        c.addProperty("agreement_confirmation_switch", 1);
        c.addProperty("enter_url", "");
        c.addProperty("qrcode_login", 1);
        c.addProperty("adult_verify", "0");
        c.addProperty("buoy", "1");
        c.addProperty("native", "1");
        c.addProperty("channel_offline", 0);
        c.addProperty("download_url", "");
        c.addProperty("user_protocol_url", baseUrl + "/err_page/agreement.html");
        c.addProperty("privacy_protocol_url", baseUrl + "/err_page/privacy.html");
        c.addProperty("question_url", baseUrl + "/question/index.html");
        c.addProperty("gm_phone", "400-000-0000");
        c.addProperty("gm_qq", "800000001");
        c.addProperty("gm_qq_group", "100000001");
        c.addProperty("gm_qq_group_key", "");
        c.addProperty("mobile_site", baseUrl + "/");
        c.addProperty("gm_url", baseUrl + "/kefu/kefu.html?sdk=3");
        c.addProperty("buoy_kefu", 1);
        c.addProperty("buoy_gift", 1);
        c.addProperty("buoy_privacy_protocol", 1);
        c.addProperty("customer_service", 1);
        c.addProperty("update_switch", 1);
        c.addProperty("adult_verify_skip", 0);
        c.addProperty("anti_addiction_report_mock", false);
        c.addProperty("anti_addiction", 0);
        c.addProperty("login_verify_start", "21:00");
        c.addProperty("login_verify_end", "20:00");
        c.addProperty("animation_switch", 0);
        c.addProperty("animation_landscape", "");
        c.addProperty("animation_portrait", "");
        c.addProperty("show_sp_box", true);
        JsonObject box = new JsonObject();
        box.addProperty("topic_id", "1");
        box.addProperty("api_url", baseUrl);
        box.addProperty("home_url", baseUrl + "/box/home?from=sdk");
        box.addProperty("message_url", baseUrl + "/box/message?from=sdk");
        box.addProperty("android_download_link", "");
        c.add("sp_box", box);
        JsonObject mall = new JsonObject();
        mall.addProperty("home_url", baseUrl + "/mall/home");
        c.add("sp_mall", mall);
        JsonArray services = new JsonArray();
        services.add(encryptDomain(baseUrl));
        c.add("main_services", services);
        c.add("get_services", services.deepCopy());
        return c;
    }

    private static JsonObject defaultAdPositions() {
        JsonObject csj = new JsonObject();
        csj.addProperty("banner", "945000001");
        csj.addProperty("draw_feed", "945000002");
        csj.addProperty("full_screen_video", "945000003");
        csj.addProperty("interstitial", "945000004");
        csj.addProperty("reward_video", "945000005");
        csj.addProperty("splash", "887000001");
        JsonObject ylh = new JsonObject();
        ylh.addProperty("banner", "1000000001");
        ylh.addProperty("interstitial", "1000000002");
        ylh.addProperty("reward_portrait", "1000000003");
        ylh.addProperty("splash", "1000000004");
        JsonObject positions = new JsonObject();
        positions.addProperty("status", 0);
        positions.addProperty("msg", "");
        positions.add("csj", csj);
        positions.add("ylh", ylh);
        return positions;
    }

    // ---------------------------------------------------------------- accounts

    /**
     * Reply [iv, AES text of {status, msg, ...}], as both register forms read it.
     */
    private MockResponse register(JsonObject data) {
        String username = str(data, "username");
        String password = str(data, "password");
        JsonObject body;
        if (username.isEmpty() || password.isEmpty()) {
            body = reply(2, "账号和密码不能为空");
        } else if (users.containsKey(username)) {
            body = reply(-101, "账号已存在");
        } else {
            User user = new User(username);
            user.password = password;
            user.registered = true;
            if (!str(data, "device_imei").isEmpty())
                user.devices.add(str(data, "device_imei"));
            users.put(username, user);
            body = reply(0, "注册成功");
            body.addProperty("username", username);
            body.addProperty("is_register", true);
        }
        String iv = randomText(16);
        JsonArray encrypted = new JsonArray();
        encrypted.add(iv);
        encrypted.add(encrypt(body.toString(), iv));
        return json(encrypted);
    }

    /**
     * Password check: the account's password, or the device password of a device the account
     * registered or logged in on (an unknown device gets -5, the expired-login status).
     */
    private MockResponse login(JsonObject data) {
        String username = str(data, "username");
        String password = str(data, "password");
        User user = users.get(username);
        if (user == null)
            return json(reply(2, "账号不存在"));
        if (user.password == null || !user.password.equals(password)) {
            String device = decryptDevicePassword(password);
            if (device != null && !user.devices.contains(device))
                return json(reply(-5, "账号信息已过期,请重新输入密码"));
            if (device == null)
                return json(reply(3, user.password == null ? "该账号未设置密码,请使用验证码登录" : "密码错误"));
        }
        if (!str(data, "device_imei").isEmpty())
            user.devices.add(str(data, "device_imei"));
        return json(loginInfo(user, false, false));
    }

    private MockResponse loginCode(JsonObject data) {
        String phone = str(data, "username");
        if (!isPhone(phone))
            return json(reply(2, "手机号格式不正确"));
        issueCode(phone);
        return json(reply(0, "验证码已发送"));
    }

    /**
     * Code login; an unknown phone gets a new account named after it.
     */
    private MockResponse phoneLogin(JsonObject data) {
        String phone = str(data, "username");
        if (!useCode(phone, str(data, "captcha")))
            return json(reply(3, "验证码错误"));
        User user = userByPhone(phone);
        boolean created = user == null;
        if (created) {
            user = new User(users.containsKey(phone) ? phone + "_" + randomDigits(4) : phone);
            user.phone = phone;
            users.put(user.username, user);
        }
        if (!str(data, "device_imei").isEmpty())
            user.devices.add(str(data, "device_imei"));
        return json(loginInfo(user, true, created));
    }

    /**
     * Channel logins (open auth by platform, or the combined SDK): the channel vouched for the
     * device, whose account is "platform_device".
     */
    private MockResponse channelLogin(String platform, JsonObject data, boolean loginResultShape) {
        String device = str(data, "device_imei");
        if (platform.isEmpty() || device.isEmpty())
            return json(reply(2, "缺少渠道或设备标识"));
        String username = platform + "_" + device;
        User user = users.get(username);
        boolean created = user == null;
        if (created) {
            user = new User(username);
            user.registered = true;
            user.devices.add(device);
            users.put(username, user);
        }
        JsonObject body = loginInfo(user, false, created);
        if (loginResultShape) {
            body.addProperty("username", user.username);
            body.addProperty("token", user.token);
            body.addProperty("real_auth", !user.idCard.isEmpty());
        }
        return json(body);
    }

    /**
     * A new session: {status, msg, session_id, timestamp, register_device, is_register, user{...}}.
     */
    private JsonObject loginInfo(User user, boolean byPhone, boolean isRegister) {
        String sessionId = randomText(32);
        sessions.put(sessionId, user.username);
        if (byPhone)
            phoneSessions.add(sessionId);
        user.token = randomText(32);
        JsonObject u = new JsonObject();
        u.addProperty("username", user.username);
        u.addProperty("phone", user.phone.isEmpty() ? "" : user.phone.substring(0, 3) + "****" + user.phone.substring(7));
        u.addProperty("id_card", user.idCard);
        u.addProperty("token", user.token);
        u.addProperty("wss_host", HOST);
        u.addProperty("wss_port", String.valueOf(WSS_PORT));
        JsonObject body = reply(0, "登录成功");
        body.addProperty("session_id", sessionId);
        body.addProperty("timestamp", System.currentTimeMillis() / 1000);
        body.addProperty("register_device", user.registered);
        body.addProperty("is_register", isRegister);
        body.add("user", u);
        return body;
    }

    /**
     * Forgotten password by phone: step 0 checks the account and the image captcha, step 1 sends
     * the code to the account's phone, step 2 sets the password with that code.
     */
    private MockResponse getPass(JsonObject data) {
        String username = str(data, "username");
        User user = users.get(username);
        if (user == null)
            return json(reply(2, "账号不存在"));
        switch (str(data, "step")) {
            case "0":
                if (captcha == null || !captcha.equalsIgnoreCase(str(data, "captcha"))) {
                    captcha = null;
                    return json(reply(3, "图片验证码错误"));
                }
                captcha = null;
                if (user.phone.isEmpty())
                    return json(reply(4, "该账号未绑定手机,请联系客服"));
                captchaPassed.add(username);
                return json(reply(0, "验证通过"));
            case "1":
                if (!captchaPassed.contains(username))
                    return json(reply(5, "请先输入图片验证码"));
                issueCode(user.phone);
                return json(reply(0, "验证码已发送至绑定手机"));
            case "2":
                if (!captchaPassed.contains(username) || !useCode(user.phone, str(data, "code")))
                    return json(reply(3, "验证码错误"));
                if (str(data, "password").isEmpty())
                    return json(reply(6, "请输入新密码"));
                user.password = str(data, "password");
                captchaPassed.remove(username);
                return json(reply(0, "密码修改成功"));
            default:
                return json(reply(1, "参数错误"));
        }
    }

    /**
     * Modify (with old_password) or, for a session of a code login, set the password.
     */
    private MockResponse editPass(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        String password = str(data, "password");
        if (password.isEmpty())
            return json(reply(6, "请输入新密码"));
        if (data.has("old_password")) {
            if (user.password == null || !user.password.equals(str(data, "old_password")))
                return json(reply(3, "原密码错误"));
        } else if (!phoneSessions.contains(str(data, "session_id"))) {
            return json(reply(3, "请输入原密码"));
        }
        user.password = password;
        return json(reply(0, "修改成功"));
    }

    /**
     * The user centre's phone binding: step 0 sends the code, step 1 binds with it.
     */
    private MockResponse centerCellphone(JsonObject data) {
        if (str(data, "step").equals("0"))
            return sendBindCaptcha(data);
        return bindCellphone(data);
    }

    private MockResponse sendBindCaptcha(JsonObject data) {
        User user = sessionUser(data);
        MockResponse refusal = bindRefusal(user);
        if (refusal != null)
            return refusal;
        return sendNewPhoneCode(str(data, "phone"));
    }

    private MockResponse bindCellphone(JsonObject data) {
        User user = sessionUser(data);
        MockResponse refusal = bindRefusal(user);
        if (refusal != null)
            return refusal;
        String phone = str(data, "phone");
        if (userByPhone(phone) != null)
            return json(reply(3, "该手机号已被绑定"));
        if (!useCode(phone, str(data, "captcha")))
            return json(reply(4, "验证码错误"));
        user.phone = phone;
        return json(reply(0, "绑定成功"));
    }

    /**
     * Why the session's account may not bind a phone (not logged in, or one bound already), or
     * null when it may.
     */
    private static MockResponse bindRefusal(User user) {
        if (user == null)
            return json(reply(-1, "未登录"));
        if (!user.phone.isEmpty())
            return json(reply(2, "账号已绑定手机"));
        return null;
    }

    /**
     * Sends a code to a phone no account has bound yet.
     */
    private MockResponse sendNewPhoneCode(String phone) {
        if (!isPhone(phone))
            return json(reply(2, "手机号格式不正确"));
        if (userByPhone(phone) != null)
            return json(reply(3, "该手机号已被绑定"));
        issueCode(phone);
        return json(reply(0, "验证码已发送"));
    }

    private MockResponse sendUserPhoneCaptcha(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        if (user.phone.isEmpty() || !user.phone.equals(str(data, "phone")))
            return json(reply(2, "手机号与绑定手机不一致"));
        issueCode(user.phone);
        return json(reply(0, "验证码已发送"));
    }

    private MockResponse checkUserPhoneCaptcha(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        if (user.phone.isEmpty() || !user.phone.equals(str(data, "phone")))
            return json(reply(2, "手机号与绑定手机不一致"));
        if (!useCode(user.phone, str(data, "captcha")))
            return json(reply(4, "验证码错误"));
        oldPhoneChecked.add(user.username);
        return json(reply(0, "验证通过"));
    }

    private MockResponse sendNewPhoneCaptcha(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        return sendNewPhoneCode(str(data, "phone"));
    }

    private MockResponse changeCellphone(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        String phone = str(data, "phone");
        if (!oldPhoneChecked.contains(user.username))
            return json(reply(5, "请先验证原手机号"));
        if (userByPhone(phone) != null)
            return json(reply(3, "该手机号已被绑定"));
        if (!useCode(phone, str(data, "captcha")))
            return json(reply(4, "验证码错误"));
        user.phone = phone;
        oldPhoneChecked.remove(user.username);
        return json(reply(0, "更换成功"));
    }

    private MockResponse certification(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        if (!user.idCard.isEmpty())
            return json(reply(2, "账号已实名认证"));
        String name = str(data, "name").trim();
        String idCard = str(data, "id_card").trim().toUpperCase();
        if (name.length() < 2 || ageOf(idCard) < 0)
            return json(reply(3, "姓名或身份证号码有误"));
        user.realName = name;
        user.idCard = idCard;
        return json(reply(0, "认证成功"));
    }

    /**
     * Certification state (the query, and the report of the player's choice, on the same path).
     */
    private MockResponse antiAddiction(JsonObject data) {
        User user = sessionUser(data);
        JsonObject body;
        if (user == null) {
            body = reply(-1, "未登录");
        } else if (user.idCard.isEmpty()) {
            body = reply(-1, "未实名认证");
        } else {
            int age = ageOf(user.idCard);
            body = reply(0, "已实名认证");
            body.addProperty("is_adult", age >= 18 ? 1 : 0);
            body.addProperty("age", age);
        }
        DayOfWeek day = LocalDate.now().getDayOfWeek();
        boolean holiday = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        body.addProperty("is_holiday", holiday ? 1 : 0);
        body.addProperty("current_date", LocalDate.now().toString());
        return json(body);
    }

    /**
     * Age from a resident id number (18 characters, check digit, birth date), -1 when invalid.
     */
    static int ageOf(String idCard) {
        if (!idCard.matches("\\d{17}[\\dX]"))
            return -1;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += (idCard.charAt(i) - '0') * weights[i];
        if ("10X98765432".charAt(sum % 11) != idCard.charAt(17))
            return -1;
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now()))
                return -1;
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------- QR-code login

    private MockResponse produceQrCode() {
        String uid = randomText(32);
        qrCodes.put(uid, new QrCode());
        lastQrCode = uid;
        JsonObject code = new JsonObject();
        code.addProperty("qrcode_uid", uid);
        code.addProperty("wss_host", HOST);
        code.addProperty("wss_port", String.valueOf(WSS_PORT));
        JsonObject body = reply(0, "ok");
        body.add("data", code);
        return json(body);
    }

    /**
     * The logged-in device's scan (confirm 0) and approval (confirm 1) of a shown code.
     */
    private MockResponse verifyQrCode(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        QrCode code = qrCodes.get(str(data, "qrcode_uid"));
        if (code == null || code.used)
            return json(reply(2, "二维码已失效"));
        if (!str(data, "confirm").equals("1")) {
            code.scannedBy = user.username;
            return json(reply(0, "扫码成功"));
        }
        if (!user.username.equals(code.scannedBy))
            return json(reply(3, "请先扫码"));
        approveQrLogin(str(data, "qrcode_uid"), user.username);
        return json(reply(0, "授权成功"));
    }

    // ---------------------------------------------------------------- notices, switches, ads

    private MockResponse announcement() {
        JsonObject notice = new JsonObject();
        notice.addProperty("status", 1);
        notice.addProperty("notice", announcement);
        notice.addProperty("link", "");
        JsonObject body = reply(0, "ok");
        body.add("data", notice);
        return json(body);
    }

    private MockResponse filterData() {
        JsonObject item = new JsonObject();
        item.addProperty("ext1", String.valueOf(config.get("channel_offline").getAsInt()));
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject body = reply(0, "ok");
        body.add("items", items);
        return json(body);
    }

    private MockResponse adConfig() {
        JsonObject body = reply(0, "ok");
        body.add("config", adPositions.deepCopy());
        return json(body);
    }

    /**
     * Whether the account has a voucher the platform gave it.
     */
    private MockResponse voucher(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        JsonObject body = reply(0, "ok");
        body.addProperty("had_available_voucher", user.vouchers > 0);
        return json(body);
    }

    private MockResponse paySwitch() {
        JsonObject body = reply(0, "ok");
        body.addProperty("bool", payOpen);
        return json(body);
    }

    // ---------------------------------------------------------------- orders

    /**
     * An unpaid order: {status, msg, order_id, amount, pay_url} (the pay page on this server).
     */
    private MockResponse submitOrder(JsonObject data, boolean sdkOrder) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        double amount;
        try {
            amount = Double.parseDouble(str(data, "money"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0 || str(data, "product_id").isEmpty())
            return json(reply(2, "订单金额或商品有误"));
        String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + randomDigits(6);
        orders.put(id, new Order(id, user.username, str(data, "product_id"), str(data, "product_name"), amount));
        lastOrderId = id;
        JsonObject body = reply(0, "下单成功");
        body.addProperty("order_id", id);
        body.addProperty("amount", amount);
        body.addProperty("pay_url", baseUrl + "/pay/order/page?order_id=" + id);
        return json(body);
    }

    private MockResponse channelPayResult(JsonObject data) {
        Order order = orders.get(str(data, "order_id"));
        if (order == null)
            return json(reply(2, "订单不存在"));
        JsonObject body = reply(0, "ok");
        body.addProperty("amount", money(order.amount));
        body.addProperty("result", order.paid ? "1" : "0");
        return json(body);
    }

    /**
     * Paid orders the client has not acknowledged yet.
     */
    private MockResponse pushOrders(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            if (order.username.equals(user.username) && order.paid && !order.sent) {
                JsonObject item = new JsonObject();
                item.addProperty("order_id", order.id);
                item.addProperty("is_send", false);
                item.addProperty("is_first_pay", order.firstPay);
                item.addProperty("amount", money(order.amount));
                list.add(item);
            }
        }
        JsonObject body = reply(0, "ok");
        body.add("data", list);
        return json(body);
    }

    private MockResponse payLog(JsonObject data) {
        Order order = orders.get(str(data, "order_id"));
        User user = sessionUser(data);
        if (order == null || user == null || !order.username.equals(user.username))
            return json(reply(2, "订单不存在"));
        return json(reply(0, "ok"));
    }

    private MockResponse payPage(JsonObject data) {
        Order order = orders.get(str(data, "order_id"));
        if (order == null)
            return page("支付", "订单不存在");
        return page("支付", "订单号: " + order.id + "<br>商品: " + order.productName + "<br>金额: "
                + money(order.amount) + " 元<br>状态: " + (order.paid ? "已支付" : "等待支付"));
    }

    // ---------------------------------------------------------------- red packets

    private MockResponse rewardConfig(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        int total = 0;
        int mine = 0;
        JsonArray levels = new JsonArray();
        for (String[] reward : LEVEL_REWARDS) {
            int state = rewardState(user, "L" + reward[0], user.level >= Integer.parseInt(reward[0]));
            JsonObject item = new JsonObject();
            item.addProperty("status", state);
            item.addProperty("level", reward[0]);
            item.addProperty("day", reward[1]);
            item.addProperty("amount", reward[2]);
            levels.add(item);
            total += Integer.parseInt(reward[2]);
            mine += state == 2 ? Integer.parseInt(reward[2]) : 0;
        }
        JsonArray pays = new JsonArray();
        for (String[] reward : PAY_REWARDS) {
            int state = rewardState(user, "P" + reward[0], user.paySum >= Integer.parseInt(reward[0]));
            JsonObject item = new JsonObject();
            item.addProperty("status", state);
            item.addProperty("money", reward[0]);
            item.addProperty("amount", reward[1]);
            pays.add(item);
            total += Integer.parseInt(reward[1]);
            mine += state == 2 ? Integer.parseInt(reward[1]) : 0;
        }
        JsonObject body = reply(0, "ok");
        body.addProperty("reward_status", 1);
        body.addProperty("total_reward", String.valueOf(total));
        body.addProperty("my_reward", String.valueOf(mine));
        body.addProperty("description", "注册即送红包，角色等级达到要求可领取等级红包。");
        body.addProperty("cash_description", "活动期间累计充值达到要求可领取充值红包。");
        body.addProperty("end_time", 0);
        body.add("level_config", levels);
        body.add("pay_config", pays);
        return json(body);
    }

    /**
     * 0 not reached yet, 1 claimable, 2 claimed.
     */
    private static int rewardState(User user, String key, boolean reached) {
        if (user.rewards.contains(key))
            return 2;
        return reached ? 1 : 0;
    }

    private MockResponse rewardReceive(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        String key = null;
        String amount = null;
        String description = null;
        boolean reached = false;
        if (str(data, "type").equals("1")) {
            for (String[] reward : LEVEL_REWARDS) {
                if (reward[0].equals(str(data, "level"))) {
                    key = "L" + reward[0];
                    amount = reward[2];
                    reached = user.level >= Integer.parseInt(reward[0]);
                    description = reward[0].equals("0") ? "注册红包" : "等级达到" + reward[0] + "级红包";
                }
            }
        } else if (str(data, "type").equals("2")) {
            for (String[] reward : PAY_REWARDS) {
                if (reward[0].equals(str(data, "money"))) {
                    key = "P" + reward[0];
                    amount = reward[1];
                    reached = user.paySum >= Integer.parseInt(reward[0]);
                    description = "累计充值" + reward[0] + "元红包";
                }
            }
        }
        if (key == null)
            return json(reply(2, "红包不存在"));
        if (user.rewards.contains(key))
            return json(reply(3, "红包已领取"));
        if (!reached)
            return json(reply(4, "未达到领取条件"));
        user.rewards.add(key);
        JsonObject detail = new JsonObject();
        detail.addProperty("description", description);
        detail.addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        detail.addProperty("amount", amount);
        detail.addProperty("status", "已到账");
        user.rewardDetail.add(detail);
        return json(reply(0, "领取成功"));
    }

    private MockResponse rewardDetail(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        JsonObject body = reply(0, "ok");
        body.add("detail", user.rewardDetail.deepCopy());
        return json(body);
    }

    // ---------------------------------------------------------------- reports, links, box

    private MockResponse gameLevel(JsonObject data) {
        User user = sessionUser(data);
        if (user == null)
            return json(reply(-1, "未登录"));
        try {
            user.level = Math.max(user.level, Integer.parseInt(str(data, "level")));
        } catch (NumberFormatException e) {
            return json(reply(2, "等级有误"));
        }
        return json(reply(0, "ok"));
    }

    /**
     * Enter game, create role, valid user and the login / logout records: logged by the session.
     */
    private MockResponse report(JsonObject data) {
        if (sessionUser(data) == null)
            return json(reply(-1, "未登录"));
        return json(reply(0, "ok"));
    }

    /**
     * Work WeChat links: {status, msg, data{openlink}}, a WeChat URL-scheme ticket.
     */
    private MockResponse workWechat(JsonObject data, boolean miniProgram) {
        if (miniProgram && (str(data, "corp_id").isEmpty() || str(data, "agent_id").isEmpty()))
            return json(reply(2, "参数错误"));
        JsonObject link = new JsonObject();
        link.addProperty("openlink", "weixin://dl/business/?t=" + randomText(12));
        JsonObject body = reply(0, "ok");
        body.add("data", link);
        return json(body);
    }

    private MockResponse boxLogin(JsonObject data) {
        String username = sessions.get(str(data, "session_id"));
        if (username == null)
            return json(reply(-1, "未登录")).setResponseCode(401);
        String token = randomText(40);
        boxTokens.put(token, username);
        JsonObject user = new JsonObject();
        user.addProperty("avatar", "");
        user.addProperty("nickname", username);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        body.add("user", user);
        return json(body);
    }

    private MockResponse boxRefresh(JsonObject data) {
        String username = boxTokens.remove(str(data, "access_token"));
        if (username == null)
            return json(reply(-1, "令牌无效")).setResponseCode(401);
        String token = randomText(40);
        boxTokens.put(token, username);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", token);
        return json(body);
    }

    // ---------------------------------------------------------------- captcha, pages, downloads

    private MockResponse imageCaptcha() throws IOException {
        captcha = randomDigits(4);
        lastCaptcha = captcha;
        Buffer png = new Buffer().write(CaptchaImage.png(captcha, random));
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
    }

    private static MockResponse page(String title, String text) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>");
    }

    /**
     * A put file; "Range: bytes=N-" gets 206 with the bytes from N on.
     */
    private MockResponse download(String name, String range) {
        byte[] content = files.get(name);
        if (content == null)
            return new MockResponse().setResponseCode(404);
        if (range == null || !range.startsWith("bytes="))
            return new MockResponse().setBody(new Buffer().write(content));
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from > content.length)
            return new MockResponse().setResponseCode(416);
        return new MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length)
                .setBody(new Buffer().write(content, from, content.length - from));
    }

    // ---------------------------------------------------------------- websockets

    /**
     * A server socket that answers the client's close and calls ended once it has closed or failed.
     */
    private abstract static class EndingSocket extends WebSocketListener {
        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
            ended(webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            ended(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            ended(webSocket);
        }

        abstract void ended(WebSocket webSocket);
    }

    private final Dispatcher wssDispatcher = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            synchronized (PlatformServer.this) {
                HttpUrl url = request.getRequestUrl();
                JsonObject data = decode(request);
                received.add(new Received(request.getMethod(), url.encodedPath(), data));
                switch (url.encodedPath()) {
                    case "/pay/order/socket_connect": {
                        String username = sessions.get(str(data, "session_id"));
                        if (username == null)
                            return new MockResponse().setResponseCode(401);
                        return new MockResponse().withWebSocketUpgrade(new OrderSocket(username));
                    }
                    case "/user/qrcode_auth/socket_connect": {
                        QrCode code = qrCodes.get(str(data, "qrcode_uid"));
                        if (code == null)
                            return new MockResponse().setResponseCode(404);
                        return new MockResponse().withWebSocketUpgrade(new QrSocket(code));
                    }
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        }
    };

    /**
     * Order pushes for one account. Client messages: {"type":"ping"} answered with the pong, and
     * {"type":"callback","order_id"} acknowledging a pushed order, answered with data{order_id}.
     */
    private final class OrderSocket extends EndingSocket {
        private final String username;

        OrderSocket(String username) {
            this.username = username;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (PlatformServer.this) {
                orderSockets.put(webSocket, username);
            }
            JsonObject hello = reply(0, "连接成功");
            hello.addProperty("ws_id", 1);
            webSocket.send(hello.toString());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (PlatformServer.this) {
                JsonObject message = parseMessage(text);
                received.add(new Received("WS", "/pay/order/socket_connect", message));
                String type = str(message, "type");
                if (type.equals("ping")) {
                    webSocket.send(reply(0, "pong").toString());
                } else if (type.equals("callback")) {
                    Order order = orders.get(str(message, "order_id"));
                    if (order == null || !order.username.equals(username) || !order.paid)
                        return;
                    order.sent = true;
                    JsonObject ack = new JsonObject();
                    ack.addProperty("order_id", order.id);
                    JsonObject body = reply(0, "ok");
                    body.add("data", ack);
                    webSocket.send(body.toString());
                }
            }
        }

        @Override
        void ended(WebSocket webSocket) {
            synchronized (PlatformServer.this) {
                orderSockets.remove(webSocket);
            }
        }
    }

    /**
     * The shown code's socket: the approval is pushed as {status, event "login_notify",
     * user_info}. It has no heartbeat, so the client's opening ping gets no answer.
     */
    private final class QrSocket extends EndingSocket {
        private final QrCode code;

        QrSocket(QrCode code) {
            this.code = code;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (PlatformServer.this) {
                code.socket = webSocket;
                pushQrLogin(code);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (PlatformServer.this) {
                received.add(new Received("WS", "/user/qrcode_auth/socket_connect", parseMessage(text)));
            }
        }

        @Override
        void ended(WebSocket webSocket) {
            synchronized (PlatformServer.this) {
                if (code.socket == webSocket)
                    code.socket = null;
            }
        }
    }

    private static JsonObject parseMessage(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            JsonObject raw = new JsonObject();
            raw.addProperty("text", text);
            return raw;
        }
    }

    // ---------------------------------------------------------------- helpers

    private User sessionUser(JsonObject data) {
        String username = sessions.get(str(data, "session_id"));
        return username == null ? null : users.get(username);
    }

    private User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone))
                return user;
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private void issueCode(String phone) {
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        sentSms.put(phone, code);
    }

    /**
     * True once for the code last sent to the phone.
     */
    private boolean useCode(String phone, String code) {
        if (phone.isEmpty() || code.isEmpty() || !code.equals(smsCodes.get(phone)))
            return false;
        smsCodes.remove(phone);
        return true;
    }

    private static String str(JsonObject data, String name) {
        JsonElement value = data.get(name);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static JsonObject reply(int status, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", msg);
        return body;
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /**
     * AES/CBC/PKCS5 with the client key, Base64: the encrypted replies.
     */
    private String encrypt(String plain, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(clientKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device id in a device password, or null when the text is no such password.
     */
    private String decryptDevicePassword(String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(clientKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(DEVICE_PASSWORD_IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(password)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A domain-list entry: AES/ECB/PKCS5 with the domain key, Base64.
     */
    private static String encryptDomain(String url) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DOMAIN_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(url.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
