/*
 * Registers the report, ad, gift-pack, store-app and update handlers, and appends a logoutad entry
 * to CentreRoutes.functions, so each call of register adds one more entry. Reports of the five
 * kinds and of "line" are kept only when the cIdentity session belongs to nUserId and, except for
 * line, a sign is present. The fields that are present are joined into one line per report, and
 * reports() returns a copy of these lines. A gift claim gives one random 12-character uppercase
 * key per user and article, and a repeat claim gets 6018. publish keeps one version per package,
 * with a jbsdiff patch from the previous build and that build's MD5. patchList offers this version
 * with flags for "newer than the caller" and "patch available". The file routes serve the first
 * published version that has the requested body, or answer 404. popupType and storeAppDown are
 * public switches read on each request.
 */
package standin;

import io.sigpipe.jbsdiff.Diff;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in answers of the game reports, exit ads, gift packs, the store app and self-update.
 * Reports, claimed gifts and download reports are kept per account; published app versions are
 * kept by package.
 */
public final class GameRoutes {
    /** Each report as "userId kind field=value...", oldest first. */
    private static final List<String> reports = new ArrayList<>();
    /** user id -> (article id -> cdkey). */
    private static final Map<String, Map<Integer, String>> claimed = new LinkedHashMap<>();
    private static final Map<String, Version> versions = new LinkedHashMap<>();
    /** The packs' popup type: 0 while no gift campaign runs (the packs don't pop up nor open). */
    public static volatile int popupType = 0;
    /** While set, the store app's download host answers 503. */
    public static volatile boolean storeAppDown = false;
    private static final String[] UPDATE_COLUMNS = {"cUpdate", "cPatch", "nAppId", "sAppName", "cAppType", "cIcon",
            "iVersionCode", "sUpdateDesc", "cVersionName", "cPackage", "cDownloadUrl", "iSize", "cMd5", "cPreMd5",
            "cFlowFree", "cDiffUrl", "iDiffSize", "cDiffMd5"};

    /** One published version of an app: the full package and the patch from the version before. */
    private static final class Version {
        int code;
        String name;
        byte[] apk;
        byte[] patch;
        String previousMd5 = "";
    }

    static void register(StandInServer server) {
        for (String kind : new String[]{"level", "task", "cost", "rank", "friend"}) {
            server.route("/store/platform/sdk/extend/user/" + kind + "/v2", r -> report(kind, r));
        }
        server.route("/store/platform/sdk/extend/user/line", r -> report("line", r));
        // exit-dialog ads (a function switch of sdk/config) and the store's banners
        CentreRoutes.functions.add(new String[]{"logoutad", "[{\"picUrl\":\"http://app.vendor.example/ads/logout.png\","
                + "\"url\":\"http://app.vendor.example/game/news.html\",\"isLocal\":\"0\"}]", "1"});
        server.route("*/ads/banner.png", r -> png(r, new Color(0x2E7D32)));
        server.route("*/ads/logout.png", r -> png(r, new Color(0x1565C0)));
        server.route("/store/platform/app/ad/stat", r -> {
            record("-", "adstat", "cUrl", r.param("cUrl"));
            return new JSONObject().put("code", 0).toString();
        });
        // gift packs: 36 is the store's own pack, 101 the game's
        server.route("/cms/freestore/platform/activity/sdkPackage/sdkPackList_36.json", r -> pack(r, 36, "免商店",
                new JSONArray(), new JSONArray().put(new JSONObject().put("img", banner(r)).put("url", "http://app.vendor.example/store/free.html").put("isLocal", 0))));
        server.route("/cms/freestore/platform/activity/sdkPackage/sdkPackList_101.json", r -> pack(r, 101, "示例游戏",
                new JSONArray().put(new JSONObject().put("iArticleId", 5001).put("cLogo", banner(r)).put("sArticleName", "新手礼包"))
                        .put(new JSONObject().put("iArticleId", 5002).put("cLogo", banner(r)).put("sArticleName", "VIP礼包")),
                new JSONArray().put(new JSONObject().put("img", banner(r)).put("url", "http://app.vendor.example/game/news.html").put("isLocal", 0))));
        server.route("/store/platform/article/user/spree", r -> {
            String a = user(r);
            if (a == null) {
                return new JSONObject().put("code", 1008).put("msg", "登录已失效").toString();
            }
            Map<Integer, String> mine = claimed.computeIfAbsent(a, k -> new LinkedHashMap<>());
            int article = Integer.parseInt(r.param("iSId"));
            if (mine.containsKey(article)) {
                return new JSONObject().put("code", 6018).put("msg", "已领取").toString();
            }
            String cdkey = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
            mine.put(article, cdkey);
            return new JSONObject().put("code", 0).put("item", cdkey).toString();
        });
        server.route("/store/platform/article/user/app/spree/list", r -> {
            String a = user(r);
            if (a == null) {
                return new JSONObject().put("code", 1008).put("msg", "登录已失效").toString();
            }
            JSONArray data = new JSONArray();
            for (Map.Entry<Integer, String> e : claimed.getOrDefault(a, new LinkedHashMap<>()).entrySet()) {
                data.put(new JSONArray().put(e.getKey()).put(e.getValue()));
            }
            return new JSONObject().put("code", 0).put("list", new JSONObject()
                    .put("header", new JSONArray().put("iArticleId").put("cCdkey")).put("data", data)).toString();
        });
        // the store app and its download reports
        server.route("*/FreeStore_2035.apk", r -> {
            if (storeAppDown) {
                r.status = 503;
                return "";
            }
            r.contentType = "application/vnd.android.package-archive";
            r.rawReply = "PK\3\4 store app".getBytes("UTF-8");
            return null;
        });
        server.route("/store/platform/app/user/download", r -> {
            record("-", "download", "cStatus", r.param("cStatus"));
            return new JSONObject().put("code", 0).toString();
        });
        // self-update
        server.route("/store/platform/app/patch/list", GameRoutes::patchList);
        server.route("*/update/app.apk", r -> file(r, true));
        server.route("*/update/app.patch", r -> file(r, false));
    }

    /** Publishes a version of the package; previousApk (may be null) gets a patch to it. */
    public static synchronized void publish(String pkg, int code, String name, byte[] apk, byte[] previousApk)
            throws Exception {
        Version v = new Version();
        v.code = code;
        v.name = name;
        v.apk = apk;
        if (previousApk != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Diff.diff(previousApk, apk, out);
            v.patch = out.toByteArray();
            v.previousMd5 = md5(previousApk);
        }
        versions.put(pkg, v);
    }

    /** The reports received so far, oldest first. */
    public static synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private static synchronized void record(String aid, String kind, String... fields) {
        StringBuilder line = new StringBuilder(aid).append(' ').append(kind);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            line.append(' ').append(fields[i]).append('=').append(fields[i + 1]);
        }
        reports.add(line.toString());
    }

    /** The user id of the request's platform session (cIdentity), null unless it is nUserId's. */
    private static String user(StandInServer.Request r) {
        String uid = PlatformRoutes.userOf(r.param("cIdentity"));
        return uid != null && uid.equals(r.param("nUserId")) ? uid : null;
    }

    private static String report(String kind, StandInServer.Request r) throws Exception {
        String a = user(r);
        if (a == null || r.param("sign") == null && !"line".equals(kind)) {
            return new JSONObject().put("code", 1008).put("msg", "登录已失效").toString();
        }
        List<String> fields = new ArrayList<>();
        for (String name : new String[]{"iGameLevel", "sRoleName", "iTaskID", "sTaskName", "iCost", "iRank", "iFriends", "iOnline"}) {
            if (r.param(name) != null) {
                fields.add(name);
                fields.add(r.param(name));
            }
        }
        record(a, kind, fields.toArray(new String[0]));
        return new JSONObject().put("code", 0).put("msg", "ok").toString();
    }

    private static String banner(StandInServer.Request r) {
        return "http://" + r.host + "/ads/banner.png";
    }

    private static String pack(StandInServer.Request r, int id, String appName, JSONArray packages, JSONArray images)
            throws Exception {
        return new JSONObject().put("code", 0).put("item", new JSONObject().put("cPopupType", popupType).put("iPopupInterval", 3)
                .put("cStatus", 1).put("cInsertCommon", 0).put("sAppName", appName).put("dUpdate", "2026-12-01 10:00:00")
                .put("sImagesLinks", images.toString()).put("sPackages", packages.toString())).toString();
    }

    private static String png(StandInServer.Request r, Color color) throws Exception {
        BufferedImage image = new BufferedImage(360, 154, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 360, 154);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        r.contentType = "image/png";
        r.rawReply = out.toByteArray();
        return null;
    }

    private static synchronized String patchList(StandInServer.Request r) throws Exception {
        JSONObject data = new JSONObject(r.param("dataInfo"));
        String pkg = data.getString("cPackages");
        int current = Integer.parseInt(data.getString("iVersioncodes"));
        Version v = versions.get(pkg);
        JSONArray rows = new JSONArray();
        if (v != null) {
            String base = "http://dl.app.vendor.example/update/";
            boolean newer = v.code > current;
            Object[] row = {newer ? 1 : 0, v.patch != null ? 1 : 0, 101, "示例游戏", "1", "", v.code, "修复问题", v.name, pkg,
                    base + "app.apk", v.apk.length, md5(v.apk), v.previousMd5, "0", v.patch == null ? "" : base + "app.patch",
                    v.patch == null ? 0 : v.patch.length, v.patch == null ? "" : md5(v.patch)};
            rows.put(new JSONArray(row));
        }
        return new JSONObject().put("code", 0).put("list", new JSONObject()
                .put("header", new JSONArray(UPDATE_COLUMNS)).put("data", rows)).toString();
    }

    private static synchronized String file(StandInServer.Request r, boolean apk) {
        for (Version v : versions.values()) {
            byte[] body = apk ? v.apk : v.patch;
            if (body != null) {
                record("-", "fetch", "file", apk ? "app.apk" : "app.patch");
                r.contentType = "application/octet-stream";
                r.rawReply = body;
                return null;
            }
        }
        r.status = 404;
        return "";
    }

    public static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
