// Stand-in for the Maa proxy core SDK (com.sdk.core): the proxy's cache (none while no proxy runs). Only named as a type by the app.
package com.sdk.core.cache;

public class CacheStore {
}
