package standin;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** The stand-in servers' in-memory data: accounts, sessions, roles, orders. */
public final class Store {

    /** One account of the account server. */
    public static final class Account {
        public int aid;
        public String name;
        public String alias;
        public String password;
        public String mobile;
        public String email;
        public String realName;
        public String idNo;
        public String sessionId;
        public String recommendedBy;
        /** A step "verify the old phone/email" passed, so the new one may be bound. */
        public boolean changeVerified;
        public final Map<String, Boolean> activated = new LinkedHashMap<>();
    }

    /** One pay order; only a test's own call marks it paid. */
    public static final class Order {
        public String orderNo;
        public String accountId;
        public String partnerId;
        public String serverId;
        public boolean paid;
    }

    private final Random random = new Random();
    private int nextAid = 1001;
    private int nextSequence = 1;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Account> tickets = new LinkedHashMap<>();
    private final Map<String, String> serviceTickets = new LinkedHashMap<>();
    private final Map<String, String> uplinks = new LinkedHashMap<>();
    /** The SMS gateway's number, which one-key login texts. */
    public static final String GATEWAY = "1069000001";
    private final Map<String, String> gatewayTexts = new LinkedHashMap<>();
    private final Map<String, String> activationKeys = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates an account; null when the name (or mobile) is taken. */
    public synchronized Account register(String name, String password, String mobile) {
        if (find(name) != null || (mobile != null && find(mobile) != null)) {
            return null;
        }
        Account a = new Account();
        a.aid = nextAid++;
        a.name = name;
        a.password = password;
        a.mobile = mobile;
        accounts.put(a.aid, a);
        return a;
    }

    /** The account with this name, alias, bound mobile or bound email. */
    public synchronized Account find(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (key.equalsIgnoreCase(a.name) || key.equalsIgnoreCase(a.alias) || key.equals(a.mobile)
                    || key.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byAid(String aid) {
        try {
            return accounts.get(Integer.parseInt(aid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized Account bySession(String sessionId) {
        if (sessionId == null || sessionId.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (sessionId.equals(a.sessionId)) {
                return a;
            }
        }
        return null;
    }

    /** Password check: the plain password or its uppercase MD5. */
    public boolean checkPassword(Account a, String password) {
        return a != null && password != null && (password.equals(a.password) || password.equalsIgnoreCase(md5(a.password)));
    }

    /** Starts a new session for the account. */
    public synchronized String login(Account a) {
        a.sessionId = UUID.randomUUID().toString().replace("-", "");
        return a.sessionId;
    }

    public synchronized void logout(Account a) {
        a.sessionId = null;
    }

    /** Sends (here: prints) a 6-digit code to a phone or email address. */
    public synchronized String sendCode(String target) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        System.out.println("stand-in: code for " + target + " is " + code);
        return code;
    }

    /** The code last sent to the target (what the user reads off the phone or mailbox). */
    public synchronized String lastCode(String target) {
        return codes.get(target);
    }

    /** True once for the code last sent to the target. */
    public synchronized boolean checkCode(String target, String code) {
        if (target == null || code == null || !code.equals(codes.get(target))) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    public synchronized String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        while (sb.length() < 8) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A free account name made from a running number. */
    public synchronized String sequenceName() {
        String name;
        do {
            name = String.format("user%05d", nextSequence++);
        } while (find(name) != null);
        return name;
    }

    public synchronized String grantTicket(Account a) {
        String tgt = "TGT-" + UUID.randomUUID();
        tickets.put(tgt, a);
        return tgt;
    }

    public synchronized Account ticketOwner(String tgt) {
        return tgt == null ? null : tickets.get(tgt);
    }

    public synchronized void destroyTicket(String tgt) {
        tickets.remove(tgt);
    }

    public synchronized String serviceTicket(String tgt, String service) {
        String st = "ST-" + UUID.randomUUID();
        serviceTickets.put(st, tgt + "\n" + service);
        return st;
    }

    /** The account a service ticket was issued to for this service (a ticket is used once). */
    public synchronized Account validateServiceTicket(String st, String service) {
        String v = st == null ? null : serviceTickets.remove(st);
        if (v == null || !v.endsWith("\n" + service)) {
            return null;
        }
        return tickets.get(v.substring(0, v.indexOf('\n')));
    }

    /** An SMS a phone sent; the gateway keeps those sent to its number, by text. */
    public synchronized void smsReceived(String from, String to, String text) {
        if (GATEWAY.equals(to)) {
            gatewayTexts.put(text, from);
        }
    }

    /**
     * The phone whose uplink SMS to the gateway carried this device uuid: "SWA#", or "TSWA#" in the
     * sandbox, then the uuid's GBK bytes in Base64.
     */
    public synchronized String uplinkFrom(String uuid) throws Exception {
        if (uuid == null || uuid.isEmpty()) {
            return null;
        }
        String body = java.util.Base64.getEncoder().encodeToString(uuid.getBytes("GBK"));
        String from = gatewayTexts.containsKey("SWA#" + body) ? gatewayTexts.get("SWA#" + body) : gatewayTexts.get("TSWA#" + body);
        if (from != null) {
            uplinks.put(uuid, from);
        }
        return uplinks.get(uuid);
    }

    /** The phone the carrier gateway saw an uplink SMS from for this device uuid. */
    public synchronized String uplinkMobile(String uuid, boolean arrive) {
        if (!uplinks.containsKey(uuid) && arrive && uuid != null && !uuid.isEmpty()) {
            uplinks.put(uuid, phoneOf(uuid));
        }
        return uplinks.get(uuid);
    }

    /** A stable phone number for a device or SIM identifier (what the carrier would know). */
    public static String phoneOf(String id) {
        return "139" + String.format("%08d", (id.hashCode() & 0x7fffffff) % 100000000);
    }

    /** Issues an activation key for a game (the operator's part). */
    public synchronized void addActivationKey(String key, String gameId) {
        activationKeys.put(key, gameId);
    }

    /** Uses up an activation key of the game. */
    public synchronized boolean useActivationKey(String key, String gameId) {
        if (key == null || gameId == null || !gameId.equals(activationKeys.get(key))) {
            return false;
        }
        activationKeys.remove(key);
        return true;
    }

    /** Creates an unpaid order. */
    public synchronized Order createOrder(String accountId, String partnerId, String serverId) {
        Order o = new Order();
        o.orderNo = String.valueOf(System.currentTimeMillis()) + String.format("%04d", random.nextInt(10000));
        o.accountId = accountId;
        o.partnerId = partnerId;
        o.serverId = serverId;
        orders.put(o.orderNo, o);
        return o;
    }
}
