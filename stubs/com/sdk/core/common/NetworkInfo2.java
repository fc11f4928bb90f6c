// Stand-in for the Maa proxy core SDK (com.sdk.core): the proxy's network status. Only named as a type by the app.
package com.sdk.core.common;

public class NetworkInfo2 {
}
