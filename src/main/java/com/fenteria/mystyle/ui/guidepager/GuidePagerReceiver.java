/*
 * Turns guide-page broadcasts into a launch of MainActivity. The tohomepager action forwards a
 * type plus the extras that type needs. The toactivepager action always sends type activityPage.
 */
package com.fenteria.mystyle.ui.guidepager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenteria.mystyle.ui.MainActivity;

public final class GuidePagerReceiver extends BroadcastReceiver {
	public GuidePagerReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.fenteria.mystyle.ui.guidepager.tohomepager")) {
			Intent homeIntent = new Intent(context, MainActivity.class);
			String type = intent.getStringExtra("type");
			// The type extra must be present. It decides what is copied: uid for personHome, and
			// the song list with index (default 0) for playSongs. Any other type forwards nothing
			// more.
			if (type.equals("personHome")) {
				homeIntent.putExtra("uid", intent.getStringExtra("uid"));
			} else if (type.equals("playSongs")) {
				homeIntent.putExtra("index", intent.getIntExtra("index", 0));
				homeIntent.putExtra("list", intent
						.getSerializableExtra("list"));
			}
			homeIntent.putExtra("type", type);
			// A receiver's context is not an activity, so starting an activity from it needs the
			// new-task flag.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(homeIntent);
		} else if (intent.getAction().equals(
				"com.fenteria.mystyle.ui.guidepager.toactivepager")) {
			Intent homeIntent = new Intent(context, MainActivity.class);
			homeIntent.putExtra("type", "activityPage");
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(homeIntent);
		}
	}
}
