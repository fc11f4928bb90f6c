// Stand-in for the Umeng share SDK: a share service's config (SSO handlers and listeners).
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {

    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
    private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

    /** The handler registered for the request code, or null; the stand-in registers none. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

    public synchronized void registerListener(SnsPostListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(SnsPostListener listener) {
        listeners.remove(listener);
    }

    public synchronized List<SnsPostListener> getListeners() {
        return new ArrayList<SnsPostListener>(listeners);
    }

    public synchronized void cleanListeners() {
        listeners.clear();
    }
}
