package com.garreno.rennsdk.oauth;

/**
 * Told the outcome of RennAccountManager.login: success with whether the HD account type was
 * used, or the error.
 */
public interface LoginCallback {

    void onSuccess(boolean useHdAccount);

    void onError(LoginError error);
}
