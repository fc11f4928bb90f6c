package com.obtazo.library.abs;

import android.media.AudioManager;
import android.os.Environment;

/**
 * BaseApplication's statics under the name AbsActivity uses: the audio service that volume keys
 * drive, the network proxy switch and the storage checks.
 */
public abstract class AbsApplication extends BaseApplication {

	/** Set once the application has started; volume keys then adjust the music stream. */
	public static AudioManager audio;

	/** Whether the network proxy SDK is in use. */
	public static boolean maaEnable;

	public static boolean isMaaEnable() {
		return maaEnable;
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static BaseApplication getInstance() {
		return BaseApplication.getInstance();
	}
}
