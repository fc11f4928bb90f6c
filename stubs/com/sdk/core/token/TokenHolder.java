// Stand-in for the Maa proxy core SDK (com.sdk.core): the proxy's routing token. Only named as a type by the app.
package com.sdk.core.token;

public class TokenHolder {
}
