// Stand-in for the ChinaNetCenter WCS SDK: where uploads go. The app sets PUT_URL from the
// server's answer; while it is empty, uploads go to the gateway stand-in (mystyle.gateway).
package com.chinanetcenter.wcs.android;

public class Config {

    public static String PUT_URL = "";
}
