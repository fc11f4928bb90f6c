/*
 * Drives a login through the Android AccountManager and keeps the resulting token. login first
 * picks an account type, based on which companion app packages are installed and new enough. It
 * then either reuses the first existing account of that type or asks the system to create one, and
 * both paths end in addAccount's token request. The three callback objects share this instance:
 * they read loginCallback, accountType and useHdAccount, and storeToken fills the token fields
 * that the getters check.
 */
package com.garreno.rennsdk.oauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class RennAccountManager {

    private Activity activity;
    private String clientId;
    private String scope;
    private String clientInfo;

    private String accessToken = null;
    private String grantedScope = null;
    private String tokenType = null;

    private String macKey = null;
    private String macAlgorithm = null;
    private long expiresAt = -1;
    /**
     * Set only by resolveAccountType; every account-manager call below uses it, so it has to be
     * resolved before startLogin runs.
     */
    String accountType = null;

    boolean useHdAccount = false;

    private AccountManager accountManager;

    private Handler handler;

    LoginCallback loginCallback;

    private AccountAddCallback addAccountCallback = new AccountAddCallback(this);

    private AccountTokenCallback tokenCallback = new AccountTokenCallback(this);

    private AccountUpdateCallback updateCallback = new AccountUpdateCallback(this);

    public RennAccountManager(Activity activity, String clientId, String scope, String clientInfo, String tokenType) {
        this.activity = activity;
        this.clientId = clientId;
        this.scope = scope;
        this.clientInfo = clientInfo;
        this.tokenType = tokenType;
        accountManager = AccountManager.get(this.activity);
        handler = new Handler();
    }

    /**
     * Asks the account manager for a token rather than only an account: the JSON options go in the
     * auth-token-type argument, and the result goes to tokenCallback. Empty tokenType, scope and
     * clientInfo are left out of the JSON. The account argument travels only inside the options
     * bundle, next to the API version.
     */
    void addAccount(Account account) {
        JSONObject options = new JSONObject();
        try {
            options.put("package_name", activity.getPackageName());
            options.put("client_id", clientId);
            if (!TextUtils.isEmpty(tokenType)) {
                options.put("token_type", tokenType);
            }
            if (!TextUtils.isEmpty(scope)) {
                options.put("scope", scope);
            }
            if (!TextUtils.isEmpty(clientInfo)) {
                options.put("client_info", clientInfo);
            }
        } catch (JSONException e) {
            throw new RuntimeException();
        }

        Bundle addAccountOptions = new Bundle();
        addAccountOptions.putString("API_VERSION", "2.0");

        addAccountOptions.putBoolean("key_for_fix_4_0_bug", true);
        addAccountOptions.putParcelable("key_for_fix_4_0_bug_account", account);
        this.accountManager.addAccount(
                accountType, options.toString(), null, addAccountOptions, activity,
                this.tokenCallback, handler);
    }

    /**
     * Returns false without touching loginCallback when no supported account type is found.
     * Otherwise it stores cb and starts the flow, and the outcome arrives later through cb.
     */
    public boolean login(LoginCallback cb) {

        if (cb == null) {
            throw new IllegalArgumentException("the login callback is null for RenrenAccountManager.login(LoginCallback cb)");
        }

        if (!resolveAccountType()) {
            return false;
        } else {
            this.loginCallback = cb;

            startLogin();
            return true;
        }
    }

    public String getAccessToken() {
        if (this.accessToken == null) {
            throw new IllegalStateException("please call login and success before call RenrenAccountManager.getAccessToken()");
        }

        return accessToken;
    }

    public String getScope() {
        if (this.grantedScope == null) {
            throw new IllegalStateException("please call login and success before call RenrenAccountManager.getScope()");
        }
        return grantedScope;
    }

    public long getExpiresAt() {
        if (this.expiresAt < 0) {
            throw new IllegalStateException("please call login and success before call RenrenAccountManager.getExpires()");
        } else {
            return expiresAt;
        }
    }

    public String getTokenType() {
        if (this.tokenType == null) {
            throw new IllegalStateException("please call login and success before call RenrenAccountManager.getScope()");
        }
        return tokenType;
    }

    /**
     * After a successful storeToken this is never null, because optString yields an empty string
     * for a missing key; the check therefore only catches calls made before login.
     */
    public String getMacKey() {
        if (null == this.macKey) {
            throw new IllegalStateException("please call login and success before call RenrenAccountManager.getScope()");
        }
        return macKey;
    }

    public String getMacAlgorithm() {
        if (null == this.macAlgorithm) {
            throw new IllegalStateException("please call login and success before call RenrenAccountManager.getScope()");
        }
        return macAlgorithm;
    }

    /**
     * When at least one account of the type exists, the first one goes straight to the token
     * request. When there is none, the system's add-account flow runs first and AccountAddCallback
     * continues from its result.
     */
    private void startLogin() {
        Account[] accounts = accountManager.getAccountsByType(accountType);
        if (accounts.length != 0) {
            this.addAccount(accounts[0]);
        } else {
            this.accountManager.addAccount(
                    accountType, null, null, null, activity,
                    this.addAccountCallback, handler);
        }
    }

    void updateCredentials(String name) {
        this.accountManager.updateCredentials(
                new Account(name, accountType), "", null, activity,
                this.updateCallback, handler);
    }

    /**
     * Reads the token JSON from the standard auth-token key and falls back to a second key when
     * that key is absent.
     */
    void storeToken(Bundle bundle) {

        String jsonStr = bundle.getString("authtoken");
        if (jsonStr == null) {
            jsonStr = bundle.getString("key_for_fix_4_0_bug_token");
        }

        // Invalidating at once removes this token from the account manager's cache, so the next
        // login asks the authenticator for a fresh token instead of reusing this string.
        this.accountManager.invalidateAuthToken(this.accountType, jsonStr);

        JSONObject js;
        try {
            // access_token and expires are required, and a missing one throws; mac_key and
            // mac_algorithm become empty strings when absent. Example:
            // {"access_token":"t","expires":"3600"} sets expiresAt to 3600 and leaves both MAC
            // fields empty.
            js = new JSONObject(jsonStr);
            accessToken = js.getString("access_token");
            String expiresString = js.getString("expires");
            expiresAt = Long.parseLong(expiresString);
            macKey = js.optString("mac_key");
            macAlgorithm = js.optString("mac_algorithm");
        } catch (JSONException e) {
            throw new RuntimeException();
        }

        grantedScope = js.optString("scope", "");
    }

    /**
     * Sets accountType and useHdAccount and returns true when at least one companion package
     * qualifies; otherwise it returns false and leaves both fields unchanged.
     */
    public boolean resolveAccountType() {
        boolean phoneSupport = false;
        boolean padSupport = false;

        // 查看phone是否支持
        try {
            // The phone package qualifies only when its version code is above this threshold and
            // the major part of its version name is at least 5.
            if (activity.getPackageManager().getPackageInfo("com.renren.mobile.android", 0).versionCode <= 5090200) {
                phoneSupport = false;
            } else {
                phoneSupport = true;
            }
            String versionName = activity.getPackageManager().getPackageInfo("com.renren.mobile.android", 0).versionName;
            // The major part is the text before the first dot with any v removed, so v6.2.1 gives
            // 6. A major part that does not parse is ignored, and the version-code result stands.
            String[] versionString = versionName.split("[.]");
            try {
                String v = versionString[0];
                v = v.replace("v", "");
                int vn = Integer.parseInt(v);
                if (vn < 5) {
                    phoneSupport = false;
                }
            } catch (Exception e) {
            }
        } catch (PackageManager.NameNotFoundException e) {
            phoneSupport = false;
        }

        // 查看pad是否支持
        try {
            if (activity.getPackageManager().getPackageInfo("com.renren.mobile.apad", 0).versionCode < 3000000) {
                padSupport = false;
            } else {
                padSupport = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            padSupport = false;
        }

        if (phoneSupport || padSupport) {

            if (phoneSupport && !padSupport) {
                accountType = "com.renren.renren_account_manager";
                this.useHdAccount = false;
                return true;
            } else {
                if (!phoneSupport && padSupport) {
                    accountType = "com.renren.renren_account_manager_for_hd";
                    this.useHdAccount = true;
                    return true;
                } else {
                    // Both packages qualify, so the physical screen size decides. Example: density
                    // 2.0 gives 320 dpi and a 5-inch limit of 1600 pixels. 720x1280 has a squared
                    // diagonal of 2,156,800, which is below 2,560,000, so the phone account type
                    // is used.
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    double dpi = dm.density * 160.0F;
                    double width = dm.widthPixels;
                    double height = dm.heightPixels;
                    // 屏幕对角线超过5英寸时使用HD账户
                    if (height * height + width * width > dpi * dpi * 5.0 * 5.0) {
                        accountType = "com.renren.renren_account_manager_for_hd";
                        this.useHdAccount = true;
                        return true;
                    } else {
                        accountType = "com.renren.renren_account_manager";
                        this.useHdAccount = false;
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
