/*
 * Handles the result of asking the account manager to create a new account of the resolved type,
 * used when none existed yet. A failure is reported to the login callback, if one is set, and the
 * flow ends there. A success turns the returned account name into an Account and hands it to
 * RennAccountManager.addAccount, which goes on to request the token.
 */
package com.garreno.rennsdk.oauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

class AccountAddCallback implements AccountManagerCallback<Bundle> {

	final RennAccountManager rennAccountManager;

    AccountAddCallback(RennAccountManager rennAccountManager) {
		this.rennAccountManager = rennAccountManager;
	}

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        Bundle data = null;
        try {
            data = future.getResult();
        } catch (OperationCanceledException e) {
            if (this.rennAccountManager.loginCallback != null) {
                this.rennAccountManager.loginCallback.onError(LoginError.OPERATION_CANCELED);
            }
        } catch (AuthenticatorException e) {
            if (this.rennAccountManager.loginCallback != null) {
                this.rennAccountManager.loginCallback.onError(LoginError.AUTHENTICATOR_EXCEPTION);
            }
        } catch (IOException e) {
            if (this.rennAccountManager.loginCallback != null) {
                this.rennAccountManager.loginCallback.onError(LoginError.IO_EXCEPTION);
            }
        }

        // data stays null after any caught failure, so only a successful result goes on to the
        // token request.
        if (data != null)
            this.rennAccountManager.addAccount(new Account(data.getString(AccountManager.KEY_ACCOUNT_NAME), this.rennAccountManager.accountType));
    }
}
