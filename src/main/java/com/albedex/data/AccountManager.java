/*
 * Keeps the current account in a static field and mirrors it in a private SharedPreferences file,
 * so it survives restarts. initAccountManager, or the first getCurrentAccount call, fills the
 * field from that file. setAccount replaces the field, rewrites or clears the file, and also hands
 * the session ID and aid to BillingConfiguration. The file only counts as holding an account when
 * its account key exists.
 */
package com.albedex.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.snailbilling.os.MyEngine;

/**
 * [Description]
 * 保存当前登录账号（内存与本地）
 */
public class AccountManager {
    private static final String PREFS = "albedex_account";
    /**
     * Stays null while nothing is saved, so getCurrentAccount retries the load on every call until
     * an account appears.
     */
    private static Account current;

    public static void initAccountManager(Context context) {
        current = load(context);
    }

    public static Account getCurrentAccount() {
        // Lazy load covers callers that skip initAccountManager; a null context or an empty file
        // leaves it null.
        if (current == null) {
            current = load(MyEngine.getEngine().getContext());
        }
        return current;
    }

    public static void setAccount(Account account) {
        current = account;
        Context context = MyEngine.getEngine().getContext();
        // Without a context, the in-memory account still changes but nothing is written.
        if (context == null) {
            return;
        }
        // A null account wipes every saved key.
        if (account == null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("account", account.account).putInt("aid", account.aid)
                .putString("alias", account.alias).putString("sessionId", account.sessionId).apply();
        new com.albedex.utils.BillingConfiguration(context).setSession(account.sessionId, account.aid);
    }

    private static Account load(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains("account")) {
            return null;
        }
        Account account = new Account();
        account.account = sp.getString("account", null);
        // A missing aid reads back as 0.
        account.aid = sp.getInt("aid", 0);
        account.alias = sp.getString("alias", null);
        account.sessionId = sp.getString("sessionId", null);
        return account;
    }
}
