/*
 * Registers handlers that answer from fixed tables: the function list, which GameRoutes also
 * appends to, and three notices. Read and claimed notices are kept in maps keyed by the request's
 * nUserId exactly as given, so a request without one is filed under the key "null". The unread
 * count is the number of notices not yet opened through the detail route. A reward is given once
 * per notice and user, and only for notices that have a type. A cdkey notice gives "CDK-" plus the
 * notice id and user id, while other notices give an empty key. The red-packet images are
 * solid-colour PNGs built on each request.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in answers of the account centre: the platform's function switches (with the marquee
 * text), notices with their rewards, the unread count, the real-name state, red packets and the
 * trade page. Read and claimed notices are kept per user id.
 */
public final class CentreRoutes {
    private static Store store;
    /** The notices every user gets: id, type ("" plain, "1" voucher, "2" cdkey), title, content. */
    private static final String[][] NOTICES = {
            {"1001", "", "维护公告", "<p>服务器将于周三维护。</p>"},
            {"1002", "1", "登录奖励", "<p>领取一张代金券。</p>"},
            {"1003", "2", "礼包兑换码", "<p>领取后在游戏中兑换。</p>"}};
    private static final Map<String, Set<String>> read = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> awarded = new LinkedHashMap<>();
    /** The function switches sdk/config answers: name, conf, status. */
    public static final List<String[]> functions = new ArrayList<>();

    static {
        functions.add(new String[]{"espauth", "", "1"});
        functions.add(new String[]{"pay", "", "1"});
        functions.add(new String[]{"trade", "", "1"});
        functions.add(new String[]{"gift", "", "1"});
        functions.add(new String[]{"active", "", "1"});
        functions.add(new String[]{"service", "4001234567", "1"});
        functions.add(new String[]{"exchange", "card", "1"});
        functions.add(new String[]{"redpacket", "77", "1"});
        functions.add(new String[]{"giftpacksbypay", "", "1"});
        functions.add(new String[]{"marqeen", "欢迎来到游戏世界", "1"});
    }

    static void register(StandInServer server) {
        store = server.store;
        server.route("/store/platform/sdk/config", r -> {
            JSONArray data = new JSONArray();
            for (String[] f : functions) {
                data.put(new JSONArray().put(f[0]).put(f[1]).put(f[2]));
            }
            JSONObject list = new JSONObject().put("header", new JSONArray().put("cFuncName").put("sConf").put("cStatus"))
                    .put("data", data);
            return new JSONObject().put("code", 0).put("val", true).put("list", list).toString();
        });
        server.route("/store/platform/announcement/user/list/v1", CentreRoutes::notices);
        server.route("/store/platform/announcement/user/num/v1", r -> {
            int unread = 0;
            for (String[] n : NOTICES) {
                unread += readBy(r).contains(n[0]) ? 0 : 1;
            }
            return new JSONObject().put("code", 0).put("val", unread).toString();
        });
        server.route("/store/platform/announcement/user/detail", r -> {
            readBy(r).add(r.param("nAnnouncementId"));
            return new JSONObject().put("code", 0).toString();
        });
        server.route("/store/platform/announcement/user/award", CentreRoutes::award);
        server.route("/fbi/account/isCertification.do", r -> {
            String aid = new JSONObject(r.param("dataInfo")).optString("aid");
            Store.Account a = store.byAid(aid);
            if (a == null) {
                return new JSONObject().put("msgcode", 0).put("message", "账号不存在").toString();
            }
            return new JSONObject().put("msgcode", 1).put("message", "").put("state", a.realName == null ? "1" : "3").toString();
        });
        server.route("/store/platform/activity/user/redpacket/code", r -> {
            String base = "http://api.store.example/centre/redpacket/";
            JSONObject item = new JSONObject().put("sharePic", base + "bg.png").put("sharelogo", base + "logo.png")
                    .put("shareTitle", "红包来了").put("shareUrl", "http://api.app1.example/cms/web/redpacket.html")
                    .put("totalNum", 5).put("totalAmount", 10).put("content", "分享红包，好友一起领")
                    .put("activityId", r.param("iActivityId")).put("orderId", r.param("nOrderId"))
                    .put("userId", r.param("nUserId"));
            return new JSONObject().put("code", 0).put("item", item).toString();
        });
        server.route("/centre/redpacket/bg.png", r -> png(r, new Color(0xE53333), 60, 80));
        server.route("/centre/redpacket/logo.png", r -> png(r, new Color(0xFFCC00), 16, 16));
        server.route("/cms/web/trade/search.html", r -> {
            r.contentType = "text/html;charset=UTF-8";
            return "<html><head><title>角色交易</title></head><body><h1>角色交易</h1><p>游戏 " + r.param("game")
                    + "</p></body></html>";
        });
    }

    private static String notices(StandInServer.Request r) throws Exception {
        JSONArray header = new JSONArray().put("nAnnouncementId").put("cArticleType").put("sTitle").put("sContent")
                .put("dSignTime").put("dEffectTime").put("sSignature").put("read").put("award").put("cCdkey");
        JSONArray data = new JSONArray();
        Map<String, String> mine = awardedBy(r);
        for (String[] n : NOTICES) {
            data.put(new JSONArray().put(n[0]).put(n[1]).put(n[2]).put(n[3]).put("2026-12-01").put("2026-12-31")
                    .put("运营小组").put(String.valueOf(readBy(r).contains(n[0])))
                    .put(String.valueOf(mine.containsKey(n[0]))).put(mine.containsKey(n[0]) ? mine.get(n[0]) : ""));
        }
        return new JSONObject().put("code", 0).put("list", new JSONObject().put("header", header).put("data", data))
                .toString();
    }

    private static String award(StandInServer.Request r) throws Exception {
        String id = r.param("iAnnouncementId");
        String[] notice = null;
        for (String[] n : NOTICES) {
            notice = n[0].equals(id) ? n : notice;
        }
        if (notice == null || notice[1].isEmpty()) {
            return new JSONObject().put("code", 1).put("msg", "没有可领取的奖励").toString();
        }
        Map<String, String> mine = awardedBy(r);
        if (mine.containsKey(id)) {
            return new JSONObject().put("code", 2).put("msg", "已领取").toString();
        }
        String key = "2".equals(notice[1]) ? "CDK-" + id + "-" + r.param("nUserId") : "";
        mine.put(id, key);
        return new JSONObject().put("code", 0).put("val", key).toString();
    }

    private static synchronized Set<String> readBy(StandInServer.Request r) {
        return read.computeIfAbsent(String.valueOf(r.param("nUserId")), k -> new HashSet<>());
    }

    private static synchronized Map<String, String> awardedBy(StandInServer.Request r) {
        return awarded.computeIfAbsent(String.valueOf(r.param("nUserId")), k -> new LinkedHashMap<>());
    }

    private static String png(StandInServer.Request r, Color color, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        r.contentType = "image/png";
        r.rawReply = out.toByteArray();
        return null;
    }
}
