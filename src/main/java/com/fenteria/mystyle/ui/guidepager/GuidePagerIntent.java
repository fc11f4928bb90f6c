/*
 * Holds the guide-page broadcast action strings. It also builds an explicit intent aimed at
 * GuidePagerReceiver that carries the home action.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.content.Context;
import android.content.Intent;

public class GuidePagerIntent {

    public static final String ACTION_TO_ACTIVE = "com.fenteria.mystyle.ui.guidepager.toactivepager";

    public static final String ACTION_TO_HOME = "com.fenteria.mystyle.ui.guidepager.tohomepager";

    public static Intent getHomeIntent(Context context) {
        // The explicit component means only GuidePagerReceiver gets this broadcast.
        Intent intent = new Intent(context, GuidePagerReceiver.class);
        intent.setAction(ACTION_TO_HOME);
        return intent;
    }
}
