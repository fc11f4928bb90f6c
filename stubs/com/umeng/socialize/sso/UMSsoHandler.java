// Stand-in for the Umeng share SDK: an SSO handler; the stand-in has no client app to answer.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
