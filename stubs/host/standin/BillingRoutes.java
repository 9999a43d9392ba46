/*
 * Registers the billing handlers on the given server and takes its Store, so register must run
 * before any handler or helper here reads store. A session is valid only when
 * PlatformRoutes.userOf(cIdentity) equals nUserId; otherwise the answer is code 1008. Deduct
 * rebuilds the same five vouchers for the account on each call and applies the chosen ones. It
 * checks the SMS code when any chosen voucher needs one. Unless the order is already paid, it
 * records a new top-up id (T1, T2, ...) against the order and answers 5112 with a remaining amount
 * of at least 1. The charge route maps a top-up id back to its order and reports paid only from
 * the order's own flag in Store. Captcha texts are made per id by the image route, printed to
 * stdout, and removed by the card route on first use.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in answers of the orders and payment: vouchers, deduct, SMS code, the card
 * top-up with its captcha, and the charge centre's channels and charges. Nothing here takes money:
 * an order counts as paid only when a test marks it paid (Store.Order.paid).
 */
public final class BillingRoutes {
    private static Store store;
    private static final Random random = new Random();
    /** Captcha text by the client's random id. */
    private static final Map<String, String> captchas = new LinkedHashMap<>();
    /** Top-up order id -> the game order it tops up. */
    private static final Map<String, String> topUps = new LinkedHashMap<>();
    private static int nextTopUp = 1;

    static void register(StandInServer server) {
        store = server.store;
        server.route("/store/platform/sdk/user/voucher/list/v3", r -> {
            Store.Account a = user(r);
            if (a == null) {
                return code(1008).toString();
            }
            return code(0).put("val", a.mobile == null ? "" : a.mobile).put("list", voucherList(a)).toString();
        });
        server.route("/store/platform/sdk/user/deduct/v3", BillingRoutes::deduct);
        server.route("/store/platform/center/phone/sms", r -> {
            Store.Account a = user(r);
            if (a == null) {
                return code(1008).toString();
            }
            String phone = r.param("nPhoneNum");
            if (phone == null || !phone.equals(a.mobile)) {
                return code(1).put("msg", "手机号与绑定手机不一致").toString();
            }
            store.sendCode(phone);
            return code(0).toString();
        });
        server.route("/Captcha.jpg", BillingRoutes::captcha);
        server.route("*/ext/wncard", r -> {
            String expected;
            synchronized (captchas) {
                expected = captchas.remove(r.param("random"));
            }
            if (expected == null || !expected.equalsIgnoreCase(r.param("captchaValue"))) {
                return card("10004", "验证码错误");
            }
            // No card of this stand-in carries value, so every card is refused.
            return card("14101", "卡号或密码错误");
        });
        server.route("/paysdk/platforms", r -> {
            JSONArray list = new JSONArray();
            list.put(platform(1, "银行卡", "snail_charge_platform_bank", false));
            list.put(platform(2, "话费充值", "snail_charge_platform_phone", true));
            list.put(platform(3, "游戏点卡", "snail_charge_platform_card", false));
            return code(0).put("list", list).toString();
        });
        server.route("/paysdk/charge", r -> {
            if (store.find(r.param("account")) == null) {
                return code(1).put("message", "账号不存在").toString();
            }
            String orderId = new JSONObject(r.param("extend")).optString("cOrderId");
            String serial;
            synchronized (topUps) {
                serial = topUps.containsKey(orderId) ? topUps.get(orderId) : orderId;
            }
            Store.Order o = order(serial);
            return code(0).put("paid", o != null && o.paid).put("message", "订单未支付").toString();
        });
    }

    /** The game order serial, as the billing server knows it; null when unknown. */
    private static Store.Order order(String serial) {
        synchronized (store) {
            return serial == null ? null : store.orders.get(serial);
        }
    }

    private static String deduct(StandInServer.Request r) throws Exception {
        Store.Account a = user(r);
        if (a == null) {
            return code(1008).toString();
        }
        int money = Integer.parseInt(r.param("iOrderMoney"));
        String names = r.param("cVoucherNames");
        List<String> used = names == null || names.isEmpty() ? Arrays.<String>asList() : Arrays.asList(names.split(","));
        int cover = 0;
        double discount = 1;
        boolean needsSms = false;
        for (JSONObject v : vouchers(a)) {
            if (!used.contains(v.getString("cVoucherName"))) {
                continue;
            }
            needsSms |= "1".equals(v.getString("cIsSms"));
            if ("2".equals(v.getString("cType"))) {
                money -= v.getInt("iAmount");
            } else if ("3".equals(v.getString("cType"))) {
                discount = v.getDouble("dDiscount");
            } else {
                cover += v.getInt("iBalance");
            }
        }
        if (needsSms && !store.checkCode(a.mobile, r.param("cSmsCode"))) {
            return code(21).toString();
        }
        Store.Order o = order(r.param("cOrderNum"));
        if (o != null && o.paid) {
            return code(0).toString();
        }
        String topUp;
        synchronized (topUps) {
            topUp = "T" + (nextTopUp++);
            topUps.put(topUp, r.param("cOrderNum"));
        }
        int diff = Math.max(1, (int) Math.floor(money * discount) - cover);
        return code(5112).put("item", new JSONObject().put("cOrderId", topUp).put("iDiffCurrency", diff)).toString();
    }

    /** The account's vouchers: balance, SMS-checked coupon, reductions, a discount. */
    private static List<JSONObject> vouchers(Store.Account a) throws Exception {
        String id = String.valueOf(a.aid);
        return Arrays.asList(
                voucher("", "兔兔币", "", "0", "0", null, null, "0"),
                voucher("1", "点券", "DQ" + id, "1", "5", null, null, "11"),
                voucher("2", "满减券(减2元)", "MJ2" + id, "0", "0", "2", null, "21"),
                voucher("2", "满减券(减5元)", "MJ5" + id, "0", "0", "5", null, "22"),
                voucher("3", "9折券", "ZK9" + id, "0", "0", null, "0.9", "31"));
    }

    /** Vouchers grouped by type, as the list's header/data columns. */
    private static JSONObject voucherList(Store.Account a) throws Exception {
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JSONObject v : vouchers(a)) {
            String type = v.getString("cType");
            if (!groups.containsKey(type)) {
                groups.put(type, new JSONArray());
                names.put(type, v.getString("sVoucherName").replaceAll("\\(.*", ""));
            }
            groups.get(type).put(v);
        }
        JSONArray data = new JSONArray();
        for (String type : groups.keySet()) {
            data.put(new JSONArray().put(names.get(type)).put(groups.get(type)));
        }
        return new JSONObject().put("header", new JSONArray().put("voucherName").put("list")).put("data", data);
    }

    private static JSONObject voucher(String type, String name, String code, String sms, String balance,
            String amount, String discount, String id) throws Exception {
        return new JSONObject().put("cType", type).put("sVoucherName", name).put("cVoucherName", code)
                .put("cIsSms", sms).put("iBalance", balance).put("iAmount", amount == null ? "0" : amount)
                .put("dDiscount", discount == null ? "1" : discount).put("iVoucherId", id);
    }

    /** A fresh captcha image for the client's random id; header show_272_6 "0": a captcha is needed. */
    private static String captcha(StandInServer.Request r) throws Exception {
        String text = String.format("%04d", random.nextInt(10000));
        synchronized (captchas) {
            captchas.put(r.param("accountid"), text);
        }
        System.out.println("stand-in: captcha for " + r.param("accountid") + " is " + text);
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(text, 12, 22);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        r.headers.put(String.format("show_%s_%s", r.param("asid"), r.param("asty")), "0");
        r.contentType = "image/jpeg";
        r.rawReply = out.toByteArray();
        return null;
    }

    /** The captcha last issued to this random id (what the user reads off the image). */
    public static String captchaOf(String randomId) {
        synchronized (captchas) {
            return captchas.get(randomId);
        }
    }

    /** The user of the platform session the request carries; null when it is not valid. */
    private static Store.Account user(StandInServer.Request r) {
        String uid = PlatformRoutes.userOf(r.param("cIdentity"));
        return uid == null || !uid.equals(r.param("nUserId")) ? null : store.byAid(uid);
    }

    private static JSONObject code(int code) throws Exception {
        return new JSONObject().put("code", code);
    }

    private static String card(String msgcode, String message) throws Exception {
        return new JSONObject().put("msgcode", msgcode).put("message", message).toString();
    }

    private static JSONObject platform(int id, String name, String image, boolean isNew) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("image", image).put("isNew", isNew);
    }
}
