// Stand-in for the Maa proxy core SDK (com.sdk.core): the proxy's channel info. Only named as a type by the app.
package com.sdk.core.channel;

public class ChannelInfo {
}
