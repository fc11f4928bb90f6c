/*
 * Implements ProxyBackend with a start that always throws and with accessors that mostly return
 * null or false. The backend keeps two pieces of state: the flags value, which is stored and read
 * back unchanged, and the context kept by attach. attach must run before getSettings. With a
 * context, getSettings wraps the device's Settings.Secure ANDROID_ID in a DeviceInfo. getUserAgent
 * reads the http.agent system property, so it works without attach. stop does nothing, so callers
 * can call it without a prior start.
 */
package com.d.a.proxy;

import android.content.Context;
import android.provider.Settings;

import com.mato.android.matoid.service.mtunnel.Tunnel;
import com.sdk.core.cache.CacheStore;
import com.sdk.core.channel.ChannelInfo;
import com.sdk.core.common.AppInfo;
import com.sdk.core.common.DeviceInfo;
import com.sdk.core.common.NetworkInfo2;
import com.sdk.core.common.Policy;
import com.sdk.core.common.ProxyStartException;
import com.sdk.core.token.TokenHolder;

import java.io.IOException;

/**
 * The default proxy backend: no proxy engine is in this build, so start fails with NO_ENGINE,
 * there is no address, session or tunnel, and the backend is never active.
 */
final class NoEngineProxyBackend implements ProxyBackend {

    /** Error code of a start without a proxy engine. */
    static final int NO_ENGINE = -2;

    private int flags;
    private Context context;

    @Override
    public void start() throws ProxyStartException {
        throw new ProxyStartException(NO_ENGINE, "no proxy engine in this build");
    }

    @Override
    public void stop() {
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void attach(Context context) {
        // Keeps the application context when there is one and falls back to the given context when
        // getApplicationContext returns null. A null context argument throws NullPointerException
        // here.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public ProxyAddress getAddress() {
        return null;
    }

    @Override
    public Tunnel openTunnel(boolean isWap) throws IOException {
        // Any caller that opens a tunnel must handle this IOException, because no tunnel can be
        // opened here.
        throw new IOException("no proxy runs");
    }

    @Override
    public NetworkInfo2 getStatus() {
        return null;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public TokenHolder getRouter() {
        return null;
    }

    @Override
    public AppInfo getLogger() {
        return null;
    }

    @Override
    public DeviceInfo getSettings() {
        // The context is null until attach has run, so no DeviceInfo can be built before then.
        if (context == null) {
            return null;
        }
        return new DeviceInfo(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    @Override
    public Policy getPolicy() {
        return null;
    }

    @Override
    public ChannelInfo getChannel() {
        return null;
    }

    @Override
    public CacheStore getCache() {
        return null;
    }

    @Override
    public ProxySession getSession() {
        return null;
    }

    @Override
    public String getHostName() {
        return null;
    }

    @Override
    public String getUserAgent() {
        // Reads the JVM system property, which is null when the property is not set.
        return System.getProperty("http.agent");
    }
}
