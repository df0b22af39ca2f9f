// Stand-in for the maker's account and VIP server, which is also the sign-in service: it prints each
// sms code it "sends" (tests read it through code(phone)). Orders are answered, but only a test's own
// setVip call makes a user VIP.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yc.basis.entity.PayType;
import com.yc.basis.entity.User;
import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One form-decoding handler serves every path. /sms stores a six-digit code per phone, and /login
 * swaps a matching code for a random token mapped to that phone. The token header then selects the
 * user for /user and /vip/order. An order passes sign-in, plan id and enabled-channel checks, then
 * gets canned WeChat fields or an Alipay query string. Each reply is HTTP 200, with the real code
 * carried in the JSON.
 */
public class AccountServer {
    /** The pay channels on offer (a test may switch one off). */
    public boolean wx = true, zfb = true;

    private final Gson gson = new Gson();
    private final Map<String, User> users = new ConcurrentHashMap<>();   // by phone
    private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> phone
    private final Map<String, String> codes = new ConcurrentHashMap<>();  // phone -> last code sent
    private final List<VipEntity> plans = new ArrayList<>();
    private final AtomicInteger orders = new AtomicInteger();
    private HttpServer server;

    public AccountServer() {
        plan("1", "月度会员", "19.9");
        plan("2", "年度会员", "98");
        plan("3", "永久会员", "198");
    }

    private void plan(String id, String name, String money) {
        VipEntity vip = new VipEntity();
        vip.id = id;
        vip.name = name;
        vip.zfbMoney = vip.wxMoney = money;
        plans.add(vip);
    }

    /** Starts on 127.0.0.1 and returns the port. */
    public int start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** The last code sent to phone. */
    public String code(String phone) {
        return codes.get(phone);
    }

    /** The only way a user becomes VIP. */
    public void setVip(String phone, String vipId, long time) {
        User user = user(phone);
        user.vipId = vipId;
        user.time = time;
    }

    private User user(String phone) {
        return users.computeIfAbsent(phone, p -> {
            User user = new User();
            user.name = "用户" + p.substring(Math.max(0, p.length() - 4));
            user.photo = user.vipId = "";
            return user;
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String token = ex.getRequestHeaders().getFirst("token");
        String phone = token == null ? null : tokens.get(token);
        switch (ex.getRequestURI().getPath()) {
            case "/sms": {
                String code = String.format("%06d", new Random().nextInt(1000000));
                codes.put(p.get("phone"), code);
                System.out.println("sms code for " + p.get("phone") + ": " + code);
                answer(ex, 200, "发送成功", null);
                break;
            }
            case "/login": {
                String code = p.get("code");
                if (code == null || !code.equals(codes.get(p.get("phone")))) {
                    answer(ex, 400, "验证码错误", null);
                    break;
                }
                token = UUID.randomUUID().toString();
                tokens.put(token, p.get("phone"));
                answer(ex, 200, "登录成功", Map.of("token", token, "user", user(p.get("phone"))));
                break;
            }
            case "/user":
                if (phone == null) answer(ex, 401, "请先登录", null);
                else answer(ex, 200, "成功", user(phone));
                break;
            case "/vip/list": {
                PayType type = new PayType();
                type.isWxPay = wx;
                type.isZfbPay = zfb;
                type.list = plans;
                answer(ex, 200, "成功", type);
                break;
            }
            case "/vip/order":
                order(ex, phone, p.get("vipId"), p.get("type"));
                break;
            default:
                answer(ex, 404, "未知接口", null);
        }
    }

    private void order(HttpExchange ex, String phone, String vipId, String type) throws IOException {
        VipEntity plan = plans.stream().filter(v -> v.id.equals(vipId)).findFirst().orElse(null);
        boolean weChat = "wx".equals(type) && wx;
        if (phone == null) {
            answer(ex, 401, "请先登录", null);
        } else if (plan == null) {
            answer(ex, 400, "套餐不存在", null);
        } else if (!weChat && !("zfb".equals(type) && zfb)) {
            answer(ex, 400, "不支持该支付方式", null);
        } else if (weChat) {
            String id = "order" + orders.incrementAndGet();
            WeChatPayEntity order = new WeChatPayEntity();
            order.appid = "wxstub";
            order.partnerid = "stub";
            order.prepayid = "wx" + id;
            order.packageValue = "Sign=WXPay";
            order.noncestr = id;
            order.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            order.sign = "sign-" + id;
            answer(ex, 200, "成功", order);
        } else {
            String id = "order" + orders.incrementAndGet();
            answer(ex, 200, "成功", "out_trade_no=" + id + "&subject=" + plan.name + "&total_amount=" + plan.zfbMoney);
        }
    }

    private void answer(HttpExchange ex, int code, String msg, Object data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", gson.toJsonTree(data));
        byte[] bytes = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
