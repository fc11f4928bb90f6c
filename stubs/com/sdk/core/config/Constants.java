// Stand-in for the Maa proxy core SDK: where the local proxy would listen.
package com.sdk.core.config;

public class Constants {

    public static final String PROXY_HOST = "127.0.0.1";
}
