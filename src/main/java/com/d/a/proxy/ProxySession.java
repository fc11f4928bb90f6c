package com.d.a.proxy;

/**
 * The proxy backend's session, as ProxyBackend.getSession returns it.
 */
public interface ProxySession {
}
