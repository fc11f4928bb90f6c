// Stand-in for the Maa proxy core SDK: the proxy did not start; carries an error code.
package com.sdk.core.common;

public class ProxyStartException extends Exception {

    private final int errorCode;

    public ProxyStartException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
