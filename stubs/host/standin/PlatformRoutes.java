/*
 * Answers the platform server's SDK paths from static in-memory state. register must run before
 * any request, since it sets the shared store and registers the app id and key read from the
 * Android manifest. Login checks the app id and the account server's session from the Store, then
 * records that same session as the user's platform identity. Later routes go through withIdentity,
 * which maps the given identity back to a user and requires it to equal nUserId. Roles are kept
 * per "user@app" key, created empty on first look and filled by addRole. Choosing a usable role
 * (status 0) issues a fresh random identity for the role's id.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in answers of the platform server (sdkcore, sdklogic): the apps it knows, the platform
 * sessions it gives to passport users, their game roles, coins and feedback.
 */
public final class PlatformRoutes {
    /** A game role of a platform user (bought or made in the game). */
    public static final class Role {
        public String roleUserId;
        public int type;
        public int status;
        public String area;
        public String name;
        public String profession;
    }

    /** Session invalid or expired: the SDK logs out on it. */
    public static final int SESSION_INVALID = 1008;
    public static final int NO_SUCH_ROLE = 9008;

    private static final String[] ROLE_HEADER = {"nRoleUserId", "cRoleType", "cStatus", "sArea", "sRoleName", "sProfession"};
    private static final String BASE = "/store/platform/";

    private static Store store;
    private static final Map<String, String> apps = new LinkedHashMap<>();
    private static final Set<String> activationApps = new LinkedHashSet<>();
    /** platform session (cIdentity) to its user id */
    private static final Map<String, String> identities = new LinkedHashMap<>();
    /** user id + "@" + app id to its roles */
    private static final Map<String, List<Role>> roles = new LinkedHashMap<>();
    private static final Map<String, Integer> coins = new LinkedHashMap<>();
    /** Each feedback as "userId|content|contact", oldest first. */
    public static final List<String> feedback = new ArrayList<>();
    private static int nextRoleUser = 900001;

    static void register(StandInServer server) {
        store = server.store;
        addManifestApp();
        server.route(BASE + "sdk/appkey/exist", r -> j("code", 0, "val", knownApp(r) ? 1 : 0));
        server.route("/api/1.0/sdk/init", r -> j("code", 0, "smsTimeout", 60));
        server.route(BASE + "sdk/login", PlatformRoutes::login);
        server.route(BASE + "sdk/online", r -> withIdentity(r, "cSessionId", uid -> j("code", 0, "val", r.param("cSessionId"))));
        server.route(BASE + "sdk/user/logout", r -> {
            synchronized (identities) {
                identities.remove(r.param("cIdentity"));
            }
            return j("code", 0, "msg", "ok");
        });
        server.route(BASE + "sdk/user/active", r -> withIdentity(r, "cIdentity", uid -> activationApps.contains(r.param("nAppId"))
                ? j("code", 0, "val", false, "item", new JSONObject().put("cActiveUrl",
                        "http://app.example/active?nAppId=" + r.param("nAppId") + "&nUserId=" + uid))
                : j("code", 0, "val", true)));
        server.route(BASE + "sdk/user/role", r -> withIdentity(r, "cIdentity", uid -> {
            JSONArray data = new JSONArray();
            for (Role role : rolesOf(uid, r.param("nAppId"))) {
                data.put(new JSONArray().put(role.roleUserId).put("" + role.type).put("" + role.status)
                        .put(role.area).put(role.name).put(role.profession));
            }
            return j("code", 0, "list", new JSONObject().put("header", new JSONArray(ROLE_HEADER)).put("data", data));
        }));
        server.route(BASE + "sdk/user/role/identity", r -> withIdentity(r, "cIdentity", uid -> {
            for (Role role : rolesOf(uid, r.param("nAppId"))) {
                if (role.roleUserId.equals(r.param("nRoleUserId")) && role.status == 0) {
                    return j("code", 0, "item", new JSONObject().put("nUserId", role.roleUserId)
                            .put("cSessionId", newIdentity(role.roleUserId)).put("sNickname", role.name).put("cPhoto", ""));
                }
            }
            return j("code", NO_SUCH_ROLE, "msg", "角色不存在或不可用");
        }));
        server.route(BASE + "sdk/user/balance", r -> withIdentity(r, "cIdentity", uid -> j("code", 0,
                "item", new JSONObject().put("iMoney", coins.getOrDefault(uid, 0)).put("iRate", 1))));
        // The stand-in runs no promotions, so no order can be copied into one.
        server.route(BASE + "sdk/order/copy", r -> j("code", -1, "msg", "订单不在活动范围内"));
        server.route(BASE + "center/user/feedback", r -> withIdentity(r, "cIdentity", uid -> {
            synchronized (feedback) {
                feedback.add(uid + "|" + r.param("sContext") + "|" + r.param("sContact"));
            }
            return j("code", 0, "msg", "ok");
        }));
    }

    /** Adds a role of that user in that app (what buying or creating one on the game side does). */
    public static synchronized Role addRole(String userId, String appId, String name, int status) {
        Role role = new Role();
        role.roleUserId = "" + nextRoleUser++;
        role.type = 1;
        role.status = status;
        role.area = "1区";
        role.name = name;
        role.profession = "战士";
        rolesOf(userId, appId).add(role);
        return role;
    }

    /** The app's accounts must be activated before they play. */
    public static synchronized void requireActivation(String appId) {
        activationApps.add(appId);
    }

    public static synchronized void dropActivation(String appId) {
        activationApps.remove(appId);
    }

    /** The user of a platform session, null when it is not valid. */
    public static String userOf(String identity) {
        synchronized (identities) {
            return identities.get(identity);
        }
    }

    private static String login(StandInServer.Request r) throws Exception {
        if (!apps.containsKey(r.param("nAppId"))) {
            return j("code", 1002, "msg", "应用不存在");
        }
        Store.Account a = store.byAid(r.param("nUserId"));
        if (a == null || a.sessionId == null || !a.sessionId.equals(r.param("cSessionId"))) {
            return j("code", SESSION_INVALID, "msg", "登录已失效，请重新登录");
        }
        String uid = "" + a.aid;
        return j("code", 0, "val", !rolesOf(uid, r.param("nAppId")).isEmpty(), "item", new JSONObject()
                .put("nUserId", uid).put("cIdentity", sameIdentity(uid, a.sessionId)).put("sNickName", a.name).put("cPhoto", ""));
    }

    interface Answer {
        String answer(String userId) throws Exception;
    }

    private static String withIdentity(StandInServer.Request r, String key, Answer answer) throws Exception {
        String uid = userOf(r.param(key));
        if (uid == null || !uid.equals(r.param("nUserId"))) {
            return j("code", SESSION_INVALID, "msg", "登录已失效，请重新登录");
        }
        return answer.answer(uid);
    }

    /** The SDK keeps the platform session as its passport session too, so login answers with the passport's. */
    private static String sameIdentity(String userId, String identity) {
        synchronized (identities) {
            identities.put(identity, userId);
        }
        return identity;
    }

    private static String newIdentity(String userId) {
        String identity = UUID.randomUUID().toString().replace("-", "");
        synchronized (identities) {
            identities.put(identity, userId);
        }
        return identity;
    }

    private static synchronized List<Role> rolesOf(String userId, String appId) {
        return roles.computeIfAbsent(userId + "@" + appId, k -> new ArrayList<>());
    }

    private static boolean knownApp(StandInServer.Request r) {
        String key = apps.get(r.param("nAppId"));
        return key != null && key.equals(r.param("cAppkey"));
    }

    /** The game in this build is registered on the platform with the id and key of its manifest. */
    private static void addManifestApp() {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
            apps.put(meta(manifest, "APPID"), meta(manifest, "APPKEY"));
        } catch (Exception e) {
            System.out.println("stand-in: no app registered on the platform: " + e);
        }
    }

    private static String meta(String manifest, String name) {
        Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException("no meta-data " + name);
        }
        return m.group(1);
    }

    private static String j(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o.toString();
    }
}
