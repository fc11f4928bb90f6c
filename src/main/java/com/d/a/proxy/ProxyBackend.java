/*
 * Contract for a proxy implementation that ProxyFacade forwards its calls to. It covers lifecycle
 * (attach, start, stop, isActive), a flag word that ProxyController ORs bits into, the local
 * address that URLs are rewritten to, opening tunnels, and accessors for shared parts such as
 * policy, cache, session and settings.
 */
package com.d.a.proxy;

import android.content.Context;

import com.mato.android.matoid.service.mtunnel.Tunnel;
import com.sdk.core.token.TokenHolder;
import com.sdk.core.common.AppInfo;
import com.sdk.core.common.DeviceInfo;
import com.sdk.core.common.NetworkInfo2;
import com.sdk.core.common.Policy;
import com.sdk.core.common.ProxyStartException;
import com.sdk.core.channel.ChannelInfo;
import com.sdk.core.cache.CacheStore;

import java.io.IOException;

public interface ProxyBackend {

    void start() throws ProxyStartException;

    void stop();

    void setFlags(int flags);

    int getFlags();

    void attach(Context context);

    /**
     * Returning null lets ProxyController substitute its fixed default address while it marks the
     * proxy as running.
     */
    ProxyAddress getAddress();

    Tunnel openTunnel(boolean isWap) throws IOException;

    NetworkInfo2 getStatus();
    
    boolean isActive();

    TokenHolder getRouter();

    AppInfo getLogger();

    DeviceInfo getSettings();

    Policy getPolicy();

    ChannelInfo getChannel();

    CacheStore getCache();

    ProxySession getSession();

    String getHostName();

    String getUserAgent();
}
