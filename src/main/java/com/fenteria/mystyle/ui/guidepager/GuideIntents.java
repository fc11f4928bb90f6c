/*
 * Builds the explicit broadcast that GuidePagerReceiver handles to open the main screen; callers
 * add the type extra and its data.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.content.Context;
import android.content.Intent;

public class GuideIntents {
	public static Intent createHomeIntent(Context context) {
		Intent intent = new Intent(context, GuidePagerReceiver.class);
		intent.setAction("com.fenteria.mystyle.ui.guidepager.tohomepager");
		return intent;
	}
}
