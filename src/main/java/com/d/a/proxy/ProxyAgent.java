package com.d.a.proxy;

import android.content.Context;

import com.sdk.core.common.ProxyStartException;

/**
 * Starts the proxy through the installed backend, once it knows the context.
 */
final class ProxyAgent {

    static void start(Context context, String subscriberId, boolean initialized) throws ProxyStartException {
        if (!initialized) {
            ProxyFacade.attach(context);
        }
        ProxyFacade.start();
    }
}
