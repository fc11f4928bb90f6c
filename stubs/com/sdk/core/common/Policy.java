// Stand-in for the Maa proxy core SDK (com.sdk.core): the proxy's policy. Only named as a type by the app.
package com.sdk.core.common;

public class Policy {
}
