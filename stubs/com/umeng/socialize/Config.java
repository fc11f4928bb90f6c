// Stand-in for the Umeng share SDK (new API): global switches.
package com.umeng.socialize;

public class Config {

    /** Whether a share opens the SDK's editor first; there is no editor in the stand-in. */
    public static boolean OpenEditor = false;
}
