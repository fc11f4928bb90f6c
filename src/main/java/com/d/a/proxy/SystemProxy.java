/*
 * Points the JVM's http and https proxy system properties at a given host and port, and later puts
 * the earlier values back. applyProxy saves the four current values in static fields before
 * overwriting them. restoreSystemProxy writes them back and removes any property that had no
 * value. Each applyProxy should be paired with one restoreSystemProxy, because a second applyProxy
 * saves the proxy values over the earlier ones.
 */
package com.d.a.proxy;

import java.util.Properties;

/**
 * Provides global proxy facility. 
 * It allows internal network calls go through the proxy.
 *
 */
final class SystemProxy {

    private static String savedHttpHost;
    private static String savedHttpPort;
    private static String savedHttpsHost;
    private static String savedHttpsPort;

    /**
     * If applyProxy was never called, all saved fields are null and all four properties are
     * removed.
     */
    public static void restoreSystemProxy() {
        setOrClearProperty("http.proxyHost", savedHttpHost);
        setOrClearProperty("http.proxyPort", savedHttpPort);
        setOrClearProperty("https.proxyHost", savedHttpsHost);
        setOrClearProperty("https.proxyPort", savedHttpsPort);
    }

    public static void applyProxy(String host, int port) {
        // save current setting
        savedHttpHost = System.getProperty("http.proxyHost");
        savedHttpPort = System.getProperty("http.proxyPort");
        savedHttpsHost = System.getProperty("https.proxyHost");
        savedHttpsPort = System.getProperty("https.proxyPort");

        // set proxy
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port + "");
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port + "");
    }

    /**
     * A null value means the property was unset, so it is removed, since System.setProperty
     * rejects a null value.
     */
    private static void setOrClearProperty(String property,
            String value) {
        if (value == null) {
            Properties properties = System.getProperties();
            properties.remove(property);
        }
        else {
            System.setProperty(property, value);
        }
    }

}
