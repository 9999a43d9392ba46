/*
 * Keeps a short list of saved accounts (name, session token, remember flag) in memory and on disk,
 * most recently saved first. The constructor derives a device-based key and loads the stored list.
 * saveAccount and removeAccount change the list and then call persistAccounts, which turns it into
 * a JSON array, encrypts it twice and writes it to a file. Loading decrypts in the reverse order,
 * so the two key steps in loadAccounts and persistAccounts must stay mirrored.
 */
package com.tortetro.mobilesdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tortetro.sdkcore.localdata.sharedprefs.PrefsStore;
import com.tortetro.sdkcore.model.AccountInfo;
import com.tortetro.sdkcore.util.CryptoUtils;
import com.tortetro.sdkcore.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager2 {
    private static String BUILD_TYPE = "release";
    private static String FLAVOR = "";
    private static int VERSION_CODE = -1;
    private static String VERSION_NAME = "";
    private static String APPLICATION_ID = "com.tortetro.mobilesdk";
    private static boolean DEBUG;
    public List<AccountInfo> accountList;
    /**
     * Device code used as the outer encryption key; the constructor pads it to at least 16
     * characters.
     */
    public String imeiKey;
    private String KEY_PASSWORD;
    private String deviceKey;
    private String appSecret;
    public static AccountManager2 instance;

    public AccountManager2() {
    }

    /**
     * Builds the shared instance on the first call only; the Context passed on later calls is
     * ignored.
     */
    public static AccountManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager2(context);
        }
        return instance;
    }

    public AccountManager2(Context context) {
        imeiKey = DeviceUtils.getIMEICode(context);

        // An empty or null device code falls back to the same fixed key string that is used for
        // the inner encryption layer.
        if (TextUtils.isEmpty(imeiKey)) {
            imeiKey = "PLACEHOLDER_KEY_";
        }
        // Codes of 16 characters or fewer are padded up to 16, so a 15-character code gets one 'a'
        // appended; longer codes are kept whole.
        if (imeiKey.length() <= 16) {
            while (imeiKey.length() < 16) {
                imeiKey += "a";
            }
        }

        // The list must exist before loadAccounts runs, because that method fills it in place.
        accountList = new ArrayList<AccountInfo>();
        loadAccounts(context);
    }

    /**
     * Reads the stored string, removes the device-key layer and then the fixed-key layer, and
     * rebuilds the list from the JSON keys "a" (name), "b" (token) and "r" (remember flag). Any
     * decrypt or parse error is printed and stops the load, keeping whatever entries were added
     * before it.
     */
    private void loadAccounts(Context context) {
        String data = PrefsStore.getString(getCacheFileName(context), null);
        if (!TextUtils.isEmpty(data)) {
            try {
                data = CryptoUtils.aesDecryptHex(data, imeiKey);
                data = CryptoUtils.aesDecryptHex(data, "PLACEHOLDER_KEY_");
                JSONArray jsonArray = new JSONArray(data);
                // The list is cleared only after the array parses, so a blob that fails to decrypt
                // or parse leaves the list as it was.
                accountList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    AccountInfo info = new AccountInfo();
                    // getString throws if "a" is missing, which ends the load; optString and
                    // optBoolean fall back to "" and false.
                    info.accountName = jsonObj.getString("a");
                    info.sessionToken = jsonObj.optString("b");
                    info.rememberLogin = jsonObj.optBoolean("r");
                    accountList.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<AccountInfo> getAccounts() {
        return accountList;
    }

    /**
     * accountName must be non-null, because equals is called on it.
     */
    public void saveAccount(Context context, String accountName, String sessionToken, boolean remember) {
        // take out an existing entry for this account so it moves to the front
        AccountInfo info = null;
        for (int i = 0; i < accountList.size(); i++) {
            if (accountName.equals(accountList.get(i).accountName)) {
                info = accountList.remove(i);
                break;
            }
        }
        if (null == info) {
            info = new AccountInfo();
        }

        info.accountName = accountName;
        info.sessionToken = sessionToken;
        info.rememberLogin = remember;
        // Index 0 holds the newest entry, and persistAccounts writes from the front, so the most
        // recent accounts are the ones kept.
        accountList.add(0, info);

        persistAccounts(context);
    }

    /**
     * Returns the stored session token of the first entry with a matching name, or "" when no
     * entry matches.
     */
    public String getPassword(String accountName) {
        for (int i = 0; i < accountList.size(); i++) {
            if (accountName.equals(accountList.get(i).accountName)) {
                return accountList.get(i).sessionToken;
            }
        }
        return "";
    }

    /**
     * Returns false when the account is not in the list.
     */
    public boolean isRemembered(String account) {
        for (AccountInfo accountInfo : accountList) {
            if (accountInfo.accountName.equals(account)) {
                return accountInfo.rememberLogin;
            }
        }
        return false;
    }

    /**
     * Persists even when no entry matched, which rewrites the file with the unchanged list.
     */
    public void removeAccount(Context context, String accountName) {
        for (int i = 0; i < accountList.size(); i++) {
            if (accountName.equals(accountList.get(i).accountName)) {
                accountList.remove(i);
                break;
            }
        }
        persistAccounts(context);
    }

    private void persistAccounts(Context context) {
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < accountList.size(); i++) {
                // Only indexes 0 to 9 reach the JSON array, so at most ten accounts are written.
                if (i >= 10) {
                    accountList.remove(i);
                    continue;
                }
                try {
                    AccountInfo accountInfo = accountList.get(i);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("a", accountInfo.accountName);
                    jsonObj.put("b", accountInfo.sessionToken);
                    jsonObj.put("r", accountInfo.rememberLogin);
                    arr.put(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The fixed key is the inner layer and the device key the outer one; loadAccounts
            // undoes them in the opposite order.
            String data = CryptoUtils.aesEncryptHex(arr.toString(), "PLACEHOLDER_KEY_");
            data = CryptoUtils.aesEncryptHex(data, imeiKey);

            String fileName = getCacheFileName(context);
            // Nothing is written unless external storage is mounted, but the in-memory list still
            // holds the change.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File saveFile = PrefsStore.getFile(fileName);
                saveFile.getParentFile().mkdirs();
                if (!saveFile.exists()) {
                    try {
                        saveFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // FileOutputStream truncates an existing file, so each save replaces the whole
                    // stored blob.
                    FileOutputStream output = new FileOutputStream(saveFile);
                    try {
                        output.write(data.getBytes());
                    } finally {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, the package "com.example.game" gives "com.example.game_p_n_array"; loadAccounts
     * and persistAccounts both use this name.
     */
    public static String getCacheFileName(Context context) {
        return context.getPackageName() + "_p_n_array";
    }

}
