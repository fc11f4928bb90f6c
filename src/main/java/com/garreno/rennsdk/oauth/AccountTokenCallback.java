/*
 * Receives the token request started by RennAccountManager.addAccount and finishes the login. A
 * returned bundle is parsed into the manager's token fields, and then onSuccess is called with the
 * chosen tablet flag. One authenticator failure is handled apart: its message carries an account
 * name after a fixed prefix. That name goes to updateCredentials instead of being reported as an
 * error, and the flow continues through AccountUpdateCallback.
 */
package com.garreno.rennsdk.oauth;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

class AccountTokenCallback implements AccountManagerCallback<Bundle> {

    final RennAccountManager rennAccountManager;

    AccountTokenCallback(RennAccountManager rennAccountManager) {
        this.rennAccountManager = rennAccountManager;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        Bundle data = null;
        try {
            data = future.getResult();
        } catch (OperationCanceledException e) {
            if (this.rennAccountManager.loginCallback != null)
                this.rennAccountManager.loginCallback.onError(LoginError.OPERATION_CANCELED);
        } catch (AuthenticatorException e) {
            // On this path no error reaches the login callback; the outcome arrives later, from
            // the credentials update and the token request that follows it.
            if (e.getMessage() != null && e.getMessage().startsWith("[ACCOUNT_VERIFY_HEAD]")) {
                String name = e.getMessage().substring("[ACCOUNT_VERIFY_HEAD]".length());
                this.rennAccountManager.updateCredentials(name);
            } else if (this.rennAccountManager.loginCallback != null) {
                this.rennAccountManager.loginCallback.onError(LoginError.AUTHENTICATOR_EXCEPTION);
            }
        } catch (IOException e) {
            if (this.rennAccountManager.loginCallback != null)
                this.rennAccountManager.loginCallback
                        .onError(LoginError.IO_EXCEPTION);
        }

        if (data != null) {
            this.rennAccountManager.storeToken(data);
            if (this.rennAccountManager.loginCallback != null)
                this.rennAccountManager.loginCallback
                        .onSuccess(this.rennAccountManager.useHdAccount);
        }
    }
}
