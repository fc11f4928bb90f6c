package com.garreno.rennsdk.oauth;

/**
 * Why a login through the system AccountManager failed.
 */
public enum LoginError {
    OPERATION_CANCELED, AUTHENTICATOR_EXCEPTION, IO_EXCEPTION
}
