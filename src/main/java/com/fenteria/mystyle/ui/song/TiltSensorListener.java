package com.fenteria.mystyle.ui.song;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class TiltSensorListener implements SensorEventListener {

	private final VideoMixerActivity activity;

	TiltSensorListener(VideoMixerActivity videoMixerActivity) {
		super();
		this.activity = videoMixerActivity;
	}

	public void onAccuracyChanged(Sensor sensor, int i) {

	}

	public void onSensorChanged(SensorEvent sensorEvent) {
		float f = sensorEvent.values[0];
		float f1 = sensorEvent.values[1];
		// One axis must exceed 6.5 while the other stays under 2.5, e.g. 0.3 and 9.6 means
		// portrait; 5 and 5 changes nothing.
		if (f < 2.5D && f1 > 6.5D) {
			if (activity.controller != null) {
				activity.controller.moveToTop();
			}

		} else if (f > 6.5D && f1 < 2.5D) {
			if (activity.controller != null) {
				activity.controller.moveToLeft();
			}

		} else if (f < 2.5D && f1 < -6.5D) {
			if (activity.controller != null) {
				activity.controller.moveToDown();
			}

		} else if (f < -6.5D && f1 < 2.5D) {
			if (activity.controller != null) {
				activity.controller.moveToRight();
			}

		}
	}
}
