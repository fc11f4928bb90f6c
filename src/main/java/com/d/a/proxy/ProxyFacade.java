/*
 * Static entry point that forwards its proxy calls to one replaceable ProxyBackend. The backend
 * starts as a NoEngineProxyBackend, and setBackend swaps it, with null restoring that default.
 * Each forwarding method reads the backend under the lock and then calls it outside the lock. As a
 * result, a call can still run on a backend that has just been replaced. The version strings are
 * fixed, and getDefaultFlags returns 0.
 */
package com.d.a.proxy;

import android.content.Context;

import com.sdk.core.token.TokenHolder;
import com.sdk.core.common.AppInfo;
import com.sdk.core.common.DeviceInfo;
import com.sdk.core.common.KeyUtils;
import com.sdk.core.common.NetworkInfo2;
import com.sdk.core.common.Policy;
import com.sdk.core.common.ProxyStartException;
import com.sdk.core.channel.ChannelInfo;
import com.sdk.core.cache.CacheStore;

import java.io.IOException;

/**
 * Static access point that delegates to the current proxy backend.
 *
 */
public final class ProxyFacade {

    private static NoEngineProxyBackend defaultBackend
            = new NoEngineProxyBackend();

    /**
     * Never null: both its initializer and setBackend leave it pointing at a backend.
     */
    private static ProxyBackend backend = defaultBackend;

    /**
     * Guards reads and writes of backend so that a swap made on one thread is seen by the others.
     */
    private static Object lock = new Object();

    public static com.mato.android.matoid.service.mtunnel.Tunnel openTunnel(boolean isWap) throws IOException {
        return currentBackend().openTunnel(isWap);
    }

    public static void start() throws ProxyStartException {
        currentBackend().start();
    }

    /**
     * Returns 0 without asking the backend, unlike getFlags.
     */
    public static int getDefaultFlags() {
        return 0;
    }

    public static void setFlags(int flags) {
        currentBackend().setFlags(flags);
    }

    public static int getFlags() {
        return currentBackend().getFlags();
    }

    public static void attach(Context context) {
        currentBackend().attach(context);
    }

    public static void setBackend(ProxyBackend backend) {
        synchronized (lock) {
            if (backend == null) {
                ProxyFacade.backend = defaultBackend;
            }
            else {
                ProxyFacade.backend = backend;
            }
        }
    }

    public static void stop() {
        currentBackend().stop();
    }

    public static ProxyAddress getAddress() {
        return currentBackend().getAddress();
    }

    public static boolean isActive() {
        return currentBackend().isActive();
    }

    public static NetworkInfo2 getStatus() {
        return currentBackend().getStatus();
    }

    /**
     * Holds the lock only while reading the field, so a slow backend call never blocks setBackend.
     */
    private static ProxyBackend currentBackend() {
        synchronized (lock) {
            return backend;
        }
    }

    public static TokenHolder getRouter() {
        return currentBackend().getRouter();
    }

    /**
     * Fixed strings; getBuildVersion matches the first three parts of getVersionName.
     */
    public static String getVersionName() {
        return "3.4.8.001";
    }
    
    public static String getBuildVersion() {
        return "3.4.8";
    }

    public static AppInfo getLogger() {
        return currentBackend().getLogger();
    }

    public static DeviceInfo getSettings() {
        return currentBackend().getSettings();
    }

    /**
     * The key follows whichever backend is current, so it can change after setBackend.
     */
    public static String getDeviceKey() {
        return KeyUtils
                .toKey(getSettings().getDeviceId());
    }

    public static Policy getPolicy() {
        return currentBackend().getPolicy();
    }

    public static ChannelInfo getChannel() {
        return currentBackend().getChannel();
    }

    public static CacheStore getCache() {
        return currentBackend().getCache();
    }

    public static ProxySession getSession() {
        return currentBackend().getSession();
    }

    public static String getHostName() {
        return currentBackend().getHostName();
    }

    public static String getUserAgent() {
        return currentBackend().getUserAgent();
    }
}
