/*
 * Handles the result of the credentials update that AccountTokenCallback starts when an account
 * has to be verified again. Like AccountAddCallback, it sends each failure to the login callback
 * when one is set and stops there. On success it rebuilds the Account from the returned name and
 * the current account type and asks for a token again through RennAccountManager.addAccount.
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

class AccountUpdateCallback implements AccountManagerCallback<Bundle> {
	
	final RennAccountManager rennAccountManager;
	
	AccountUpdateCallback(RennAccountManager rennAccountManager) {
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

        // The repeated token request sends its result through AccountTokenCallback once more.
        if (data != null) {
        	this.rennAccountManager.addAccount(new Account(data.getString(AccountManager.KEY_ACCOUNT_NAME), this.rennAccountManager.accountType));
        }
	}
}
