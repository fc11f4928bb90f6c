package com.lorvalio.ysmplayer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Audio device helpers shared by the players and recorders.
 */
public final class FlyMediaUtils {
	private static final int[] SAMPLE_RATES = new int[] { 44100, 48000, 32000, 22050, 16000, 11025, 8000 };

	private FlyMediaUtils() {
	}

	/**
	 * True when a Bluetooth headset or A2DP device is connected.
	 */
	public static boolean isBluetoothConnected() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null || !adapter.isEnabled())
				return false;
			return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
					|| adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the wanted rate when the microphone accepts it, else the first rate of the usual
	 * list that it accepts, else the wanted rate.
	 */
	public static int findBestFitAudioSampeRate(int wantedRate) {
		if (isSampleRateSupported(wantedRate))
			return wantedRate;
		for (int rate : SAMPLE_RATES) {
			if (isSampleRateSupported(rate))
				return rate;
		}
		return wantedRate;
	}

	private static boolean isSampleRateSupported(int rate) {
		return AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) > 0;
	}
}
